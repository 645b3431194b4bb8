/*
 * Robolectric tests of the feather screen opened from the eraser's smooth button. Levels 1, 3 and
 * 5 remove a one-pixel spike and clip the square's edge inward. Done returns RESULT_OK, after
 * which the eraser reloads the feathered image with an empty undo history. Back from the loaded
 * screen finishes it without saving cropped.bitmapbytes, and the three native filters return an
 * all-opaque photo unchanged. waitForDialog treats the latest dialog closing as the sign that a
 * load or filter step has finished.
 */
package com.ixdator.android.eraser;

import static com.ixdator.android.eraser.EraserActivityTest.startEraser;
import static com.ixdator.android.eraser.EraserActivityTest.tapCentre;
import static com.ixdator.android.eraser.EraserActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.dradevo.iplphoto.suit.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeatherActivityTest {

	// A red square 20..79 on transparent, with a one-pixel spike at (19, 50)
	static Bitmap squareWithSpike() {
		// The square fills columns and rows 20 to 79, and the spike at (19, 50) lies on row 50,
		// the row edge() scans.
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		for (int x = 20; x < 80; x++)
			for (int y = 20; y < 80; y++)
				bitmap.setPixel(x, y, Color.RED);
		bitmap.setPixel(19, 50, Color.RED);
		return bitmap;
	}

	static void waitForDialog() {
		// Returns once the most recently shown dialog is no longer showing, using
		// EraserActivityTest's polling.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	// First pixel of row 50 that is not transparent, and its alpha
	static int[] edge(Bitmap bitmap) {
		// Scans row 50 from the left. On a row with no opaque pixel, x runs past the width and
		// getPixel is called outside the bitmap.
		int x = 0;
		while (Color.alpha(bitmap.getPixel(x, 50)) == 0)
			x++;
		return new int[] { x, Color.alpha(bitmap.getPixel(x, 50)) };
	}

	@Test
	public void levelsFeatherTheEdgeAndDoneReloadsTheEraser() {
		EraserActivity eraser = startEraser(squareWithSpike());
		eraser.findViewById(R.id.smoothbtn).performClick();
		// The eraser starts the feather screen for a result. Its intent is reused to build the
		// feather activity and to hand the result back.
		ShadowActivity.IntentForResult started = shadowOf(eraser).getNextStartedActivityForResult();
		FeatherActivity feather = Robolectric.buildActivity(FeatherActivity.class, started.intent).setup().get();
		waitForDialog();

		// The spike goes, each level above 1 clips two pixels more, the edge pixel takes the mean
		// alpha of its 3x3: 6 x 255 / 9 = 170
		feather.findViewById(R.id.featherSmoothButton_1).performClick();
		waitForDialog();
		// The 3x3 round (20, 50) spans columns 19 to 21; column 19 is clear once the spike is
		// gone, which leaves six opaque cells.
		assertArrayEquals(new int[] { 20, 170 }, edge(feather.editedBitmap));
		feather.findViewById(R.id.featherSmoothButton_3).performClick();
		waitForDialog();
		// Level 3 clips two pixels more than level 1, so the edge moves from 20 to 22, and level 5
		// moves it to 24.
		assertArrayEquals(new int[] { 22, 170 }, edge(feather.editedBitmap));
		feather.findViewById(R.id.featherSmoothButton_5).performClick();
		waitForDialog();
		assertArrayEquals(new int[] { 24, 170 }, edge(feather.editedBitmap));
		// At (25, 50) the 3x3 spans columns 24 to 26, all opaque, so the pixel stays full red.
		assertEquals(Color.RED, feather.editedBitmap.getPixel(25, 50));

		feather.findViewById(R.id.featherDoneButton).performClick();
		waitFor(feather::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(feather).getResultCode());
		// The result is delivered with no data; the eraser reloads the image itself, behind a
		// dialog that waitForDialog waits out.
		shadowOf(eraser).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitForDialog();
		assertArrayEquals(new int[] { 24, 170 }, edge(eraser.editedBitmap));
		// The feathered image starts a new history
		assertFalse(eraser.findViewById(R.id.eraserUndoButton).isEnabled());
	}

	@Test
	public void backClosesTheLoadedScreenWithoutSaving() {
		EraserActivity eraser = startEraser(squareWithSpike());
		// Removing the saved bytes after the eraser has loaded them lets the final null check show
		// that the back path wrote nothing.
		BitmapStorage.deleteBytes(eraser, "cropped.bitmapbytes");
		eraser.findViewById(R.id.smoothbtn).performClick();
		FeatherActivity feather = Robolectric.buildActivity(FeatherActivity.class,
				shadowOf(eraser).getNextStartedActivityForResult().intent).setup().get();
		waitForDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		// The back control is pressed with a touch down and up rather than performClick.
		tapCentre(feather.findViewById(R.id.featherTitleAndBackButton));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(feather.isFinishing());
		// loadBytes gives null here because nothing was saved under that name after the delete.
		assertNull(BitmapStorage.loadBytes(feather, "cropped.bitmapbytes"));
	}

	@Test
	public void anUnerasedPhotoKeepsItsBorder() {
		// Built but not created: the native filters are called directly, with no screen set up.
		FeatherActivity feather = Robolectric.buildActivity(FeatherActivity.class).get();
		// A 5x5 photo that is fully opaque red; each filter writes into out, which must then equal
		// the input.
		int[] photo = new int[25];
		Arrays.fill(photo, Color.RED);
		int[] out = new int[25];
		feather.nativeRemoveSpike(photo, out, 5, 5);
		assertArrayEquals(photo, out);
		feather.nativeClip1Px(photo, out, 5, 5);
		assertArrayEquals(photo, out);
		feather.nativeSmooth(photo, out, 5, 5);
		assertArrayEquals(photo, out);
	}
}
