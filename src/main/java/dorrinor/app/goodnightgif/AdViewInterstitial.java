/*
 * Shows a full-screen page of promoted apps in a three-column grid, which the user closes with a
 * back area or the back key. Ads come from the interstitial cache on First_Activity.AdData. If
 * that cache is empty, AdDataInterstitialFetch posts this app's package name to the ad service in
 * the background, stores the parsed entries in the cache, then runs showAd on the UI thread. A
 * tapped cell goes to gotoAppStore, which sends a click count through UpdateCounter and opens the
 * store listing.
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
import android.widget.LinearLayout;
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

public class AdViewInterstitial extends Activity implements View.OnClickListener {

    RecyclerView ad_inter_recycle_view;
    TextView txt_nav;
    private Context mContext;
    /**
     * The grid's list. setContentView and showAd swap it for the cache's list, and
     * getAdDataInterstitial appends to it.
     */
    ArrayList<First_Activity.AdData> arrAdDataInterstitial = new ArrayList<First_Activity.AdData>();
    /**
     * Last "success" value from the ad service reply; only 1 lets the data array be read.
     */
    int success = 0;
    /**
     * The "adservice.url" system property if it is set, otherwise the default. Endpoint names are
     * appended without a separator, so the base must end in a slash.
     */
    public static final String HOST_URL = System.getProperty("adservice.url", "http://ads.example/prank_adservice/");
    LinearLayout lin_ad_back;
    String press;
    TextView txt_privacyPolicy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android refuses window feature requests after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_inter);
        mContext = this;
        // Binds views and picks the ad path; it relies on the layout inflated just above.
        setContentView();
    }

    private void setContentView() {

        txt_nav = findViewById(R.id.txt_nav);
        lin_ad_back = findViewById(R.id.lin_ad_back);
        // Clicks on the back area reach onClick below, which finishes the activity.
        lin_ad_back.setOnClickListener(this);

        txt_privacyPolicy= findViewById(R.id.txt_inter_privacy);
        txt_privacyPolicy.setTextColor(Color.WHITE);
        // Shows the HTML anchor from PRIVACY_POLICY as text; a tap opens the in-app policy screen
        // instead.
        txt_privacyPolicy.setText(Html.fromHtml(AppZone_const.PRIVACY_POLICY));
        txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // A non-empty cache is drawn immediately. An empty one starts the background fetch, whose
        // completion calls showAd.
        arrAdDataInterstitial = First_Activity.AdData.getArrAdDataInterstitial();
        if (arrAdDataInterstitial.size() > 0) {

            showAd();

        } else {

            new AdDataInterstitialFetch().execute();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lin_ad_back:

                finish();
                break;

        }

    }

    /**
     * The back key closes the screen the same way the back area does.
     */
    @Override
    public void onBackPressed() {

        finish();

    }

    private void callWhenAdNotVisible() {



    }

    private void showAd() {
        // Reads the cache again, since this also runs after the fetch has refilled it. If the
        // cache is still empty, no grid is set up.
        arrAdDataInterstitial = First_Activity.AdData.getArrAdDataInterstitial();
        boolean isAdVisible = arrAdDataInterstitial.size() > 0;

        if (isAdVisible) {

            ad_inter_recycle_view = findViewById(R.id.ad_inter_recycle_view);
            ad_inter_recycle_view.setHasFixedSize(true);
            ad_inter_recycle_view.setLayoutFrozen(true);
            // Three columns, vertical, so five ads fill one row of 3 and one of 2.
            GridLayoutManager llm = new GridLayoutManager(this, 3);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            ad_inter_recycle_view.setLayoutManager(llm);
            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdDataInterstitial);
            ad_inter_recycle_view.setAdapter(adViewAdapter);
            // The position indexes the same list the adapter binds, so a tap opens the app drawn
            // in that cell.
            ItemClickSupport.addTo(ad_inter_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    gotoAppStore(arrAdDataInterstitial.get(position).getApp_name(), arrAdDataInterstitial.get(position).getPackage_name());
                }
            });
        } else {
            callWhenAdNotVisible();
        }
    }

    /**
     * Fills cells inflated from adview_listitem_inter from the list passed in, which it uses
     * directly, so the item count is that list's size.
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
                    .inflate(R.layout.adview_listitem_inter, parent, false);
            return new AdViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AdViewHolder holder, int position) {
            First_Activity.AdData adData = data.get(position);
            // Picasso fetches the icon URL asynchronously into the cell's image view; the name
            // uses text size 12.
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
     * The fetch blocks on the network, so it runs in doInBackground; showAd waits for
     * onPostExecute on the UI thread.
     */
    private class AdDataInterstitialFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            getAdDataInterstitial();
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

        // Same form post as a click count, with adtype "3". The reply is only logged, and protocol
        // or I/O errors are dropped silently.
        String adurl = HOST_URL + "updatecount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
            nameValuePairs.add(new BasicNameValuePair("adtype", "3"));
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
     * Moves the counter POST off the UI thread; params[0] is the clicked package.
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
        // The count is sent asynchronously before the store opens and is not awaited.
        new UpdateCounter().execute(packagename);
        try {
            // The market: URI needs a store app. When none resolves, the catch opens the web store
            // details page with the same package as the id value.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packagename)));


        }

    }

    /* ------------get add data for Interstitial screen ----------- */

    private void getAdDataInterstitial() {
        // Expects {"success":1,"data":[{app_name, package_name, app_icon}, ...]}. Any other
        // success value adds nothing.
        String adurl = HOST_URL + "getadinterstitial.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);

            JSONObject jsonObject = new JSONObject(result);
            // Any network or JSON failure lands in the empty catch blocks, so the list may stay
            // empty and showAd then draws nothing.
            success = jsonObject.getInt("success");

            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    // getString throws on a missing field, which stops the loop; entries parsed
                    // before that stay in the list.
                    String app_name = jsonObject2.getString("app_name");
                    String package_name = jsonObject2.getString("package_name");
                    String app_icon = jsonObject2.getString("app_icon");
                    First_Activity.AdData adData = new First_Activity.AdData();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    // Appends to the list taken from the cache and writes it back to the cache
                    // after every entry.
                    arrAdDataInterstitial.add(adData);
                    First_Activity.AdData.setArrAdDataInterstitial(arrAdDataInterstitial);

                }
            }


        } catch (ClientProtocolException e) {
        } catch (IOException | JSONException e) {
        }
    }
}
