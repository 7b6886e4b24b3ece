/*
 * Shows a confirm-exit screen with yes/no buttons and a three-column grid of promoted apps. The ad
 * list comes from a static exit cache on First_Activity.AdData. When that cache is empty,
 * AdDataExitFetch posts this app's package name to the ad service on a background thread, fills
 * the cache from the JSON reply, then calls showAd on the UI thread to build the grid. Tapping a
 * cell runs gotoAppStore, which reports the click through UpdateCounter and opens the store page.
 * The back key is ignored, so the screen closes only through the two buttons.
 */
package dorrinor.app.goodnightgif;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewExit extends Activity implements View.OnClickListener {

    Button btnYes, btnNo;
    RecyclerView ad_exit_recycle_view;
    ListView listView;
    TextView txt_nav;
    private Context mContext;
    /**
     * Backing list for the grid. setContentView and showAd replace it with the cache's list, and
     * getAdDataExit appends to it.
     */
    ArrayList<First_Activity.AdData> arrAdData = new ArrayList<First_Activity.AdData>();
    /**
     * Last "success" value read from the ad service reply; entries are parsed only when it equals
     * 1.
     */
    int success = 0;
    /**
     * Base address for ad endpoints: the "adservice.url" system property when it is set, otherwise
     * the built-in default. Endpoint file names are appended directly, so a property value needs
     * its own trailing slash.
     */
    public static final String HOST_URL = System.getProperty("adservice.url", "http://ads.example/prank_adservice/");
    TextView txt_privacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before the layout is set, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);
        mContext = this;
        // Private overload that binds the views. It has to follow the layout inflation above,
        // since findViewById finds nothing before the layout exists.
        setContentView();
    }

    private void setContentView() {

        txt_nav = findViewById(R.id.txt_nav);
        txt_privacyPolicy= findViewById(R.id.txt_exit_privacy);
        txt_privacyPolicy.setTextColor(Color.WHITE);
        // Renders the HTML anchor in PRIVACY_POLICY as link text, while the click listener below
        // opens the in-app policy screen.
        txt_privacyPolicy.setText(Html.fromHtml(AppZone_const.PRIVACY_POLICY));
        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,Privacy_Policy_activity.class);
                // If a policy screen is already in this task, the activities above it are closed
                // and it is brought forward instead of stacking another on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnYes = findViewById(R.id.btnyes);
        btnNo = findViewById(R.id.btnno);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        // The cache decides the path. A non-empty cache is shown at once; an empty one starts a
        // network fetch, and showAd runs when that fetch completes.
        arrAdData = First_Activity.AdData.getArrAdDataExit();
        if (arrAdData.size() > 0) {

            showAd();

        } else {

            new AdDataExitFetch().execute();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnyes:

                // Yes broadcasts an ACTION_CLOSE intent before finishing, so any receiver
                // registered for that action can close as well; No only finishes this screen.
                sendBroadcast(new Intent("ACTION_CLOSE"));
                finish();
                break;

            case R.id.btnno:

                finish();
                break;

        }

    }

    /**
     * Left empty so the back key cannot dismiss this screen; the user must press yes or no.
     */
    @Override
    public void onBackPressed() {

    }

    private void callWhenAdNotVisible() {



    }

    private void showAd() {
        // Re-reads the static cache because showAd runs both after a cache hit and after
        // AdDataExitFetch has filled the cache. An empty cache, for example after a failed
        // request, leaves the grid unbuilt.
        arrAdData = First_Activity.AdData.getArrAdDataExit();
        boolean isAdVisible = arrAdData.size() > 0;

        if (isAdVisible) {

            ad_exit_recycle_view = findViewById(R.id.ad_exit_recycle_view);
            ad_exit_recycle_view.setHasFixedSize(true);
            ad_exit_recycle_view.setLayoutFrozen(true);
            // Three columns filled row by row, so seven ads give rows of 3, 3 and 1.
            GridLayoutManager llm = new GridLayoutManager(this, 3);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            ad_exit_recycle_view.setLayoutManager(llm);
            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdData);
            ad_exit_recycle_view.setAdapter(adViewAdapter);
            // The clicked position indexes arrAdData, the same list the adapter draws, so each
            // cell maps to the app shown in it.
            ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
                }
            });
        } else {
            callWhenAdNotVisible();
        }
    }

    /**
     * Binds each AdData entry to a cell inflated from adview_listitem_exit. It keeps the list it
     * was given rather than its own list, so getItemCount follows that list's size.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolder> {
        ArrayList<First_Activity.AdData> data = new ArrayList<First_Activity.AdData>();
        Context context;
        int layoutResourceId;

        public AdViewAdapter() {
        }

        public AdViewAdapter(Context context, ArrayList<First_Activity.AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adview_listitem_exit, parent, false);
            return new AdViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AdViewHolder holder, int position) {
            First_Activity.AdData adData = data.get(position);
            // Picasso loads the icon URL off the UI thread and sets it on the cell's image view
            // once it is ready. The name text is set to size 12.
            Picasso.with(mContext).load(adData.getApp_icon()).into(holder.appicon);
            holder.appname.setText(adData.getApp_name());
            holder.appname.setTextSize(12);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * doInBackground runs the blocking HTTP fetch off the UI thread. onPostExecute runs on the UI
     * thread, which showAd needs because it touches views.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showAd();

        }
    }

    /* -----------update counter-------------- */

    private void updateCounter(String clickedpackagename) {

        // Posts this app's package, the clicked package and adtype "2" as form fields. The reply
        // is only logged and network errors are swallowed, so a lost count never stops the store
        // launch.
        String adurl = HOST_URL + "updatecount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
            nameValuePairs.add(new BasicNameValuePair("adtype", "2"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

    }

    /**
     * Wraps updateCounter so the blocking POST runs off the UI thread; the first argument is the
     * clicked package name.
     */
    private class UpdateCounter extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... clickedpackagename) {
            updateCounter(clickedpackagename[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
    /* -------------------goto app store-------------- */
    private void gotoAppStore(String appname, String packagename) {
        // The counter request starts first and runs in parallel; the store opens without waiting
        // for it.
        new UpdateCounter().execute(packagename);
        try {
            // Tries the market: scheme, which an installed store app handles. If no activity
            // handles it, ActivityNotFoundException switches to the web store page. For package
            // com.example.game, both paths end with details?id=com.example.game.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packagename)));


        }

    }

    /* ------------get add data for exit screen ----------- */

    private void getAdDataExit() {
        // Expects a reply such as {"success":1,"data":[{app_name, app_desc, package_name,
        // app_icon}, ...]}; any other success value leaves the list unchanged.
        String adurl = HOST_URL + "getadexit.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);

            // A network or parse failure is caught and ignored, leaving the list as it was, so
            // showAd then finds no ads.
            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getInt("success");

            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    // Each field, including app_desc, which is not stored, is read with getString,
                    // which throws JSONException when the field is missing. That ends the loop,
                    // and entries added before it stay in the list.
                    String app_name = jsonObject2.getString("app_name");
                    String app_desc = jsonObject2.getString("app_desc");
                    String package_name = jsonObject2.getString("package_name");
                    String app_icon = jsonObject2.getString("app_icon");
                    First_Activity.AdData adData = new First_Activity.AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    // Entries are appended to arrAdData, which holds the list taken from the cache
                    // earlier, and the cache is set to that list after each entry.
                    arrAdData.add(adData);
                    First_Activity.AdData.setArrAdDataExit(arrAdData);
                }
            }

        } catch (ClientProtocolException e) {
        } catch (IOException | JSONException e) {
        }
    }
}
