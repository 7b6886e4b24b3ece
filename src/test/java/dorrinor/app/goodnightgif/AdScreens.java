package dorrinor.app.goodnightgif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import adservice.AdServiceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/* The ad service stand-in, one for the sandbox since HOST_URL is read once, and the ad screens' waits. */
class AdScreens {
    static final File DATA = new File("target/test-ads.json");
    static AdServiceStandIn service;

    /** Serves stubs/ads.json, or the given data, afresh: no requests, no taps and no kept lists. */
    static void serve(String data) throws Exception {
        Files.write(DATA.toPath(), data == null ? Files.readAllBytes(Paths.get("stubs/ads.json")) : data.getBytes());
        if (service == null) {
            service = new AdServiceStandIn(DATA, 0);
            System.setProperty("adservice.url", service.url());
        }
        service.requests.clear();
        service.taps.clear();
        First_Activity.AdData.setArrAdDataInterstitial(new ArrayList<First_Activity.AdData>());
        First_Activity.AdData.setArrAdDataExit(new ArrayList<First_Activity.AdData>());
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static RecyclerView grid(Activity screen) {
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.ad_inter_recycle_view);
        return grid != null ? grid : (RecyclerView) screen.findViewById(R.id.ad_exit_recycle_view);
    }

    /** Runs the main thread, and the clock that delayed messages wait on, until the condition holds or for five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static List<String> names(RecyclerView grid) throws InterruptedException {
        waitFor(() -> grid.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }
}
