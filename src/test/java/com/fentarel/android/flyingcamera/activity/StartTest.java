/*
 * Checks the app's opening screens under Robolectric by advancing the main looper's clock by hand,
 * so the splash delay can be tested to the millisecond. Each test builds a screen with
 * Robolectric.buildActivity, idles the looper, and then reads the next started activity from the
 * shadow to see which screen would open. The accepting test clicks agree and then builds a second
 * splash in the same test, so it depends on that acceptance being remembered between screens.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.fentarel.android.flyingcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

/** The start: splash, the liability disclaimer on the first run, and the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Moves the main looper's virtual clock forward and runs every delayed message that falls due.
     * No real time passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Removes the next started activity from the shadow's queue and returns its class name. If
     * nothing was started it throws NullPointerException, so callers use it only where a start is
     * expected.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashShowsTwoSecondsThenTheDisclaimerOnTheFirstRun() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms the clock is just under two seconds, so no screen may have been started yet.
        // The next 200 ms brings the clock to 2100 ms, past the delay.
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        assertEquals(LiabilityDisclaimerActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        // The controller is kept so that the splash can go through pause, stop and destroy after
        // back is pressed.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1000);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // The splash is destroyed before the clock passes the two-second mark, so any start still
        // scheduled must not fire afterwards.
        controller.pause().stop().destroy();
        // After 1000 ms and then 2000 ms, the clock is at 3000 ms, well past the splash delay.
        idle(2000);
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void acceptingOpensTheHomePageAndLaterStartsSkipTheDisclaimer() throws Exception {
        LiabilityDisclaimerActivity disclaimer = Robolectric.buildActivity(LiabilityDisclaimerActivity.class).setup().get();
        WebView agreement = disclaimer.findViewById(R.id.wv);
        // The agreement loads from the raw resource through the android_res URL, so renaming the
        // raw file breaks both this URL and the read below.
        assertEquals("file:///android_res/raw/user_agreement.html", shadowOf(agreement).getLastLoadedUrl());
        try (InputStream in = disclaimer.getResources().openRawResource(R.raw.user_agreement)) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("disclaimer"));
        }

        disclaimer.findViewById(R.id.tv_agree).performClick();
        assertEquals(HomePageActivity.class.getName(), nextScreen(disclaimer));
        assertTrue(disclaimer.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The clock passes the two-second delay again, but now the home page is expected because
        // the click above stored the acceptance.
        idle(2100);
        assertEquals(HomePageActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void refusingQuitsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is built first so the test can check that refusing finishes it as well as the
        // disclaimer.
        LiabilityDisclaimerActivity disclaimer = Robolectric.buildActivity(LiabilityDisclaimerActivity.class).setup().get();
        disclaimer.findViewById(R.id.tv_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(disclaimer.isFinishing());
    }

    @Test
    public void homePageOpensWithItsStatusBarAndTheConnectPage() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The 100 ms lets delayed posts from the home page's setup run before visibility and
        // fragments are checked.
        idle(100);
        assertTrue(home.findViewById(R.id.ll_topbar_status).isShown());
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_place) instanceof ConnectFragment);

        home.findViewById(R.id.bt_enter).performClick();
        // The 500 ms lets the fragment swap that follows the enter button complete.
        idle(500);
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_place) instanceof HomeFragment);
        assertTrue(home.findViewById(R.id.iv_tasks).isShown());
    }
}
