package dorrinor.app.goodnightgif;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/* One app in an ad screen's grid: its icon and its name. */
public class AdViewHolder extends RecyclerView.ViewHolder {
    ImageView appicon;
    TextView appname;

    public AdViewHolder(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
