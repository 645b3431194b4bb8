/*
 * Robolectric tests of the editor, PlayerMainActivity. Each test starts it over a 60×80 bitmap
 * filled with PHOTO and placed in SuitConfig.thumbBitmap beforehand. The tests drive the screen
 * with hand-built multi-pointer MotionEvents, follow started activities and dialogs through
 * Robolectric shadows, and check results by drawing views into bitmaps and reading pixels. They
 * cover the photo gestures, the text sticker round trip through AddTextActivity, the asset sticker
 * dialog and dragging, and the save path to the effect screen.
 */
package com.dradevo.iplphoto.suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dradevo.iplphoto.suit.stikerlib.StickerDrawable;
import com.dradevo.iplphoto.suit.stikerlib.StickerView;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * An opaque colour that differs from the sticker colours used below, so a pixel equal to it
     * belongs to the photo.
     */
    private static final int PHOTO = 0xFFFF9800;
    private PlayerMainActivity editor;

    @Before
    public void startEditor() {
        // Must be set before setup() so the photo is already in place when the editor is created.
        SuitConfig.thumbBitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        SuitConfig.thumbBitmap.eraseColor(PHOTO);
        editor = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
    }

    @Test
    public void dragPinchAndRotateMoveThePhoto() {
        ImageView photo = (ImageView) editor.findViewById(R.id.gallaryImage);
        // One finger moving from (100, 100) to (130, 120) must put the image origin at (30, 20).
        // That expectation means the matrix starts with its origin at (0, 0).
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 120);
        touch(photo, MotionEvent.ACTION_UP, 130, 120);
        float[] origin = {0, 0};
        photo.getImageMatrix().mapPoints(origin);
        assertEquals(30f, origin[0], 0.01f);
        assertEquals(20f, origin[1], 0.01f);

        // The fingers go from 50 px apart side by side to 100 px apart one above the other: twice
        // the size (not four times), turned a quarter.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index is packed into the action bits, so this event is the second pointer,
        // index 1, going down at (150, 100).
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        // Mapping a vector ignores translation, so only scale and rotation show. Turned a quarter
        // and doubled, (1, 0) becomes (0, 2), since y grows downward.
        float[] unit = {1, 0};
        photo.getImageMatrix().mapVectors(unit);
        assertEquals(0f, unit[0], 0.01f);
        assertEquals(2f, unit[1], 0.01f);
    }

    @Test
    public void textFontAndColourComeBackAndTheEditorAddsTheTextSticker() throws Exception {
        editor.findViewById(R.id.textstickerBtn).performClick();
        // The text button starts AddTextActivity for a result. Its intent is used both to build
        // that activity and to deliver the result back later.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, request).setup().get();
        ((EditText) addText.findViewById(R.id.open_edtxt)).setText("HI");
        GridView fonts = (GridView) addText.findViewById(R.id.open_stylegrid);
        // performItemClick needs a real cell view, so the test waits until the grid has laid out
        // at least two children. Index 1 picks the second font.
        View cell = laidOutChild(fonts, 1);
        fonts.performItemClick(cell, 1, 1);
        addText.findViewById(R.id.open_opencolor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView wheel = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        // A touch at the wheel's right edge, half-way down, picks the colour that the assertion
        // below expects to be Color.RED.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the dialog's button result is handled before done is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        addText.findViewById(R.id.open_img_done).performClick();

        assertTrue(addText.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
        Intent result = shadowOf(addText).getResultIntent();
        assertEquals("HI", result.getStringExtra(SuitConfig.nameBackKey));
        assertEquals(Color.RED, result.getIntExtra(SuitConfig.textColorKey, 0));
        // The returned font is an asset path, built from the folder and the second name in its
        // listing, which matches the cell tapped.
        assertEquals("font/english/" + addText.getAssets().list("font/english")[1],
                result.getStringExtra(SuitConfig.textFontKey));

        StickerView stickers = (StickerView) editor.findViewById(R.id.stickerviews);
        // No red pixel exists before the result arrives, so red afterwards shows that the text
        // sticker was added in the picked colour.
        assertFalse(hasColour(render(stickers), Color.RED));
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertTrue(hasColour(render(stickers), Color.RED));
    }

    @Test
    public void doneWithoutAFontReturnsTheDefaultFont() {
        editor.findViewById(R.id.textstickerBtn).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, request).setup().get();
        ((EditText) addText.findViewById(R.id.open_edtxt)).setText("HI");
        addText.findViewById(R.id.open_img_done).performClick();
        Intent result = shadowOf(addText).getResultIntent();
        // With no font cell tapped, the font extra is expected to be empty. A sticker must still
        // be added, and since no colour was picked it is detected as any change in the rendering.
        assertEquals("", result.getStringExtra(SuitConfig.textFontKey));
        StickerView stickers = (StickerView) editor.findViewById(R.id.stickerviews);
        Bitmap before = render(stickers);
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertFalse(before.sameAs(render(stickers)));
    }

    @Test
    public void theStickerDialogListsTheAssetStickersAndATapAddsOneThatAFingerDrags() throws Exception {
        editor.findViewById(R.id.stickerBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.stickergrid);
        String[] names = editor.getAssets().list("sticker");
        // The grid must offer exactly one cell for each file in the sticker asset folder.
        assertEquals(names.length, grid.getAdapter().getCount());
        grid.performItemClick(laidOutChild(grid, 1), 1, 1);
        // A single tap both adds the sticker and closes the dialog.
        assertFalse(dialog.isShowing());

        StickerView stickers = (StickerView) editor.findViewById(R.id.stickerviews);
        int colour;
        try (InputStream in = editor.getAssets().open("sticker/" + names[1])) {
            Bitmap png = BitmapFactory.decodeStream(in);
            // New stickers are centred, so the PNG's centre colour is what the view's centre pixel
            // should show.
            colour = png.getPixel(png.getWidth() / 2, png.getHeight() / 2);
        }
        int cx = stickers.getWidth() / 2, cy = stickers.getHeight() / 2;
        assertEquals(colour, render(stickers).getPixel(cx, cy));

        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        touch(stickers, MotionEvent.ACTION_MOVE, cx + 100, cy);
        touch(stickers, MotionEvent.ACTION_UP, cx + 100, cy);
        Bitmap moved = render(stickers);
        // After a 100 px drag, the colour appears 100 px to the right and the old centre is
        // transparent. That holds only while the sticker is under 200 px wide and nothing is drawn
        // beneath it.
        assertEquals(colour, moved.getPixel(cx + 100, cy));
        assertEquals(0, moved.getPixel(cx, cy));
    }

    @Test
    public void saveCapturesTheFrameWithItsStickersAndOpensTheEffectScreen() throws Exception {
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        StickerView stickers = (StickerView) editor.findViewById(R.id.stickerviews);
        // A 40×40 blue square, centred like any new sticker.
        stickers.addSticker(new StickerDrawable(new BitmapDrawable(editor.getResources(), square)));
        // Cleared so the not-null check after the click proves that this save produced the bitmap.
        SuitConfig.croppedBitmap = null;
        List<Runnable> background = new ArrayList<>();
        // Robolectric's paused AsyncTask executor is redirected into a list, so the background
        // work runs only when the test calls it below.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        editor.findViewById(R.id.SaveBtn).performClick();
        // The frame is copied on the UI thread as save is tapped, before any background work.
        assertNotNull(SuitConfig.croppedBitmap);
        // The queued work runs on the test thread. The loop then idles the main looper until the
        // next activity is started, for up to 10 seconds.
        background.forEach(Runnable::run);
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(editor).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(next);
        assertEquals(PhotoSUitEffectActivity.class.getName(), next.getComponent().getClassName());
        View frame = editor.findViewById(R.id.framelayout);
        Bitmap captured = SuitConfig.croppedBitmap;
        assertEquals(frame.getWidth(), captured.getWidth());
        assertEquals(frame.getHeight(), captured.getHeight());
        // The centred square covers only 20 px above and below the middle, so 60 px lower the
        // photo colour must show.
        assertEquals(Color.BLUE, captured.getPixel(captured.getWidth() / 2, captured.getHeight() / 2));
        assertEquals(PHOTO, captured.getPixel(captured.getWidth() / 2, captured.getHeight() / 2 + 60));

        // Back from the effect screen, a finger drags the sticker again.
        int cx = stickers.getWidth() / 2, cy = stickers.getHeight() / 2;
        // Checks that saving leaves the sticker view taking touches again.
        touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        touch(stickers, MotionEvent.ACTION_MOVE, cx + 100, cy);
        touch(stickers, MotionEvent.ACTION_UP, cx + 100, cy);
        assertEquals(Color.BLUE, render(stickers).getPixel(cx + 100, cy));
    }

    /**
     * Builds one event from x, y pairs, with each pointer's id equal to its index. For example,
     * touch(v, ACTION_MOVE, 100, 100, 100, 200) gives pointer 0 at (100, 100) and pointer 1 at
     * (100, 200). The event goes through the view's normal dispatch.
     */
    static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The down and event times are both 0, the x and y precision are 1, and every other field
        // is 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Idles the main looper in 10 ms steps for up to 5 seconds until the group has a child at
     * index. Returns null if it never does.
     */
    private static View laidOutChild(ViewGroup group, int index) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (group.getChildCount() <= index && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return group.getChildAt(index);
    }

    /**
     * Depth-first search that returns the first match in child order, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the view at its current laid-out size. A view with zero width or height makes
     * createBitmap throw.
     */
    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts only an exact ARGB match, so a glyph edge blended with the background does not count.
     */
    private static boolean hasColour(Bitmap bitmap, int colour) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
