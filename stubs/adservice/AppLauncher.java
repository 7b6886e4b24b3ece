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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dorrinor.app.goodnightgif.First_Activity;
import dorrinor.app.goodnightgif.R;

import java.io.File;
import java.time.Duration;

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
        RecyclerView grid = findGrid(screen.getWindow().getDecorView());
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println(screen.getClass().getSimpleName() + ": "
                + ((TextView) screen.findViewById(R.id.txt_nav)).getText());
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText());
        }
        service.stop();
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView grid = findGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }
}
