/*
 * Drives the home, save, creations and pager screens end to end, with data passing between them
 * through static SuitConfig fields and PhotoCreationActivity.savedFiles. The first test follows
 * home from the image picker to the editor, the creations screen and the exit screen. The second
 * checks the JPEG that SaveSuitActivity writes during setup and its share and home buttons. The
 * third saves two pictures, opens the second from the creations grid, and checks that share and
 * delete in the pager act only on the picture in view. Because the state is static, a test sets
 * the SuitConfig fields an activity reads before building that activity.
 */
package com.dradevo.iplphoto.suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeSaveCreationsTest {

    /**
     * Builds a w by h ARGB_8888 bitmap filled with one colour, so any pixel read back can be
     * compared against that colour.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Pops the next activity that a started and returns its class name. If nothing was started
     * this throws NullPointerException, so a call also asserts that a start happened.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Saves one picture of the given colour by running SaveSuitActivity through setup, which
     * writes the file, and returns the path recorded in SuitConfig.savedPath. 1600 by 1200 is
     * large enough for the pager test to see the picture decoded smaller than it was saved.
     */
    private static File saveVia(int color) {
        SuitConfig.backgroundBitmap = solid(1600, 1200, color);
        Robolectric.buildActivity(SaveSuitActivity.class).setup();
        return new File(SuitConfig.savedPath);
    }

    /**
     * Counts MediaStore image rows whose DATA column equals the file's path. After a delete, this
     * shows that the deleted file's row is gone and the other file's row is kept.
     */
    private static int rowsOf(ContentResolver media, File file) {
        return media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()}, null).getCount();
    }

    @Test
    public void homePicksPhotoForEditorOpensCreationsAndBackGoesToExitScreen() {
        WelComeActivity home = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        // Start opens the system picker for external images. The returned Intent is the request
        // that receiveResult answers.
        home.findViewById(R.id.startBtn).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A photo that cannot be decoded starts nothing.
        Uri broken = Uri.parse("content://media/external/images/media/1");
        // Unreadable bytes are registered for this URI, so decoding the picked photo fails.
        shadowOf(home.getContentResolver()).registerInputStream(broken, new ByteArrayInputStream("not an image".getBytes()));
        // Cleared first, so the null check below proves that the broken photo set nothing and that
        // no value was left over from an earlier test.
        SuitConfig.thumbBitmap = null;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(broken));
        assertNull(shadow.getNextStartedActivity());
        assertNull(SuitConfig.thumbBitmap);

        // A valid 30 by 20 blue PNG is served for a second URI. The editor must start, and
        // thumbBitmap must hold the decoded picture at its full 30 pixel width with blue at (5,5).
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(30, 20, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/2");
        shadowOf(home.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The first pick Intent was already popped and answered, so start is clicked again to get
        // a fresh request to answer.
        home.findViewById(R.id.startBtn).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(PlayerMainActivity.class.getName(), started(home));
        assertEquals(30, SuitConfig.thumbBitmap.getWidth());
        assertEquals(Color.BLUE, SuitConfig.thumbBitmap.getPixel(5, 5));

        home.findViewById(R.id.myCreationBtn).performClick();
        assertEquals(PhotoCreationActivity.class.getName(), started(home));

        // Back from home must start HouseAdsActivity and finish home.
        home.onBackPressed();
        assertEquals(HouseAdsActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void saveWritesJpegIntoSaveFolderSharesItAndGoesHome() {
        SuitConfig.backgroundBitmap = solid(40, 30, Color.RED);
        SaveSuitActivity save = Robolectric.buildActivity(SaveSuitActivity.class).setup().get();

        File file = new File(SuitConfig.savedPath);
        // The file lands directly in PhotoSuit under external storage, which is the folder the
        // third test empties and the creations grid lists.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoSuit"), file.getParentFile());
        // Options reports outMimeType after decoding, which shows JPEG output. Because JPEG is
        // lossy, the centre pixel (20,15) is only required to have red above 240 and green below
        // 15.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap written = BitmapFactory.decodeFile(file.getPath(), opts);
        assertEquals("image/jpeg", opts.outMimeType);
        assertEquals(40, written.getWidth());
        assertTrue(Color.red(written.getPixel(20, 15)) > 240 && Color.green(written.getPixel(20, 15)) < 15);

        // Share wraps the send Intent in another Intent, so the ACTION_SEND Intent is read from
        // EXTRA_INTENT. Its stream must be a file URI for the saved path.
        save.findViewById(R.id.shareBtn).performClick();
        Intent send = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        save.findViewById(R.id.homeBtn).performClick();
        assertEquals(WelComeActivity.class.getName(), started(save));
        assertTrue(save.isFinishing());
    }

    @Test
    public void creationsGridOpensPagerAtTappedPictureWhereDeleteAndShareActOnPageInView() {
        // PhotoSuit is emptied so the grid counts exactly the two files saved below. listFiles
        // returns null when the folder does not exist, and the loop guards against that.
        File dir = new File(Environment.getExternalStorageDirectory(), "PhotoSuit");
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        saveVia(Color.RED);
        // One second of main looper time passes between the saves. The grid count of 2 below then
        // shows that the second save wrote a separate file instead of replacing the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        saveVia(Color.GREEN);

        MediaStoreRows.install();
        PhotoCreationActivity creations = Robolectric.buildActivity(PhotoCreationActivity.class).setup().get();
        GridView grid = creations.findViewById(R.id.GridView);
        assertEquals(2, grid.getAdapter().getCount());
        // A child count equal to the adapter count shows that both cells were laid out, which
        // performItemClick on child 1 needs.
        assertEquals(2, grid.getChildCount());
        // A later adapter over another list leaves this grid, and the pager, at the saved files.
        new ClothGridAdapter2(creations, new ArrayList<>(Arrays.asList("a", "b", "c")));
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(CreationPagerActivity.class.getName(), open.getComponent().getClassName());

        CreationPagerActivity pager = Robolectric.buildActivity(CreationPagerActivity.class, open).setup().get();
        // The main looper is idled so that work posted during pager setup runs before the current
        // page and image are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
        // A large picture is decoded no larger than the screen needs.
        assertTrue(((BitmapDrawable) pager.imageViews.get(1).getDrawable()).getBitmap().getWidth() < 1600);
        // The pager at page 1 must act on savedFiles[1]. The share and delete checks below compare
        // against this file and against savedFiles[0].
        File inView = PhotoCreationActivity.savedFiles[1];
        File other = PhotoCreationActivity.savedFiles[0];
        // The rows that the device's media scanner adds for the saved files
        ContentResolver media = pager.getContentResolver();
        for (File file : PhotoCreationActivity.savedFiles) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        pager.findViewById(R.id.ShareIn).performClick();
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(inView), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete must remove only the file in view and its media row, finish the pager, and start
        // the creations screen again, which lists the single file left.
        pager.findViewById(R.id.DeleteIn).performClick();
        assertFalse(inView.exists());
        assertTrue(other.exists());
        assertEquals(0, rowsOf(media, inView));
        assertEquals(1, rowsOf(media, other));
        assertTrue(pager.isFinishing());
        Intent back = shadowOf(pager).getNextStartedActivity();
        assertEquals(PhotoCreationActivity.class.getName(), back.getComponent().getClassName());
        creations = Robolectric.buildActivity(PhotoCreationActivity.class, back).setup().get();
        assertEquals(1, ((GridView) creations.findViewById(R.id.GridView)).getAdapter().getCount());
    }
}
