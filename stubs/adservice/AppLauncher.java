/*
 * Starts the app here, with Robolectric as its host: runs the ad service stand-in on loopback with
 * stubs/ads.json (or the file given as -Dads=FILE), points HOST_URL at it, launches First_Activity,
 * opens the screen that it asks for and prints the header and the app names in grid order.
 * Run from the project's root: mvn test -Dtest=AppLauncher [-Dads=FILE]
 */
package adservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import dorrinor.app.goodnightgif.First_Activity;
import dorrinor.app.goodnightgif.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AdServiceStandIn service = new AdServiceStandIn(new File(System.getProperty("ads", "stubs/ads.json")), 0);
        System.setProperty("adservice.url", service.url());
        Activity first = Robolectric.buildActivity(First_Activity.class).setup().get();
        Intent asked = shadowOf(first).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class), asked).setup().get();
        RecyclerView grid = grid(screen);
        System.out.println(screen.getClass().getSimpleName() + ": "
                + ((TextView) screen.findViewById(R.id.txt_nav)).getText());
        for (String name : names(grid)) {
            System.out.println("  " + name);
        }
        service.stop();
    }

    /** The ad screen's grid. */
    public static RecyclerView grid(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.ad_inter_recycle_view);
        return grid != null ? grid : screen.findViewById(R.id.ad_exit_recycle_view);
    }

    /** Runs the main thread, and the clock that delayed messages wait on, until the condition holds or for ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the grid to show its apps, and returns their names in grid order. */
    public static List<String> names(RecyclerView grid) throws InterruptedException {
        waitFor(() -> grid.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }
}
