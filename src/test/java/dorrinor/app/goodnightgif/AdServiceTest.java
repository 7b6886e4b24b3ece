/*
 * Robolectric tests of how the two ad screens fill their grids from the ad service. They cover app
 * names in the service's order, icons loaded from the service, and lists kept after the first
 * fetch. They also cover an empty grid with working close buttons when the service has no apps or
 * is down.
 */
package dorrinor.app.goodnightgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import adservice.AdServiceStandIn;
import adservice.AppLauncher;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

    @Before
    public void serve() throws Exception {
        AdScreens.serve(null);
    }

    @Test
    public void interstitialListsServiceAppsWithIconsAndKeepsThem() throws Exception {
        RecyclerView grid = AppLauncher.grid(AdScreens.open(AdViewInterstitial.class));
        assertEquals(Arrays.asList("Star Night Clock", "Moon Photo Frames", "Sleep Sounds", "Dream Diary"),
                AppLauncher.names(grid));
        // Icons load after the names appear, so this condition is polled rather than checked once.
        // It is true only when every visible item has a drawable.
        BooleanSupplier iconsShown = () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.appicon)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        };
        AppLauncher.waitFor(iconsShown);
        assertTrue(iconsShown.getAsBoolean());
        // The service rewrites each app_icon as its own URL plus "icons/" and the file name, so
        // this request path shows the icon came from the service.
        assertTrue(AdScreens.service.requests.contains("/icons/green_square.png"));

        // The second open uses the kept list. Across both opens the interstitial list is requested
        // exactly once.
        RecyclerView again = AppLauncher.grid(AdScreens.open(AdViewInterstitial.class));
        assertEquals(4, AppLauncher.names(again).size());
        assertEquals(1, Collections.frequency(AdScreens.service.requests, "/getadinterstitial.php"));
    }

    @Test
    public void exitScreenListsItsOwnApps() throws Exception {
        assertEquals(Arrays.asList("Sleep Sounds", "Dream Diary", "Star Night Clock"),
                AppLauncher.names(AppLauncher.grid(AdScreens.open(AdViewExit.class))));
    }

    @Test
    public void withNoAppsOrServiceDownGridStaysEmptyAndScreenCloses() throws Exception {
        // Empty lists make the service answer success 0. waitForFetches lets the fetch end and its
        // result reach the main thread first, so the zero-children check is not passing merely
        // because the fetch is still running.
        AdScreens.serve("{\"interstitial\": [], \"exit\": []}");
        Activity inter = AdScreens.open(AdViewInterstitial.class);
        AdScreens.waitForFetches();
        assertEquals(0, AppLauncher.grid(inter).getChildCount());
        inter.findViewById(R.id.lin_ad_back).performClick();
        assertTrue(inter.isFinishing());

        AdScreens.serve(null);
        String url = AdScreens.service.url();
        // Stopping the server makes the exit screen's fetch fail. The finally block starts a new
        // server on the same port because the service URL is read only once, so later tests must
        // find it at the same address.
        AdScreens.service.stop();
        try {
            Activity exit = AdScreens.open(AdViewExit.class);
            AdScreens.waitForFetches();
            assertEquals(0, AppLauncher.grid(exit).getChildCount());
            exit.findViewById(R.id.btnno).performClick();
            assertTrue(exit.isFinishing());
        } finally {
            AdScreens.service = new AdServiceStandIn(AdScreens.DATA, java.net.URI.create(url).getPort());
        }
    }
}
