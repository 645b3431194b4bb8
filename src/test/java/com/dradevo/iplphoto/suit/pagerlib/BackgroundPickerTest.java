/*
 * Drives the main editor through its background picker under Robolectric and checks that the
 * background ImageView shows the picked image. It opens the picker, taps the second tile of the
 * offline page, switches to the city tab and taps its second tile. After each tap it compares the
 * centre pixel of the shown bitmap with the centre pixel of the source image decoded directly. It
 * then checks that the done button, and later the back key, hide the picker fragment without
 * finishing the activity. laidOutGrid polls the picker's child fragments and sleeps between
 * rounds, so grids that fill only after later work still count.
 */
package com.dradevo.iplphoto.suit.pagerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradevo.iplphoto.suit.PlayerMainActivity;
import com.dradevo.iplphoto.suit.R;
import com.dradevo.iplphoto.suit.RemoteHosts;
import com.dradevo.iplphoto.suit.SuitConfig;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerTest {

    /**
     * Fixture path relative to the working directory. CITY + ".json" is read as a JSON array whose
     * length must match the city grid's item count. CITY + "/2.png" is the image expected after
     * tapping child 1, the second tile.
     */
    private static final String CITY = "stubs/hosts/s3.ap-south-1.amazonaws.com/logic-go-new/womantraditinalsuit/background/city";

    @Test
    public void offlineAndOnlineTabsSetTheBackgroundAndDoneAndBackHideThePicker() throws Exception {
        // Both of these are set before buildActivity because setup() runs create, start and resume
        // at once, so the activity sees them as it starts.
        RemoteHosts.install();
        // A blank 60x80 bitmap; only the background view is checked, so its content does not
        // matter.
        SuitConfig.thumbBitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        PlayerMainActivity editor = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        ImageView background = (ImageView) editor.findViewById(R.id.background);

        editor.findViewById(R.id.bgBtn).performClick();
        RecyclerView offline = laidOutGrid(editor, OfflineBgCollectionFragment.class);
        // Child 1 is matched with entry 1 of AssetManager.list("background"), so the grid is
        // expected to list the assets in that order.
        offline.getChildAt(1).performClick();
        String name = editor.getAssets().list("background")[1];
        try (InputStream in = editor.getAssets().open("background/" + name)) {
            // Only the centre pixel is compared, so the shown bitmap may differ in size from the
            // decoded file.
            assertEquals(centre(BitmapFactory.decodeStream(in)), centre(shown(background)));
        }

        Fragment picker = editor.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag");
        // The tab buttons are the children of tabHost's first child; child 6, the seventh tab,
        // opens CityBgFragment.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.getView().findViewById(R.id.tabHost)).getChildAt(0);
        tabs.getChildAt(6).performClick();
        RecyclerView city = laidOutGrid(editor, CityBgFragment.class);
        // populateItems hands addItems the adapter's own list: each background is listed once.
        assertEquals(new JSONArray(new String(Files.readAllBytes(Paths.get(CITY + ".json")))).length(),
                city.getAdapter().getItemCount());
        city.getChildAt(1).performClick();
        try (InputStream in = new FileInputStream(CITY + "/2.png")) {
            assertEquals(centre(BitmapFactory.decodeStream(in)), centre(shown(background)));
        }

        picker.getView().findViewById(R.id.btn_s_done).performClick();
        // Fragment transactions are committed asynchronously, so the main looper must run before
        // isHidden reflects the done button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isHidden());

        editor.findViewById(R.id.bgBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isHidden());
        // With the picker showing, back hides it rather than closing the editor, as the next two
        // assertions check.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isHidden());
        assertFalse(editor.isFinishing());
    }

    /**
     * Polls for up to 10 seconds. Each round runs pending main-thread work, then looks among the
     * picker's child fragments for an instance of page that has a view. It returns that page's
     * RecyclerView once it has more than one child, because the test clicks child 1. On timeout it
     * fails, naming the page.
     */
    private static RecyclerView laidOutGrid(PlayerMainActivity editor, Class<?> page) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment picker = editor.getSupportFragmentManager().findFragmentByTag("myStickerFragmentTag");
            for (Fragment f : picker.getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    RecyclerView grid = (RecyclerView) f.getView().findViewById(R.id.recyclerview);
                    if (grid.getChildCount() > 1) {
                        return grid;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(page.getSimpleName() + " grid never filled");
    }

    /**
     * Expects the view to hold a BitmapDrawable; any other drawable makes the cast throw.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * For the 60x80 bitmap this reads pixel (30, 40).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
