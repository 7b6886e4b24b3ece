/*
 * Robolectric tests of a tap on an ad screen's grid. The tap must post a count to the ad service
 * with this app's package, the tapped package and the screen's ad type. It must then open the
 * tapped app's store page, and fall back to the web store when no market app can take the intent.
 * Each test starts from fresh service data through AdScreens.serve.
 */
package dorrinor.app.goodnightgif;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import adservice.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdGridTest {

    @Before
    public void serve() throws Exception {
        AdScreens.serve(null);
    }

    /** Taps the second app of the screen and returns the intent it starts. */
    private Intent tapSecondApp(Activity screen) throws Exception {
        // names is called only for its wait: it returns once the grid has children, so
        // getChildAt(1) exists.
        RecyclerView grid = AppLauncher.grid(screen);
        AppLauncher.names(grid);
        grid.getChildAt(1).performClick();
        // Waiting until the service has recorded a tap gives the tap's work time to finish before
        // the started intent is read.
        AppLauncher.waitFor(() -> !AdScreens.service.taps.isEmpty());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void tapCountsWithScreensAdTypeAndOpensMarket() throws Exception {
        Intent store = tapSecondApp(AdScreens.open(AdViewInterstitial.class));
        // Each tap entry is source package, tapped package and ad type. The interstitial grid
        // sends 3 and the exit grid sends 2. The second app differs per screen because each screen
        // reads its own list from the data.
        assertEquals("[dorrinor.app.goodnightgif sample.studio.moonframes 3]", AdScreens.service.taps.toString());
        assertEquals(Uri.parse("market://details?id=sample.studio.moonframes"), store.getData());

        // Without clearing, the next waitFor would return at once on this old tap.
        AdScreens.service.taps.clear();
        store = tapSecondApp(AdScreens.open(AdViewExit.class));
        assertEquals("[dorrinor.app.goodnightgif sample.studio.dreamdiary 2]", AdScreens.service.taps.toString());
        assertEquals(Uri.parse("market://details?id=sample.studio.dreamdiary"), store.getData());
    }

    @Test
    public void withoutStoreAppTapOpensWebStore() throws Exception {
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=sample.studio.moonframes");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered only for the web URL, and checkActivities makes starting an
        // unresolved intent throw. Together they make the market: intent fail, so the fallback is
        // what gets started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, tapSecondApp(AdScreens.open(AdViewInterstitial.class)).getData());
    }
}
