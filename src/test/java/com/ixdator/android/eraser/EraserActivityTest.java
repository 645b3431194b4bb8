/*
 * Robolectric tests of the eraser screen. The first runs from the editor through a manual erase, a
 * repair, undo and redo, then Next, whose result lands in SuitConfig.thumbBitmap. The second
 * covers the auto tool's region clear on banded greys, and the third the zoom tool's pinch and
 * one-finger drag. The static helpers build a banded photo and poll a condition while running
 * main-looper work. They also start the eraser from the editor's intent or from bytes saved as
 * cropped.bitmapbytes, and synthesize multi-pointer touch events. FeatherActivityTest reuses
 * startEraser, tapCentre and waitFor.
 */
package com.ixdator.android.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dradevo.iplphoto.suit.PlayerMainActivity;
import com.dradevo.iplphoto.suit.R;
import com.dradevo.iplphoto.suit.SuitConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

	/**
	 * The grey at the middle columns and the outer columns of bands(); a pixel that kept it was
	 * not touched by a tool.
	 */
	static final int SEED = Color.rgb(100, 100, 100);

	// Grey columns by distance from the middle: the seed grey, 25 off (within the default auto
	// threshold 25), 26 off (beyond it), then the seed grey again.
	static Bitmap bands() {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 100; x++) {
			int d = Math.abs(x - 50);
			// Traced: x=50 gives d=0 and 100; x=25 gives d=25 and 125; x=15 gives d=35 and 126;
			// x=5 gives d=45 and 100 again.
			int v = d < 20 ? 100 : d < 30 ? 125 : d < 40 ? 126 : 100;
			for (int y = 0; y < 100; y++)
				bitmap.setPixel(x, y, Color.rgb(v, v, v));
		}
		return bitmap;
	}

	/**
	 * Polls for up to 15 seconds and fails with "timed out" once the deadline passes. The
	 * condition is checked before each round, so a condition that already holds returns at once.
	 * Each round runs pending main-looper work, then sleeps 10 ms so other threads can progress.
	 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		}
	}

	// Waits for the photo to load, lets the fade-in end and puts the cursor on the finger
	static EraserActivity loaded(ActivityController<EraserActivity> controller) {
		EraserActivity eraser = controller.setup().get();
		// The manual button becoming selected is the signal that loading has finished.
		waitFor(() -> eraser.findViewById(R.id.eraserManualButton).isSelected());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		((SeekBar) eraser.findViewById(R.id.eraserOffsetSeekBar)).setProgress(0);
		return eraser;
	}

	// As the editor starts it: the photo under cropped.bitmapbytes
	static EraserActivity startEraser(Bitmap photo) {
		// Saved before the activity is built so the eraser finds the bytes while it starts.
		BitmapStorage.saveBytes(RuntimeEnvironment.getApplication(), "cropped.bitmapbytes",
				BitmapStorage.bitmapToBytes(photo));
		return loaded(Robolectric.buildActivity(EraserActivity.class));
	}

	/**
	 * xy holds one x, y pair per pointer, with pointer ids equal to their index; an odd trailing
	 * value is dropped by the integer division. For example, event(ACTION_MOVE, 10, 20, 30, 40)
	 * gives two pointers at (10, 20) and (30, 40). Down time and event time are both the current
	 * uptime.
	 */
	static MotionEvent event(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * A down and an up at the same point with no move, in the view's own coordinates.
	 */
	static void tapCentre(View view) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
	}

	@Test
	public void eraseRepairUndoRedoAndNextReturnsThePhotoToTheEditor() {
		// Set before the editor is built, so the eraser opened from it works on this photo.
		SuitConfig.thumbBitmap = bands();
		PlayerMainActivity editor = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
		editor.findViewById(R.id.EraserBtn).performClick();
		// The editor starts the eraser for a result. The intent is kept to build the eraser from
		// and to hand the result back at the end.
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		EraserActivity eraser = loaded(Robolectric.buildActivity(EraserActivity.class, started.intent));
		View image = eraser.findViewById(R.id.eraserImageView);
		Button undo = eraser.findViewById(R.id.eraserUndoButton);
		Button redo = eraser.findViewById(R.id.eraserRedoButton);

		// The manual eraser is the first tool
		tapCentre(image);
		waitFor(undo::isEnabled);
		// The tap at the view centre clears image pixel (50, 50) to alpha 0, while the corner (5,
		// 5) keeps the seed grey.
		assertEquals(0, Color.alpha(eraser.editedBitmap.getPixel(50, 50)));
		// One 100x100 ARGB_8888 state is 40,000 bytes, so the cache size checked next is 120,000.
		assertEquals(SEED, eraser.editedBitmap.getPixel(5, 5));
		// The cache weighs its bitmaps in bytes: the base, the marker and this state
		assertEquals(3 * eraser.editedBitmap.getByteCount(), eraser.bitmapCache.size());

		eraser.findViewById(R.id.eraserRepairButton).performClick();
		tapCentre(image);
		// The undo label counts undoable steps: the erase and then the repair make 2.
		waitFor(() -> undo.isEnabled() && "2".equals(undo.getText().toString()));
		assertEquals(SEED, eraser.editedBitmap.getPixel(50, 50));

		undo.performClick();
		assertEquals(0, Color.alpha(eraser.editedBitmap.getPixel(50, 50)));
		// After one undo the redo label shows one step to redo.
		assertEquals("1", redo.getText().toString());
		redo.performClick();
		assertEquals(SEED, eraser.editedBitmap.getPixel(50, 50));
		// Undoing the repair again leaves the erased state, which is what Next must hand back and
		// what the last assertions check.
		undo.performClick();

		// Next draws the frame on the UI thread only
		boolean[] drawnOffUiThread = { false };
		((FrameLayout) eraser.findViewById(R.id.framelayout)).addView(new View(eraser) {
			@Override
			protected void onDraw(Canvas canvas) {
				// Records whether onDraw ever ran on a thread other than the main looper's.
				drawnOffUiThread[0] |= Looper.myLooper() != Looper.getMainLooper();
			}
		});
		// Gives the probe view time to be laid out and drawn once before Next is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		eraser.findViewById(R.id.ViewNextImg).performClick();
		waitFor(eraser::isFinishing);
		assertFalse(drawnOffUiThread[0]);
		// Delivers the eraser's result code and data to the editor, as on return from
		// startActivityForResult; the editor then updates SuitConfig.thumbBitmap.
		shadowOf(editor).receiveResult(started.intent, shadowOf(eraser).getResultCode(),
				shadowOf(eraser).getResultIntent());
		assertEquals(0, Color.alpha(SuitConfig.thumbBitmap.getPixel(50, 50)));
		assertEquals(SEED, SuitConfig.thumbBitmap.getPixel(5, 5));
	}

	@Test
	public void autoClearsTheTouchedRegionUpToTheThreshold() {
		EraserActivity eraser = startEraser(bands());
		Button undo = eraser.findViewById(R.id.eraserUndoButton);
		// The auto tool clears the connected region around the touch whose grey lies within the
		// threshold of the touched colour.
		eraser.findViewById(R.id.AutoEraserButton).performClick();
		tapCentre(eraser.findViewById(R.id.eraserImageView));
		waitFor(undo::isEnabled);

		Bitmap edited = eraser.editedBitmap;
		// getPixel of 0 means fully transparent. (50, 50) is the seed itself, and (25, 80) is in
		// the 125 band, 25 off the seed, so both go. (15, 80) is in the 126 band, 26 off, so it
		// stays.
		assertEquals(0, edited.getPixel(50, 50));
		assertEquals(0, edited.getPixel(25, 80));
		assertEquals(Color.rgb(126, 126, 126), edited.getPixel(15, 80));
		// The seed grey beyond the 26-off band is not connected
		assertEquals(SEED, edited.getPixel(5, 80));
	}

	@Test
	public void zoomPinchesAndDragsTheView() {
		EraserActivity eraser = startEraser(bands());
		EraserImageView image = eraser.findViewById(R.id.eraserImageView);
		eraser.findViewById(R.id.eraserZoomButton).performClick();
		// The view centre; the fingers are placed around it in view coordinates.
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;

		// Two fingers spread from 40 to 80 px apart around the centre
		image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x - 20, y));
		// ACTION_POINTER_DOWN with pointer index 1 shifted into the action announces the second
		// finger.
		image.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				x - 20, y, x + 20, y));
		// Moving both fingers from 40 to 80 px apart doubles their distance, which is what zooms
		// in.
		image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y));
		image.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				x - 40, y, x + 40, y));
		image.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x - 40, y));
		// The visible rectangle is measured in image pixels, so zooming in shrinks it below the
		// photo's 100x100 and moves its left edge past 0.
		Rect zoomed = image.getVisibleRectOnImage();
		assertTrue(zoomed.toString(), zoomed.width() < 100 && zoomed.height() < 100 && zoomed.left > 0);

		// One finger drags the picture right: more of its left side comes into view
		image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + 40, y));
		image.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + 40, y));
		Rect dragged = image.getVisibleRectOnImage();
		// A horizontal drag changes only left: moving the picture right moves the visible
		// rectangle left, and top stays as it was.
		assertTrue(dragged.toString(), dragged.left < zoomed.left && dragged.top == zoomed.top);
	}
}
