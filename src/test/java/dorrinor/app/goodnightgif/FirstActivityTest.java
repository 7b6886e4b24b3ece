/*
 * Robolectric tests of the app's navigation. First_Activity opens the interstitial screen on start
 * and the exit screen on back. On the exit screen, back does nothing, "no" closes only that
 * screen, and "yes" closes First_Activity too. Each ad screen's privacy link opens
 * Privacy_Policy_activity, which loads the policy URL.
 */
package dorrinor.app.goodnightgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    @Before
    public void serve() throws Exception {
        AdScreens.serve(null);
    }

    @Test
    public void startOpensInterstitialAndBackOpensExit() {
        First_Activity first = AdScreens.open(First_Activity.class);
        // getNextStartedActivity takes started intents in order, so the second call sees only the
        // one from onBackPressed.
        assertEquals(AdViewInterstitial.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        first.onBackPressed();
        assertEquals(AdViewExit.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitScreenYesClosesAppNoClosesItBackStays() {
        First_Activity first = AdScreens.open(First_Activity.class);
        // First_Activity is opened first so that it is alive, with its receiver registered, when
        // "yes" is tapped.
        AdViewExit exit = AdScreens.open(AdViewExit.class);
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnno).performClick();
        // Runs what the click posted to the main thread before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertFalse(first.isFinishing());

        exit = AdScreens.open(AdViewExit.class);
        exit.findViewById(R.id.btnyes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void privacyLinkOpensPolicyPage() {
        Activity inter = AdScreens.open(AdViewInterstitial.class);
        Activity exit = AdScreens.open(AdViewExit.class);
        // Each screen's shadow keeps its own started intents, so both clicks can happen before the
        // loop reads them one screen at a time.
        inter.findViewById(R.id.txt_inter_privacy).performClick();
        exit.findViewById(R.id.txt_exit_privacy).performClick();
        for (Activity screen : new Activity[] {inter, exit}) {
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Privacy_Policy_activity.class.getName(), intent.getComponent().getClassName());
            Activity policy = Robolectric.buildActivity(Privacy_Policy_activity.class, intent).setup().get();
            // setContentView(webView) makes the WebView the only child of android.R.id.content,
            // hence getChildAt(0).
            ViewGroup content = policy.findViewById(android.R.id.content);
            assertEquals(AppZone_const.PRIVACY_POLICY2, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        }
    }
}
