/*
 * Opens the interstitial ad screen as soon as it is created, sends the back key to the exit ad
 * screen instead of closing, and finishes itself when an "ACTION_CLOSE" broadcast arrives. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it listens only while this
 * activity exists. The nested AdData holds one app's name, package and icon, plus two static
 * lists, one per ad screen, that are shared by every caller in the process.
 */
package dorrinor.app.goodnightgif;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;

public class First_Activity extends Activity {

    /**
     * Lets any sender of the "ACTION_CLOSE" broadcast close this activity from another screen.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the ad screen is started, so a close broadcast sent from that
        // screen finds the receiver in place.
        registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE"));
        startActivity(new Intent(this, AdViewInterstitial.class));
    }

    @Override
    public void onBackPressed() {
        // Without a call to super, back never finishes this activity by itself; closing is left to
        // the exit screen.
        startActivity(new Intent(this, AdViewExit.class));
    }

    @Override
    protected void onDestroy() {
        // This balances the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /* An app of the ad service, and the lists that each ad screen keeps once fetched. */
    public static class AdData {
        /**
         * Static, so the lists outlive any one screen. The setters store the given list itself,
         * not a copy, and replace the one held before.
         */
        private static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();

        private String app_name;
        private String package_name;
        private String app_icon;

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdData) {
            arrAdDataInterstitial = arrAdData;
        }

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdData) {
            arrAdDataExit = arrAdData;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
