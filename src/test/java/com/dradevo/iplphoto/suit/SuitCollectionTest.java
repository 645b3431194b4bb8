/*
 * Checks the suit picker and its hand-off to the editor. The editor's suit button starts
 * SuitCollectionActivity for a result, and each of its two tabs lists as many suits as its JSON
 * file under stubs/hosts/assets.example/suits. Tapping a suit finishes the list with RESULT_OK and
 * puts its url into SuitConfig.selectedUrl, which the editor then shows in its bikesuit view.
 * Further tests cover a url that fails to load and having no network. volleyDispatchers is also
 * used by the house ads test.
 */
package com.dradevo.iplphoto.suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SuitCollectionTest {

    private static final String SUITS = "stubs/hosts/assets.example/suits/";

    @Test
    public void bothTabsListTheirSuitsAndATappedSuitIsLoadedOverThePhoto() throws Exception {
        RemoteHosts.install();
        // Counted before the screens are built because threads from earlier tests in the same JVM
        // may still be alive; only the increase is checked below.
        long dispatchers = volleyDispatchers();
        SuitConfig.thumbBitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        PlayerMainActivity editor = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        editor.findViewById(R.id.suitBtn).performClick();
        // The request Intent is kept both to build the list screen and as the request that
        // receiveResult answers later.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        SuitCollectionActivity suits = Robolectric.buildActivity(SuitCollectionActivity.class, request).setup().get();
        RecyclerView list = (RecyclerView) suits.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == count("cricketsuit.json"));

        suits.findViewById(R.id.tradingsuit).performClick();
        waitFor(() -> list.getChildCount() == count("tradingsuit.json"));
        // Both loads went through one shared request queue, whose pool is four dispatchers.
        assertTrue(volleyDispatchers() - dispatchers <= 4);
        // Child 1 is the second suit of the trading tab, which must map to tshirt/2.png.
        list.getChildAt(1).performClick();
        assertTrue(suits.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(suits).getResultCode());
        assertEquals("https://assets.example/suits/tshirt/2.png", SuitConfig.selectedUrl);

        // The result data is null, so the chosen url reaches the editor only through
        // SuitConfig.selectedUrl.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
        ImageView suit = (ImageView) editor.findViewById(R.id.bikesuit);
        waitFor(() -> suit.getDrawable() != null);
        byte[] file = Files.readAllBytes(Paths.get(SUITS + "tshirt/2.png"));
        Bitmap png = BitmapFactory.decodeByteArray(file, 0, file.length);
        Bitmap shown = EditorTest.render(suit);
        // The centre pixel on screen must equal the centre of the PNG read from disk, which shows
        // that the tapped suit's image was the one loaded.
        assertEquals(png.getPixel(png.getWidth() / 2, png.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aSuitThatFailsToLoadClosesTheLoader() throws Exception {
        RemoteHosts.install();
        SuitConfig.thumbBitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        PlayerMainActivity editor = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        editor.findViewById(R.id.suitBtn).performClick();
        // The url is set directly, without running the list, to a path with no file. The loader
        // dialog shown on the result must close once the load fails.
        SuitConfig.selectedUrl = "https://assets.example/suits/missing.png";
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        waitFor(() -> !loader.isShowing());
    }

    @Test
    public void offlineTheListShowsAToast() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the list screen show its connectivity toast during setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SuitCollectionActivity.class).setup();
        assertEquals("Please Check your Internet connectivity First", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts NetworkDispatcher threads in the whole JVM. A Volley request queue starts four by
     * default, so growth of at most four shows that the loads shared one queue.
     */
    static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Returns the element count of a suit list file, which is the number of rows its tab must
     * show.
     */
    private static int count(String json) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(SUITS + json)))).length();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls the condition, idling the main looper and sleeping 20 ms between tries, and fails once
     * ten seconds of real time pass. Idling lets callbacks from background loads run so the
     * condition can change.
     */
    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
