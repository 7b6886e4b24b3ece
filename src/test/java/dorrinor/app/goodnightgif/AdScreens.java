package dorrinor.app.goodnightgif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import adservice.AdServiceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/* The ad service stand-in, one for the sandbox since HOST_URL is read once. */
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

    /** Waits for the ad fetches started so far to end, then runs what they hand to the main thread. */
    static void waitForFetches() throws InterruptedException {
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        fetched.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }
}
