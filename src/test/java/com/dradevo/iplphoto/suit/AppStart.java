/*
 * Runs the launch path under Robolectric. It calls RemoteHosts.install, builds MainActivity, and
 * pumps the main looper with short real sleeps so tasks posted from other threads get run. It then
 * advances the looper clock by 6 seconds and takes the intent the splash started next, which is
 * used to build WelComeActivity. Each screen's window is drawn into a 480×800 bitmap and written
 * out as a PNG.
 */
package com.dradevo.iplphoto.suit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher does: the splash with the remote hosts served on this machine, its
 * 6 s, then the home screen it starts. Run with `mvn test -Dtest=AppStart`; saves a screenshot of
 * each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        RemoteHosts.install();
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fifty rounds of 20 ms give about one second of real time, during which tasks posted to
        // the main looper are run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        screenshot(splash, "splash");
        // Runs the main-looper tasks due within the next 6 seconds of simulated time, without
        // waiting in real time.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(WelComeActivity.class, next).setup().get();
        screenshot(home, "home");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The view is measured and laid out by hand at exactly 480×800, so every screenshot has
        // the same fixed size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory of the test run.
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " screenshot saved to " + file);
    }
}
