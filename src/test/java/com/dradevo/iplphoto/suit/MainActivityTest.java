/*
 * Checks the splash screen. It loads the ad config into static SuitConfig fields during setup and
 * moves to the home screen only after six seconds of main looper time. A skip tap moves home at
 * once and only once. The last test calls parseAdConfig directly to fix what happens when an array
 * element lacks keys.
 */
package com.dradevo.iplphoto.suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashLoadsConfigThenMovesHomeAfterTheDelay() throws Exception {
        RemoteHosts.install();
        // Cleared so that the wait loop ends only when this run's load sets the field. The load
        // completes asynchronously, so the loop polls for up to ten seconds of real time.
        SuitConfig.adFourUrl = null;
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (SuitConfig.adFourUrl == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("https://houseads.example/icons/1.png", SuitConfig.adOneIcon);
        assertEquals("https://houseads.example/apps/4", SuitConfig.adFourUrl);
        // The loaded config alone does not move on; only advancing the looper clock by six seconds
        // below starts the home screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelComeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipMovesHomeOnceAndTheDelayDoesNotStartItAgain() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash.findViewById(R.id.skip).performClick();
        assertEquals(WelComeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // After skip, the delayed move must not start a second home screen.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anElementMissingAKeyStopsTheParseKeepingEarlierValues() throws Exception {
        // Built without setup, so the activity's own load does not run and only the direct parse
        // call sets the fields.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).get();
        // The first element sets all eight values. The second has adsoneicon but lacks adsoneurl,
        // so parsing stops there: adOneIcon holds x, adOneUrl keeps b from the first element, and
        // the third element's y is never read.
        splash.parseAdConfig(new JSONArray("[{\"adsoneicon\":\"a\",\"adsoneurl\":\"b\",\"adstwoicon\":\"c\","
                + "\"adstwourl\":\"d\",\"adsthreeicon\":\"e\",\"adsthreeurl\":\"f\",\"adsfouricon\":\"g\","
                + "\"adsfoururl\":\"h\"},{\"adsoneicon\":\"x\"},{\"adsoneicon\":\"y\"}]"));
        assertEquals("x", SuitConfig.adOneIcon);
        assertEquals("b", SuitConfig.adOneUrl);
    }
}
