/*
 * Lets the user edit a bitmap shown in an EraserImageView: touches clear pixels, restore them from
 * the original, paint a blue marker layer or seed a native flood fill in the visible region.
 * RestoreTask, started on the first resume, loads the bitmaps through BitmapStorage and builds the
 * canvases that every touch handler draws through. saveState copies each finished edit, caches it
 * in an LruCache under a new file key and has SaveStateTask write it, while undoList and redoList
 * order those keys. The result goes to the file "erased.bitmapbytes", either before opening
 * FeatherActivity, whose reply reloads "cropped.bitmapbytes" as a new base, or before finishing.
 */
package com.ixdator.android.eraser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.LruCache;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradevo.iplphoto.suit.R;
import com.dradevo.iplphoto.suit.SuitConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Serves as the click listener for the undo, redo and tool buttons and as the touch listener for
 * the image view, so both callbacks switch on the view id. Its inner AsyncTasks share this
 * activity's fields directly. Their background halves read and replace bitmaps, canvases and key
 * lists that the UI thread also uses.
 */
public class EraserActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Created and loaded in loadAds from onCreate, and shown by SaveResultTask only if it has
	 * finished loading by then.
	 */
	private InterstitialAd interstitialAd;
	
	
	/**
	 * Starts the request as soon as the screen is created, which gives the ad the whole editing
	 * session to load. The listener's callbacks are empty, so a failed load simply leaves isLoaded
	 * false and no ad is shown at the end.
	 */
	public void loadAds() {
		//Interstitial ad
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_add));
			interstitialAd.loadAd(new AdRequest.Builder().build());

			// Set an AppAdListener.
			interstitialAd.setAdListener(new AppAdListener());
		}
	
	
	private class AppAdListener extends AdListener {
		
		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeftApplication() {
		}
	}
	
	
	static {
		// Runs once when the class is loaded, before any instance can call nativeFloodFill. If the
		// library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class fails to
		// initialise.
		System.loadLibrary("eraser");
	}
	
	
	/**
	 * One field shared by every task: each onPreExecute replaces it with a new dialog, and
	 * dismissProgress closes whichever dialog it currently holds.
	 */
	private WaitDialog progressDialog;
	
	// Views
	EraserImageView imageView;

	TextView sizeTitleView;
	/**
	 * The seek bar is shared by the auto tool, where it holds the flood-fill threshold, and by the
	 * other tools, where it holds the brush width in dip.
	 */
	SeekBar sizeSeekBar;
	TextView sizeValueView;
	
	TextView offsetTitleView;
	/**
	 * Sets the distance, in dip, between the finger and the drawing cursor; it ranges from 0 to 90
	 * and starts at 90.
	 */
	SeekBar offsetSeekBar;
	
	Button undoButton;
	Button redoButton;
	FrameLayout canvasFrame;
	
	ImageView autoButton;
	ImageView manualButton;
	ImageView repairButton;
	
	ImageView zoomButton;
	
	
	
	// Original bitmap
	Bitmap originalBitmap;
	
	// Marker bitmap to extract subject
	Bitmap markerBitmap;
	/**
	 * Draws onto markerBitmap; it is rebuilt whenever RestoreTask or LoadCroppedTask allocate a
	 * new marker bitmap for a new image size.
	 */
	Canvas markerCanvas;
	
	// Edited bitmap
	Bitmap editedBitmap;
	/**
	 * Every erase, repair, undo and redo draws through this canvas, so whenever editedBitmap is
	 * replaced a new Canvas must be created for it, as the restore and load tasks do.
	 */
	Canvas editedCanvas;
	
	// Overlay bitmap, for repair
	Bitmap overlayBitmap;
	/**
	 * Scratch layer of the image's size, used by repair strokes to build the mask of pixels that
	 * should show the original image.
	 */
	Canvas overlayCanvas;
	Paint maskPaint;
	Paint strokePaint;
	Paint srcInPaint;
	Paint srcPaint;
	/**
	 * Image-pixel bounds of the current repair segment, clamped to the image; compositing is
	 * limited to this rectangle.
	 */
	Rect dirtyRect;	
	/**
	 * Previous stroke point in image coordinates, shared by the manual, repair and marker strokes
	 * so each ACTION_MOVE draws a segment from it to the new point.
	 */
	double lastX;
	double lastY;
	
	// Image size
	double imageWidth;
	/**
	 * Hold the current original bitmap's size, used to allocate the edited, overlay and marker
	 * bitmaps and to clamp dirtyRect.
	 */
	double imageHeight;
	
	// Bitmap cache keyed by file key; the undo / redo lists hold file keys
	LruCache bitmapCache;
	/**
	 * Index 0 holds the key of the state shown now; the last entry is the base image, which
	 * trimming keeps.
	 */
	ArrayList undoList;
	/**
	 * Index 0 holds the key that the next redo will bring back.
	 */
	ArrayList redoList;
	/**
	 * Keys of saved marker states, newest at index 0, in the same order as the eraser lists.
	 */
	ArrayList extractUndoList;
	ArrayList extractRedoList;
	
	// Maximum number of kept undo states
	long maxUndoRedoCount = 10; 
	
	// Info to restore states
	double eraserWidthDip;
	/**
	 * Seek-bar value from 0 to 50, defaulting to 25 and passed to the native fill as an int.
	 */
	double autoThreshold;
	/**
	 * Tool ids saved in onSaveInstanceState and passed to updateModeButtons once the image is
	 * restored.
	 */
	int eraserButtonId;
	int extractorButtonId;	
	

	/*
	 * Paint tools for eraser
	 */
	Paint markerPaint;
	Paint erasePaint;
	/**
	 * Brush diameter in image pixels, taken as twice the cursor radius on the image at each
	 * ACTION_DOWN, so a zoom change between strokes is reflected in the next stroke.
	 */
	double brushWidth;
	
	
	boolean isBright = true;	

	
	/*
	 * States of flood fill
	 */
	boolean hasPendingEdit = false;
	
	
	/*
	 * States of extraction 
	 */
	boolean extractMode = false;
	/**
	 * When set, exitExtractMode saves the edited bitmap as a new undo state before leaving extract
	 * mode.
	 */
	boolean pendingSave = false;
		
	
		
	/*
	 * Multi-touch
	 * zoom, translate and rotate
	 */
	Boolean multiTouch = false;
	/**
	 * Number of ACTION_MOVE events since the last ACTION_DOWN; it decides whether a stroke
	 * interrupted by a second finger is kept or reverted.
	 */
	int moveCount = 0;
	/**
	 * Enables or disables the size and offset controls together; onCreate disables them until a
	 * tool is chosen, and the zoom tool disables them again.
	 */
	private void setControlsEnabled(Boolean enabled) {
		sizeTitleView.setEnabled(enabled);
		sizeValueView.setEnabled(enabled);
		sizeSeekBar.setEnabled(enabled);
		offsetTitleView.setEnabled(enabled);
		offsetSeekBar.setEnabled(enabled);
	}
	
	
	// Memory cache for temp bitmap
	Bitmap scratchBitmap = null;


	/**
	 * Handles touches only on the image view; any other view returns false so the event passes on.
	 * Outside zoom mode a two-finger gesture is routed to the view's transform handling first,
	 * then the selected tool decides what a single finger draws. With no tool selected, touches
	 * paint the marker layer. Each branch returns true for the actions it consumes.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
			/*
			 * Main operations
			 */
			case R.id.eraserImageView:
				
				// Clear the edit flag
				hasPendingEdit = false;
				
				// The zoom tool sends every event to the transform handler further down, so the
				// multi-touch handling here only runs for the drawing tools.
				if (!zoomButton.isSelected()) {

					// Count moves before a second finger touches
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						moveCount = 0;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						moveCount++;
					}
					
					// Reaching here with two pointers means the first finger may already have
					// drawn part of a stroke. That partial stroke is settled once, when the second
					// finger arrives.
					if (event.getPointerCount() > 1) {
						if (!multiTouch) {
							multiTouch = true;

							// Fewer than 5 moves is treated as a stray start of the pinch: the
							// canvas is redrawn from the newest saved state. With 5 or more moves
							// the partial stroke is kept as a new undo state.
							if (moveCount < 5) {
								if (manualButton.isSelected() || repairButton.isSelected())
									revertToLastState();
							}
							else {
								if (manualButton.isSelected() || repairButton.isSelected())
									saveState();									
							}
						}

						// Returns the transform handler's result for every event while two
						// pointers are down.
						return imageView.handleTransformTouch(event);	
					} else if (multiTouch) {
						// Once a pinch has started, single-pointer events are swallowed until the
						// last finger lifts, so the finger left on screen cannot start a stroke.
						if (event.getAction() == MotionEvent.ACTION_UP) {				
							multiTouch = false;
							return imageView.handleTransformTouch(event);							
						} else {
							return true;
						}
					}
				}
				
				// Auto eraser
				if (autoButton.isSelected()) 
				{
					// While the finger is down, the auto tool moves the cursor without editing;
					// the fill starts only on lift, at the final cursor position.
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						imageView.setXY_Cordinate(event.getX(), event.getY());
						imageView.invalidate();
						return true;
						
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						imageView.setXY_Cordinate(event.getX(), event.getY());
						imageView.invalidate();
						// startFloodFill reads the cursor point set just above, so setXY_Cordinate
						// must run first.
						startFloodFill();
						return true;
					}					
				} 
				// Manual eraser				
				else if (manualButton.isSelected()) 
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// Erase the center on contact
						brushWidth = imageView.getCursorRadiusOnImage() * 2;
						// The stroke width is set at the start of each stroke and then used
						// unchanged for every later segment of the same stroke.
						erasePaint.setStrokeWidth((float)brushWidth);
						imageView.setXY_Cordinate(event.getX(), event.getY());
						double x = imageView.getCursorPointXOnImage();
						double y = imageView.getCursorPointYOnImage();
						lastX = x;
						lastY = y;
						// A dot is cleared at once so a tap without movement still erases;
						// erasePaint's CLEAR mode clears pixels whatever the paint colour.
						editedCanvas.drawCircle((float) x, (float) y, (float) (brushWidth / 2), erasePaint);						
						imageView.invalidate();
						return true;
						
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

						// Draw a line between last and current points
						imageView.setXY_Cordinate(event.getX(), event.getY());
						double x = imageView.getCursorPointXOnImage();
						double y = imageView.getCursorPointYOnImage();
						// Round caps and joins on erasePaint let consecutive segments meet without
						// gaps.
						editedCanvas.drawLine((float) lastX, (float) lastY, (float) x, (float) y, erasePaint);
						
						imageView.invalidate();
						
						lastX = x;
						lastY = y;
						return true;

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Each lifted stroke becomes one undo state.
						saveState();
						return true;
					}
				} 
				// Repair Eraser
				else if (repairButton.isSelected()) {
					// A repair stroke copies pixels back from originalBitmap within the stroke and
					// leaves the rest of the edited image alone.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// Repair the center on contact
						brushWidth = imageView.getCursorRadiusOnImage() * 2;
						strokePaint.setStrokeWidth((float)brushWidth);
						imageView.setXY_Cordinate(event.getX(), event.getY());
						double x = imageView.getCursorPointXOnImage();
						double y = imageView.getCursorPointYOnImage();
						lastX = x;
						lastY = y;
						// At touch-down lastX equals x, so this is the brush's bounding square;
						// for example x=10, y=20 and brushWidth=30 give left max(0, -5)=0, top 5,
						// right 25 and bottom 35, the right and bottom clamped to the image size.
						dirtyRect.set(
							(int) Math.max(0, Math.min(x, lastX) - brushWidth / 2),
							(int) Math.max(0, Math.min(y, lastY) - brushWidth / 2),
							(int) Math.min(imageWidth, Math.max(x, lastX) + brushWidth / 2),
							(int) Math.min(imageHeight, Math.max(y, lastY) + brushWidth / 2)
						);
						
						
						// Draw a stroke of mask
						overlayCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
						// maskPaint turns every pixel still visible in editedBitmap into opaque
						// white and leaves fully transparent pixels transparent, so the overlay
						// marks what is visible now.
						overlayCanvas.drawBitmap(editedBitmap, dirtyRect, dirtyRect, maskPaint);
						// Adds the brush area to that mask; the mask is now the visible region
						// plus the stroke.
						overlayCanvas.drawCircle((float) x, (float) y, (float) (brushWidth / 2), strokePaint);							
						
						// SRC_IN keeps original pixels only where the mask has alpha, so the
						// overlay becomes the original image cut to the visible region plus the
						// stroke.
						overlayCanvas.drawBitmap(originalBitmap, dirtyRect, dirtyRect, srcInPaint);
						// SRC replaces the dirty rectangle of the edited image with the overlay;
						// pixels outside the mask stay transparent, as they were before.
						editedCanvas.drawBitmap(overlayBitmap, dirtyRect, dirtyRect, srcPaint);
						
						imageView.invalidate();
						return true;
						
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

						// Draw a line between last and current points
						imageView.setXY_Cordinate(event.getX(), event.getY());
						double x = imageView.getCursorPointXOnImage();
						double y = imageView.getCursorPointYOnImage();
						// The rectangle spans the whole segment from the last point to the new
						// one, grown by the brush radius on every side.
						dirtyRect.set(
							(int) Math.max(0, Math.min(x, lastX) - brushWidth / 2),
							(int) Math.max(0, Math.min(y, lastY) - brushWidth / 2),
							(int) Math.min(imageWidth, Math.max(x, lastX) + brushWidth / 2),
							(int) Math.min(imageHeight, Math.max(y, lastY) + brushWidth / 2)
						);
						
						// Draw a line of mask
						overlayCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
						// Clearing the overlay and rebuilding the mask from editedBitmap on every
						// move takes in the repairs already made by earlier segments.
						overlayCanvas.drawBitmap(editedBitmap, dirtyRect, dirtyRect, maskPaint);
						overlayCanvas.drawLine((float) lastX, (float) lastY, (float) x, (float) y, strokePaint);						
						
						
						// Draw the result
						overlayCanvas.drawBitmap(originalBitmap, dirtyRect, dirtyRect, srcInPaint);
						editedCanvas.drawBitmap(overlayBitmap, dirtyRect, dirtyRect, srcPaint);
						
						imageView.invalidate();
						
						lastX = x;
						lastY = y;
						return true;
	
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						saveState();
						return true;
					}
				}

				// Zoom
				else if (zoomButton.isSelected()) {
						// In zoom mode every event goes to the view's transform handling, and
						// nothing is drawn.
						return imageView.handleTransformTouch(event);						
				} 
				
				// Mark areas for Extraction
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
					// Mark the center on contact
					brushWidth = imageView.getCursorRadiusOnImage() * 2;
					// Marker mode is reached when no tool is selected; markerPaint replaces pixels
					// with opaque blue and has no antialiasing, so each pixel is either marked or
					// untouched.
					markerPaint.setStrokeWidth((float)brushWidth);
					imageView.setXY_Cordinate(event.getX(), event.getY());
					double x = imageView.getCursorPointXOnImage();
					double y = imageView.getCursorPointYOnImage();
					lastX = x;
					lastY = y;
					markerCanvas.drawCircle((float) x, (float) y, (float) (brushWidth / 2), markerPaint);						
					imageView.invalidate();
					return true;
					
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					
					// Draw a line between last and current points
					imageView.setXY_Cordinate(event.getX(), event.getY());
					double x = imageView.getCursorPointXOnImage();
					double y = imageView.getCursorPointYOnImage();
					// Marker strokes are drawn only on markerCanvas; they are not saved as states
					// here.
					markerCanvas.drawLine((float) lastX, (float) lastY, (float) x, (float) y, markerPaint);
					
					imageView.invalidate();
					
					lastX = x;
					lastY = y;
					return true;

				}
				// ACTION_UP is consumed but draws nothing; any other unhandled action returns
				// false.
				return event.getAction() == MotionEvent.ACTION_UP;
		}
		
		// Returned for touches on any view other than the image view.
		return false;
	}

	
	// Delete extraction history files except the base, and clear markers
	class ClearCacheTask extends AsyncTask {

		/**
		 * Runs on a background thread. It deletes the files of every marker state except the last
		 * entry of extractUndoList, the oldest, and those of every redo state. It then recycles
		 * the scratch bitmap and clears the marker layer.
		 */
		protected final Boolean clearTempFiles(final Object[] params) {
			
			// Removing from index 0 while more than one key remains leaves just the final element,
			// the initial blank marker state.
			while (extractUndoList.size() > 1) {
				BitmapStorage.deleteBytes(EraserActivity.this, (String) extractUndoList.get(0));
				extractUndoList.remove(0);
			}
			while (extractRedoList.size() > 0) {
				BitmapStorage.deleteBytes(EraserActivity.this, (String) extractRedoList.get(0));
				extractRedoList.remove(0);
			}
			
			// Recycle temp bitmap
			if (scratchBitmap != null) {
				scratchBitmap.recycle();
				scratchBitmap = null;
			}
			
			// Clear markers
			markerCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
			return null;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return clearTempFiles(params);
		}

		@Override
		protected final void onPostExecute(final Object result) {
			super.onPostExecute(result);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	
	// Flood-fill the ROI pixels natively, write them back and save state
	native void nativeFloodFill(int[] pixelArray, int width, int height, int seedPoint, int threshold);
	/**
	 * Runs the native fill on a copy of the visible region's pixels off the UI thread, then saves
	 * the result as an undo state on the UI thread.
	 */
	class FloodFillTask extends AsyncTask {		
		
		/**
		 * ROI bounds and the seed point, in image pixels, fixed when startFloodFill creates the
		 * task.
		 */
		final int roiWidth;
		final int seedY;
		final int roiTop;
		final int seedX;
		final int roiLeft;
		final int roiHeight;
		FloodFillTask(int roiWidth, int seedY, int roiTop, int seedX, int roiLeft, int roiHeight) {
			this.roiWidth = roiWidth;
			this.seedY = seedY;
			this.roiTop = roiTop;
			this.seedX = seedX;
			this.roiLeft = roiLeft;
			this.roiHeight = roiHeight;
		}
		
		
		/**
		 * The seed is turned into a row-major index inside the ROI array: roiWidth 200, roiLeft
		 * 50, roiTop 30 and seed (60, 40) give 200 * 10 + 10 = 2010.
		 */
		protected final Boolean floodFill(final Object[] params) {
			// Init variables				
			int seedPoint = roiWidth * (seedY - roiTop) + (seedX - roiLeft);
		
			int[] pixels = new int[roiWidth * roiHeight];
			// The stride equals roiWidth, so row r of the ROI starts at pixels[r * roiWidth].
			editedBitmap.getPixels(pixels, 0, roiWidth, roiLeft, roiTop, roiWidth, roiHeight);
			// Works on the array in place; only what it leaves in the array reaches the bitmap,
			// through the setPixels call that follows.
			nativeFloodFill(pixels, roiWidth, roiHeight, seedPoint, (int) autoThreshold);
			editedBitmap.setPixels(pixels, 0, roiWidth, roiLeft, roiTop, roiWidth, roiHeight);	

			return null;
		}

		@Override
		protected Object doInBackground(Object[] params) {			
			return floodFill(params);           
		}
		
		@Override
		protected final void onPostExecute(final Object result) {
			// isDestroyed exists only from API 17, hence the version check; a destroyed activity
			// skips saving and leaves the progress dialog alone.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && EraserActivity.this.isDestroyed())
				return;
			
			if (imageView != null) {
					imageView.invalidate();
			}
			
			// Save state and raise pending status
			saveState();				
			// Set after saving, so a threshold change made next can replace this fill instead of
			// stacking a second one on top of it.
			hasPendingEdit = true;		
			
			
			dismissProgress();
			
			super.onPostExecute(result);
		}
		 
		@Override
		protected final void onPreExecute() {
			// The modal dialog stays up until onPostExecute dismisses it.
			progressDialog = new WaitDialog(EraserActivity.this);
			progressDialog.show();
			super.onPreExecute();
		}
	}

	
	// Remove a file key index
	class DeleteFileTask extends AsyncTask {		
		
		/**
		 * Key of a history file to delete off the UI thread.
		 */
		final String fileKey;
		
		DeleteFileTask(String fileKey) {
			this.fileKey = fileKey;
		}
				
		/**
		 * Deletes only the file; callers have already removed the key from their lists.
		 */
		protected final Boolean deleteFile(final Object[] params) {
			BitmapStorage.deleteBytes(EraserActivity.this, fileKey);
			return null;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return deleteFile(params);
		}
	}	
	
	
	// Save a state to file, drop redo states and trim the undo history
	class SaveStateTask extends AsyncTask {		
		
		/**
		 * A private copy of editedBitmap, so later strokes cannot change the pixels being written.
		 */
		final Bitmap bitmap;
		final String fileKey;
		
		SaveStateTask(Bitmap bitmap, String fileKey) {
			this.bitmap = bitmap;
			this.fileKey = fileKey;
		}
				
		/**
		 * Runs off the UI thread. Any new state drops the redo branch, whose files are deleted.
		 * While the history is longer than maxUndoRedoCount, and still has more than 3 entries,
		 * the oldest state above the base is deleted.
		 */
		protected final Boolean saveAndTrim(final Object[] params) {
			// Save bitmap to file
			BitmapStorage.saveBytes(EraserActivity.this, fileKey, BitmapStorage.bitmapToBytes(bitmap));

			// Remove all redo images
			while (redoList.size() > 0) {
				BitmapStorage.deleteBytes(EraserActivity.this, (String) redoList.get(0));
				redoList.remove(0);
			}		
			
			// Remove the oldest history images, keeping the base image
			while ((undoList.size() > maxUndoRedoCount) && (undoList.size() > 3)) {

				// With maxUndoRedoCount 10 and 11 keys, index 9, the oldest non-base state, is
				// removed, leaving 10; the base sits at index 10 and is never picked.
				int deleteIndex = undoList.size() - 2;
				BitmapStorage.deleteBytes(EraserActivity.this, (String) undoList.get(deleteIndex));					
				undoList.remove(deleteIndex);
			}
			return null;
		}	
		
		
		/**
		 * Runs on the UI thread once the file is written and the lists trimmed, then re-enables
		 * undo and redo from the new list sizes.
		 */
		protected final void finishSave(final Boolean result) {
			setUndoRedoEnabled(true);
			super.onPostExecute(result);
		}		
		
		@Override
		protected Object doInBackground(Object[] params) {			
		return saveAndTrim(params);           
		}
		
		@Override
		protected void onPostExecute(Object result) {
			finishSave((Boolean) result);
		}

	}	
	/**
	 * Records the current edited bitmap as a new undo state. The buttons stay disabled until
	 * SaveStateTask finishes, so undo and redo cannot change the lists while the task is trimming
	 * them. The key goes into the list and the cache at once, so revert, undo and redo can find it
	 * before its file exists.
	 */
	void saveState() {
		
		// Do not allow changing undo/redo for saving current state
		setUndoRedoEnabled(false); 
		
		// Copy an instance and mark as the ID of results of an operation
		Bitmap saveBitmap = editedBitmap.copy(Bitmap.Config.ARGB_8888, true);
		String fileKey = BitmapStorage.generateFileName();
		// Inserted at index 0 because index 0 is always taken as the state currently shown.
		undoList.add(0, fileKey);
				
		bitmapCache.put(fileKey, saveBitmap);	
		
		// Save states and trim undo array async
		SaveStateTask saveStateTask = new SaveStateTask(saveBitmap, fileKey);			
		saveStateTask.execute();		
	}
	
	
	// Execute after state changed
	void setUndoRedoEnabled(boolean enabled) {
		// Enabled only outside extract mode, and only when there is something to step to.
		if (enabled) {
			// Enable undo button if at least 1 operation saved
			if ((undoList.size() > 1) && !extractMode) {
				undoButton.setEnabled(true);
				// The label counts the states above the base: an undoList of 3 keys shows "2".
				undoButton.setText(undoList.size() - 1 + "");
			} else {
				undoButton.setEnabled(false);
				undoButton.setText("undo");
			}
			
			
			// Enable redo button if at least 1 operation saved
			if ((redoList.size() > 0) && !extractMode) {
				redoButton.setEnabled(true);
				redoButton.setText(redoList.size() + "");
			} else {
				redoButton.setEnabled(false);
				redoButton.setText("redo");
			}
		} else {
			// Disable both buttons while processing 
			undoButton.setEnabled(false);
			redoButton.setEnabled(false);
		}
		
	}
	
	
	// Revert to previous image
	private void revertToLastState() {
		// Redraws the state saved at index 0, discarding unsaved drawing such as a partial stroke;
		// the cache is tried first and the file is loaded only on a miss.
		if (undoList.size() > 0) {
			String fileKey = (String) undoList.get(0);		
			Bitmap revertPic = (Bitmap) bitmapCache.get(fileKey);
			if (revertPic == null) {
				revertPic = BitmapStorage.byteArrayToBitmap(BitmapStorage.loadBytes(EraserActivity.this, fileKey));
				bitmapCache.put(fileKey, revertPic);
			}
			// The canvas is cleared first because drawing a bitmap blends over existing pixels and
			// would leave erased areas covered.
			editedCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
			editedCanvas.drawBitmap(revertPic, 0, 0, null);
			imageView.invalidate();
		}
	}
	
	
	// Restore the last state
	class RestoreTask extends AsyncTask {

		/**
		 * Runs off the UI thread. With a saved history, the last key, the base, becomes
		 * originalBitmap, and the state at index 0 is drawn into a fresh editedBitmap. With no
		 * history, "cropped.bitmapbytes" is loaded, becomes both original and edited image, and is
		 * recorded as the only undo key. It returns false if the base cannot be decoded, which
		 * makes showRestored finish the activity.
		 */
		private Boolean restoreState() {
			long start = System.currentTimeMillis();
			
			if (undoList.size() > 0) {
				// The last key is the base image, which trimming never deletes.
				String fileKey = (String) undoList.get(undoList.size() - 1);
				Bitmap recoverPic = BitmapStorage.byteArrayToBitmap(BitmapStorage.loadBytes(EraserActivity.this, fileKey));
				bitmapCache.put(fileKey, recoverPic);
				// Get image size
				if (recoverPic != null) {
					originalBitmap = recoverPic;
					imageWidth = originalBitmap.getWidth();
					imageHeight = originalBitmap.getHeight();							
				} else { 
					return false;
				}
				// Index 0 is the state the user last saw, which becomes the edited image.
				String baseFileKey = (String) undoList.get(0);
				Bitmap basePic = BitmapStorage.byteArrayToBitmap(BitmapStorage.loadBytes(EraserActivity.this, baseFileKey));
				bitmapCache.put(baseFileKey, basePic);
				editedBitmap = Bitmap.createBitmap((int)imageWidth, (int)imageHeight, Bitmap.Config.ARGB_8888);
				editedCanvas = new Canvas(editedBitmap);
				editedCanvas.drawBitmap(basePic, 0, 0, null);
			} else {
				// Load the cropped base bitmap from storage
				Bitmap recoverPic = BitmapStorage.byteArrayToBitmap(BitmapStorage.loadBytes(EraserActivity.this, "cropped.bitmapbytes"));
				// Get image size
				if (recoverPic != null) {
					originalBitmap = recoverPic;
					imageWidth = originalBitmap.getWidth();
					imageHeight = originalBitmap.getHeight();							
				} else { 
					return false;
				}
				editedBitmap = Bitmap.createBitmap((int)imageWidth, (int)imageHeight, Bitmap.Config.ARGB_8888);
				editedCanvas = new Canvas(editedBitmap);
				editedCanvas.drawBitmap(originalBitmap, 0, 0, null);
				// The base key is stored under its fixed name, not a generated one, so
				// LoadCroppedTask can recognise it and keep its file.
				undoList.add(0, "cropped.bitmapbytes");
				bitmapCache.put("cropped.bitmapbytes", recoverPic);
			}
			
			// Init canvases
			overlayBitmap = Bitmap.createBitmap((int)imageWidth, (int)imageHeight, Bitmap.Config.ARGB_8888);
			// Overlay and marker bitmaps are allocated at the restored image's size.
			overlayCanvas = new Canvas(overlayBitmap);
			markerBitmap = Bitmap.createBitmap((int)imageWidth, (int)imageHeight, Bitmap.Config.ARGB_8888);
			markerCanvas = new Canvas(markerBitmap);
			
			
			// Recover extraction
			if (extractUndoList.size() > 0) {
				// Index 0 is the newest marker state, which is redrawn onto the fresh marker
				// layer.
				String fileKey = (String) extractUndoList.get(0);
				Bitmap basePic = BitmapStorage.byteArrayToBitmap(BitmapStorage.loadBytes(EraserActivity.this, fileKey));
				bitmapCache.put(fileKey, basePic);
				markerCanvas.drawBitmap(basePic, 0, 0, null);
			} 
			//  Init extraction 
			else {
				// With no marker history, the blank marker layer is saved as its first state so
				// the marker lists always have a base entry.
				Bitmap saveBitmap = markerBitmap.copy(Bitmap.Config.ARGB_8888, true);
				
				String fileKey = BitmapStorage.generateFileName();
				bitmapCache.put(fileKey, saveBitmap);				
				extractUndoList.add(0, fileKey);
				
				BitmapStorage.saveBytes(EraserActivity.this, fileKey, BitmapStorage.bitmapToBytes(saveBitmap));
			}
			
			
			// Evaluate max image size and set limited size undo array
			long imageSize = originalBitmap.getByteCount() / 1024;
			// Size in KB, raised to at least 1 so the division below cannot be by zero.
			imageSize = Math.max(imageSize, 1);
			
			long availSize = BitmapStorage.getAvailableKiloBytes(EraserActivity.this);
			// A 1000x1000 ARGB_8888 image is 4,000,000 bytes, or 3906 KB; with 500,000 KB
			// available this gives 500000 / 3906 / 3 = 42, which is then clamped to the range 5 to
			// 200.
			maxUndoRedoCount = (availSize / imageSize) / 3;
			maxUndoRedoCount = Math.max(maxUndoRedoCount, 5);
			maxUndoRedoCount = Math.min(maxUndoRedoCount, 200);
						
			
			// Keep the progress shown for at least 500 ms
        	long duration = System.currentTimeMillis() - start;
			// Pads a fast restore to 500 ms so the progress dialog does not just flash.
			if (duration < 500) {
				try {
					Thread.sleep(500 - duration);
				} catch (InterruptedException e) {
				}
			}			
			
			if (originalBitmap == null || editedBitmap == null) {
				return false;
			}

			return true;
		}

		protected final Boolean doWork(Object[] params) {
			return restoreState();
		}

		/**
		 * Runs on the UI thread. On success the restored bitmaps go to the view, the saved tool is
		 * reselected and the image fades in. The back and next buttons become clickable only when
		 * the fade ends. On failure the activity finishes.
		 */
		protected final void showRestored(Boolean result) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isDestroyed())
				return;
			
			if (result && imageView != null) {
					// Button state depends on the undo list that restoreState just filled.
					setUndoRedoEnabled(true);

					imageView.setBitmap(editedBitmap);
					imageView.setOriginalBitmap(originalBitmap);
					imageView.setMarkerBitmap(markerBitmap);
					
					imageView.invalidate();
					
					
					// This call selects the tool and so enables the seek bars that onCreate
					// disabled.
					updateModeButtons(eraserButtonId, extractorButtonId);
					
					// Fade the image in
					 ObjectAnimator	animator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f, 1f);
					 // The fade runs for 500 ms, from fully transparent to opaque.
					 animator.setDuration(500);
					 animator.addListener(new AnimatorListenerAdapter() {
					      @Override
					      public void onAnimationEnd(Animator animation) {
					    	  if (backImageView != null)
					    		  backImageView.setClickable(true);
							  if (nextImageView != null)
							      nextImageView.setClickable(true);
					      }
					 });
					 
					 // Enable top and down buttons
					 animator.start();		
					 
					 
			} else {
					// Without a decodable base image there is nothing to edit, so the screen
					// closes.
					finish();
			}
			
			dismissProgress();
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return doWork(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showRestored((Boolean) result);
		}

		@Override
		protected final void onPreExecute() {
			progressDialog = new WaitDialog(EraserActivity.this);
			progressDialog.show();
			super.onPreExecute();
		}
	}	

	/**
	 * Safe to call with no dialog created or one already closed, so onDestroy and every task can
	 * call it.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * Starts unclickable and becomes clickable when a load's fade-in animation ends; clicking it
	 * asks before discarding the edit.
	 */
	ImageView backImageView;

	FrameLayout frameLayout;


	ImageView smoothButton;
	/**
	 * Binds views and listeners, builds the paints and the bitmap cache, and reloads history keys
	 * and tool ids from savedInstanceState. Bitmaps are not loaded here; onResume starts
	 * RestoreTask for that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		/*
		 * Initialize activity
		 * Runs on UI thread
		 */
		setContentView(R.layout.demo);
		
		// Status-bar colouring needs API 21, so older versions keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }
		context = this;
		backImageView = (ImageView) findViewById(R.id.ViewBackImg);
		smoothButton = (ImageView) findViewById(R.id.smoothbtn);
		
		canvasFrame = (FrameLayout) findViewById(R.id.framelayout);
		loadAds();
		// The edited bitmap is written on the UI thread before FeatherActivity starts, so the file
		// is complete when that screen reads it.
		smoothButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				BitmapStorage.saveBytes(EraserActivity.this,"erased.bitmapbytes", BitmapStorage.bitmapToBytes(editedBitmap));
				Intent feather=new Intent(EraserActivity.this,FeatherActivity.class);
				
				
				// Request code 999 is the one onActivityResult checks before reloading the cropped
				// image.
				startActivityForResult(feather, 999);
			}
		});
		offsetSeekBar = (SeekBar) findViewById(R.id.eraserOffsetSeekBar);
		offsetTitleView = (TextView) findViewById(R.id.eraserOffsetSeekBarTitleTextView);
		nextImageView = (ImageView) findViewById(R.id.ViewNextImg);
		

		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showStopEditingDialog();
			}
		});		

		// Both top buttons stay unclickable until the image is loaded and its fade-in ends.
		backImageView.setClickable(false);
		
		
		nextImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			    // Puts the view in mode 4, the same mode the zoom tool uses, before SaveResultTask
			    // captures the frame in its onPreExecute.
			    imageView.setMode(4);
			    imageView.invalidate();
				new SaveResultTask().execute();
			}
		});		
		nextImageView.setClickable(false);

		
		frameLayout = (FrameLayout) findViewById(R.id.eraserFrameLayout);
		
		
		isBright = true;
		// A saved value replaces the default of true.
		if (savedInstanceState != null) {
			isBright = savedInstanceState.getBoolean("KEY_OF_IS_BRIGHT");
		}
		
		
		imageView = (EraserImageView) findViewById(R.id.eraserImageView);
		// All drawing input reaches onTouch through this listener.
		imageView.setOnTouchListener(this);
		
		sizeTitleView = (TextView) findViewById(R.id.eraserSeekBarTitleTextView);
		sizeSeekBar = (SeekBar) findViewById(R.id.eraserSeekBar);
		sizeValueView = (TextView) findViewById(R.id.eraserSeekBarValueTextView);
		undoButton = (Button) findViewById(R.id.eraserUndoButton);
		redoButton = (Button) findViewById(R.id.eraserRedoButton);
		
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		
		autoButton = (ImageView) findViewById(R.id.AutoEraserButton);
		manualButton = (ImageView) findViewById(R.id.eraserManualButton);
		repairButton = (ImageView) findViewById(R.id.eraserRepairButton);
		
		zoomButton = (ImageView) findViewById(R.id.eraserZoomButton);
		
		
		autoButton.setOnClickListener(this);
		manualButton.setOnClickListener(this);
		repairButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		
		
		// No tool is selected until a load finishes and updateModeButtons applies eraserButtonId,
		// so touches before then fall through to the marker branch.
		autoButton.setSelected(false);
		manualButton.setSelected(false);
		repairButton.setSelected(false);
		zoomButton.setSelected(false);
		
		
		// Eraser for marker
		markerPaint = new Paint();
		// SRC writes opaque blue over whatever the marker layer held.
		markerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		markerPaint.setStrokeCap(Paint.Cap.ROUND);
		markerPaint.setStrokeJoin(Paint.Join.ROUND);
		markerPaint.setAntiAlias(false);
		markerPaint.setColor(Color.BLUE);
		
		
		// Eraser for image
		erasePaint = new Paint();
		// CLEAR makes covered pixels transparent; antialiasing softens the edges of the cleared
		// area.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setAntiAlias(true);
		
		
		// Inner use
		maskPaint = new Paint();
		// Each output channel is 255 times the input alpha, clamped to 255, so any pixel with
		// alpha above 0 becomes opaque white and a fully transparent pixel stays transparent.
		maskPaint.setColorFilter(
		        new ColorMatrixColorFilter(
		            new ColorMatrix(
		            		new float[] {
		                        0, 0, 0, 255, 0,
		                        0, 0, 0, 255, 0,
		                        0, 0, 0, 255, 0,
		                        0, 0, 0, 255, 0
		                	})));
			// Stroke and shape appearance
		strokePaint = new Paint();
		// Opaque white, so a repair stroke adds full alpha to the mask like the visible pixels do.
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setAntiAlias(true);
		
			// Inner use for shape result
		srcInPaint = new Paint();
		// Keeps source pixels only where the destination already has alpha.
		srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		srcPaint = new Paint();
		// Replaces the destination with the source, transparency included.
		srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		dirtyRect = new Rect();		
		

		// Init seekbar, click listener 									
		offsetSeekBar.setMax(90);
		// The offset starts at its maximum, 90 dip, and the view is given that value before the
		// first touch.
		offsetSeekBar.setProgress(90);
		imageView.setCursorOffsetDip(offsetSeekBar.getProgress());	
		offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				imageView.setCursorOffsetDip(progress);
				imageView.invalidate();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});		
		// Range 0 to 50, used both as the threshold and as the brush width in dip.
		sizeSeekBar.setMax(50);
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The selected tool decides where the value is stored, so a tool must be selected
				// before its value is written into the bar.
				updateSizeLabel();
				
				// Update settings about current button
				if (autoButton.isSelected()) {
					autoThreshold = progress;
				} else {
					eraserWidthDip = progress;	
					// The view takes a radius, half of the width in dip.
					imageView.setCursorRadiusDip(eraserWidthDip / 2);	
				}
				imageView.invalidate();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// User changed auto threshold
				if (autoButton.isSelected()) {
					
					// If the last fill has not been followed by a touch or another button press,
					// it is undone and its file deleted, so the fill below replaces it with the
					// new threshold.
					if (hasPendingEdit) {
						restorePreviousState(EraserActivity.this);
					}												
					
					// Start floodfill
					startFloodFill();
				}
			}
		});		
		
			
		// Init arrays
		int cacheSize = (int)((Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 4L);
		// A quarter of the heap space still free: 256 MB max with 56 MB in use gives 50 MB of
		// cache. Bitmaps are evicted least recently used first; any evicted state is reloaded from
		// its file.
		bitmapCache = new LruCache(cacheSize) {
			@Override
			protected int sizeOf(Object key, Object value) {
				// Measured in bytes, as cacheSize is
				return ((Bitmap) value).getByteCount();
			}
		};
		
		
		// Init states of eraser
		undoList = savedInstanceState != null ?
				savedInstanceState.getStringArrayList("KEY_OF_UNDO_ARRAY_LIST_ERASER") : new ArrayList();
		// Restored lists keep history keys across recreation; their files remain in storage and
		// RestoreTask reloads from them.
		redoList = savedInstanceState != null ?
				savedInstanceState.getStringArrayList("KEY_OF_REDO_ARRAY_LIST_ERASER") : new ArrayList();		
		// Both buttons start disabled until RestoreTask has filled the lists.
		setUndoRedoEnabled(false);
		
		
		// Init states of extractor
		extractUndoList = savedInstanceState != null ?
				savedInstanceState.getStringArrayList("KEY_OF_UNDO_ARRAY_LIST_EXTRACTOR") : new ArrayList();
		extractRedoList = savedInstanceState != null ?
				savedInstanceState.getStringArrayList("KEY_OF_REDO_ARRAY_LIST_EXTRACTOR") : new ArrayList();
				

		// Set the default values
		eraserWidthDip = 15;
		// Defaults here may be overwritten by onRestoreInstanceState, which runs after onCreate.
		autoThreshold = 25;
		if (savedInstanceState != null) {
			eraserButtonId = savedInstanceState.getInt("KEY_OF_SELECTED_ERASER_BUTTON_ID");
			extractorButtonId = savedInstanceState.getInt("KEY_OF_SELECTED_EXTRACTOR_BUTTON_ID");			
		} 
		else {
			// A fresh start selects the manual eraser once the image has loaded.
			eraserButtonId = manualButton.getId();
		}
		
		
		// The size and offset bars stay disabled until updateModeButtons selects a tool.
		setControlsEnabled(false);
		
		
	}


	/*
	 * Delay restoring states until resumed
	 */
	private boolean initialized = false;
	@Override
	protected void onResume() {
		super.onResume();
		
		// Restoring from files happens once per activity instance, on the first resume, after
		// onRestoreInstanceState has run.
		if (!initialized) {
			initialized = true;
			new RestoreTask().execute();	
		}
	}	

	
	@Override
	protected void onStart() {
		super.onStart();
	}
	

	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Any failure reading the values leaves the defaults set in onCreate.
		try {
			eraserWidthDip = savedInstanceState.getDouble("KEY_OF_ERASER_WIDTH_DIP");
			autoThreshold = savedInstanceState.getDouble("KEY_OF_AUTO_THRESHOLD");
		} catch (Exception e) {
		}
	}	
	
	
	/**
	 * Saves the history keys, slider values, brightness flag and selected tool, so the next
	 * instance can rebuild the same state from the files.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Save non-primitive data
		outState.putStringArrayList("KEY_OF_UNDO_ARRAY_LIST_ERASER", undoList);
		outState.putStringArrayList("KEY_OF_REDO_ARRAY_LIST_ERASER", redoList);
		outState.putStringArrayList("KEY_OF_UNDO_ARRAY_LIST_EXTRACTOR", extractUndoList);
		outState.putStringArrayList("KEY_OF_REDO_ARRAY_LIST_EXTRACTOR", extractRedoList);		
		
		// Save slider values
		outState.putDouble("KEY_OF_ERASER_WIDTH_DIP", eraserWidthDip);
		outState.putDouble("KEY_OF_AUTO_THRESHOLD", autoThreshold);
		
		outState.putBoolean("KEY_OF_IS_BRIGHT", isBright);
		
		
		// Save states of tool button
		int id = manualButton.getId();
		// With no tool selected, the manual eraser id is saved.
		if (autoButton.isSelected()) {
			id = autoButton.getId();
		} else if (manualButton.isSelected()) {
			id = manualButton.getId();
		} else if (repairButton.isSelected()) {
			id = repairButton.getId();			
		} else if (zoomButton.isSelected()) {
			id = zoomButton.getId();
		}		
		outState.putInt("KEY_OF_SELECTED_ERASER_BUTTON_ID", id);		
		outState.putInt("KEY_OF_SELECTED_EXTRACTOR_BUTTON_ID", id);
		
		
		super.onSaveInstanceState(outState);
	}	
	
	

	/**
	 * Loads an undo state's file off the UI thread when the cache no longer holds it, then
	 * performs the same list swap as the cached path in onClick.
	 */
	class UndoTask extends AsyncTask {		
			
			final String fileKey;
			UndoTask(String fileKey) {
				this.fileKey = fileKey; 
			}
					
			@Override
			protected final Object doInBackground(Object[] params) {
				
				byte[] bytes = BitmapStorage.loadBytes(EraserActivity.this, fileKey);
				return BitmapStorage.byteArrayToBitmap(bytes);
			}
			
			@Override
			protected final void onPostExecute(final Object result) {
				// A destroyed activity skips the redraw and leaves both lists unchanged.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
				Bitmap undoPic = (Bitmap) result;
				// If the file cannot be decoded, the lists are left as they were and only the
				// buttons are re-enabled.
				if (undoPic != null) {
					// Store bitmap to cache
					bitmapCache.put(fileKey, undoPic);
					editedCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
					editedCanvas.drawBitmap(undoPic, 0, 0, null);
					imageView.invalidate();
					
					// Move the current state to the redo list
					String fileKeySwap = (String) undoList.get(0);
					redoList.add(0, fileKeySwap);
					undoList.remove(fileKeySwap);
				}

				dismissProgress();
				setUndoRedoEnabled(true);
				
				super.onPostExecute(result);
			}
			 
			@Override
			protected final void onPreExecute() {
				progressDialog = new WaitDialog(EraserActivity.this);
				progressDialog.show();
				super.onPreExecute();
			}
	}
	
	
	/**
	 * Loads a redo state's file off the UI thread on a cache miss, then moves its key from
	 * redoList back to the front of undoList.
	 */
	class RedoTask extends AsyncTask {	
		
		String key;
		
		RedoTask(String fileKey) {
			this.key = fileKey; 
		}
				
		@Override
		protected final Object doInBackground(Object[] params) {
			
			byte[] bytes = BitmapStorage.loadBytes(EraserActivity.this, key);
			return BitmapStorage.byteArrayToBitmap(bytes);
		}
		
		@Override
		protected final void onPostExecute(final Object result) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
			Bitmap redoPic = (Bitmap) result;
			if (redoPic != null) {
				// Store bitmap to cache
				bitmapCache.put(key, redoPic);
				editedCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
				editedCanvas.drawBitmap(redoPic, 0, 0, null);
				imageView.invalidate();
				
				// Mark states for a redo operation
				undoList.add(0, key);
				// Removes the key by value; since it came from index 0, the front entry is the one
				// removed.
				redoList.remove(key);
			}
			

			dismissProgress();
			setUndoRedoEnabled(true);
			
			super.onPostExecute(result);
		}
		 
		@Override
		protected final void onPreExecute() {
			progressDialog = new WaitDialog(EraserActivity.this);
			progressDialog.show();
			super.onPreExecute();
		}
	}
	     

    /**
     * Handles undo, redo and the four tool buttons. Undo and redo redraw straight from the cache
     * when they can and fall back to a background load otherwise. Tool changes in extract mode may
     * first ask before discarding markers.
     */
    @Override
    public void onClick(View view) {
    	
		// Clear the pending flood-fill status on pressing any button except the auto button
		if (view.getId() != R.id.AutoEraserButton) {
    		// Any button other than auto ends the chance to redo the last fill with a new
    		// threshold.
    		hasPendingEdit = false;
    	}
	    	    	
    	switch (view.getId()) {

			// Needs at least 2 keys, because index 0 is the state shown now and the base cannot be
			// undone past.
			case R.id.eraserUndoButton: 
				
				// Undo
				if (undoList.size() > 1) {
					
					// Disable buttons for current state
					setUndoRedoEnabled(false);
					
					// Update image view
					String fileKey = (String) undoList.get(1);
					// On a cache hit the swap is done here at once; on a miss UndoTask loads the
					// file and does the same swap.
					Bitmap undoPic = (Bitmap) bitmapCache.get(fileKey);
					if (undoPic != null) {
						editedCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
						editedCanvas.drawBitmap(undoPic, 0, 0, null);
						imageView.invalidate();
						
						// Move the current state to the redo list
						String fileKeySwap = (String) undoList.get(0);
						redoList.add(0, fileKeySwap);
						undoList.remove(fileKeySwap);
						
						setUndoRedoEnabled(true);						
					} else {
						// The buttons stay disabled until UndoTask finishes, so the lists cannot
						// change in the meantime.
						UndoTask undoTask = new UndoTask(fileKey);											
						undoTask.execute();	
					}
				}
				break;

		
			case R.id.eraserRedoButton:
				
				// The state at index 0 is restored and its key returns to the front of undoList.
				if (redoList.size() > 0) {
					

					// Disable buttons for current state
					setUndoRedoEnabled(false);
					
					
					// Update image view
					String fileKey = (String) redoList.get(0);
					Bitmap redoPic = (Bitmap) bitmapCache.get(fileKey);
					
					
					if (redoPic != null) {
						editedCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
						editedCanvas.drawBitmap(redoPic, 0, 0, null);
						imageView.invalidate();
						
						// Notify undo data and enable buttons for current state
						undoList.add(0, fileKey);
						redoList.remove(fileKey);
						
						setUndoRedoEnabled(true);

					} 
					else {
						RedoTask redoTask = new RedoTask(fileKey);				
						redoTask.execute();	
					}
				}
				break;	
		
			
			// All four tools share this path; outside extract mode the tool is switched at once.
			case R.id.AutoEraserButton:
			case R.id.eraserManualButton: 
			case R.id.eraserRepairButton:
			case R.id.eraserZoomButton:
				
				// Directly switch mode if it is not extracting
				if (!extractMode) {
					Log.d("zoom", "isUndoPresses");
					updateModeButtons(view.getId(), (extractorButtonId));
					
					break;
				} 

				// No markers to lose: exit extract mode directly
				if ((extractUndoList.size() < 2) && (extractRedoList.size() == 0)) {
					
					// Delete markers and states of extraction
					exitExtractMode();
					updateModeButtons(view.getId(), (extractorButtonId));
					
					break;
				}
				
				// Ask before losing markers
				new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppAlertDialog))
				.setTitle("Exit Extract Mode ?")
				.setMessage("You will lose marker.")
				.setPositiveButton("EXIT EXTRACT MODE", new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						// Markers are cleared before the tool is switched, just as in the branch
						// above.
						exitExtractMode();
						updateModeButtons(view.getId(), (extractorButtonId));
					}
				})
				.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						// Do nothing 
						return;
					}
				})
				.show();
				
				break;
			
			default:				
				break;				
			}    	
		}


	// Release extraction states 
	// Restore undo / redo mode
	// Clear extraction markers in cache and files
	final void exitExtractMode() {
			
		// Leaves extract mode, saves a pending edit, re-enables undo and redo, rebinds the
		// original bitmap to the view and clears marker history in the background.
		extractMode = false;
		
		// Saving before setUndoRedoEnabled lets the new state count toward the button labels.
		if (pendingSave) {
			pendingSave = false;
		
			// New edited image
			saveState();
		}
	
		// Enable undo and redo buttons
		setUndoRedoEnabled(true);
			
		// Bind objects of new states
		imageView.setOriginalBitmap(originalBitmap);
		
		// Clear markers and exit extract mode
		new ClearCacheTask().execute();		
	}
	
	
	/**
	 * Swaps each tool's pressed and normal drawables, sets the selection flags, loads the tool's
	 * value into the shared seek bar and sets the view mode. Selection is set before setProgress
	 * because the bar's listener decides from autoButton where to store the value. An id that
	 * matches no tool changes nothing but the redraw.
	 */
	final void updateModeButtons(int buttonId, int lastId) {
        // Erasers
		if (buttonId == autoButton.getId()) {
           
			autoButton.setImageResource(R.drawable.auto_presed);
			manualButton.setImageResource(R.drawable.eraser_in);
			repairButton.setImageResource(R.drawable.repair);
			zoomButton.setImageResource(R.drawable.zoom);
			
			autoButton.setSelected(true);
			manualButton.setSelected(false);
			repairButton.setSelected(false);
			zoomButton.setSelected(false);
			// Auto shows the threshold and the view mode 1, without repair.
			sizeTitleView.setText("auto_threshold");
			sizeSeekBar.setProgress((int) autoThreshold);
			updateSizeLabel();
			imageView.setMode(1);
	        imageView.setRepairMode(false);
	        setControlsEnabled(true);
			
		} else if (buttonId == manualButton.getId()) {

	        
			autoButton.setImageResource(R.drawable.auto);
			manualButton.setImageResource(R.drawable.eraser_presed);
			repairButton.setImageResource(R.drawable.repair);
			zoomButton.setImageResource(R.drawable.zoom);
			
			autoButton.setSelected(false);
			manualButton.setSelected(true);
			repairButton.setSelected(false);
			zoomButton.setSelected(false);
			sizeTitleView.setText("manual_size");
			// The manual eraser and repair both take their value from eraserWidthDip, so the brush
			// width carries over between them.
			sizeSeekBar.setProgress((int) eraserWidthDip);
			updateSizeLabel();
			imageView.setMode(2);
			imageView.setRepairMode(false);
	        setControlsEnabled(true);
			
		}else if (buttonId == repairButton.getId()) {
            
			
			autoButton.setImageResource(R.drawable.auto);
			manualButton.setImageResource(R.drawable.eraser_in);
			repairButton.setImageResource(R.drawable.repair_presed);
			zoomButton.setImageResource(R.drawable.zoom);
			
			autoButton.setSelected(false);
			manualButton.setSelected(false);
			repairButton.setSelected(true);
			zoomButton.setSelected(false);
			sizeTitleView.setText("repair_size");
			sizeSeekBar.setProgress((int) eraserWidthDip);
			updateSizeLabel();
			// Repair uses mode 3 and turns on the view's repair flag.
			imageView.setMode(3);
	        imageView.setRepairMode(true);
	        setControlsEnabled(true);
			
		}else if (buttonId == zoomButton.getId()) {
            
	        
			autoButton.setImageResource(R.drawable.auto);
			manualButton.setImageResource(R.drawable.eraser_in);
			repairButton.setImageResource(R.drawable.repair);
			zoomButton.setImageResource(R.drawable.zoom_presed);
			
			autoButton.setSelected(false);
			manualButton.setSelected(false);
			repairButton.setSelected(false);
			zoomButton.setSelected(true);
			// Zoom uses no seek-bar value, so the bars are disabled; the repair flag is left as it
			// was.
			imageView.setMode(4);
	        setControlsEnabled(false);
	        
    	}
		
	
		imageView.invalidate();
    }	

	
	/**
	 * Undoes the last saved state for good: the state at index 1 is redrawn, the front key is
	 * removed from the list and its file is deleted in the background. Nothing is pushed to redo,
	 * and with fewer than 2 keys nothing happens.
	 */
	void restorePreviousState(EraserActivity activity) {
		if (activity.undoList.size() > 1) {
			String fileKey = (String) activity.undoList.get(1);		
		
			Bitmap undoPic;
				// Falls back to decoding the file on a cache miss and caches the result for later
				// undos.
				undoPic = (Bitmap) activity.bitmapCache.get(fileKey);
				if (undoPic == null) {
				undoPic = BitmapStorage.byteArrayToBitmap(BitmapStorage.loadBytes(activity, fileKey));
				activity.bitmapCache.put(fileKey, undoPic);
				} 
			activity.editedCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
			activity.editedCanvas.drawBitmap(undoPic, 0, 0, null);
			
			// Delete the file
			String fileKeySwap = (String) undoList.remove(0);
			// The file is deleted off the UI thread; the key has already left the list.
			new DeleteFileTask(fileKeySwap).execute();				
		}
	}	
	

	// Updated while modifying
	final void updateSizeLabel() {
		// Pads single digits with a leading space: 5 shows as " 5" and 12 as "12".
		int progress = sizeSeekBar.getProgress();
		if (progress < 10 ) {
			sizeValueView.setText(" " + progress);
		} else {
			sizeValueView.setText(String.valueOf(progress));
		}		
	}	
	
	
	/**
	 * Starts a flood fill at the cursor, limited to the part of the image visible in the view. It
	 * returns without doing anything if there is no visible region, if the seed is not at least 1
	 * pixel inside its bounds, or if the seed pixel is fully transparent.
	 */
	final void startFloodFill() {
		
		// Init variables
		int seedX = (int) imageView.getCursorPointXOnImage();
		int seedY = (int) imageView.getCursorPointYOnImage();
		// A null region means nothing of the image is visible, so no fill is made.
		Rect roi = imageView.getVisibleRectOnImage();
		if (roi == null) 
			return;
		
		int roiLeft = roi.left;
		int roiTop = roi.top;
		int roiRight = roi.right;
		int roiBottom = roi.bottom;
		
		// An ROI of left 50, right 250 gives a width of 200; a seed must then lie between x = 51
		// and x = 249.
		int roiWidth = roiRight - roiLeft;
		int roiHeight = roiBottom - roiTop;
		
		// The selected area is out of roi
		if ((roiWidth == 0) || (roiHeight == 0) ||
			(seedX < (roiLeft + 1)) || (seedY < (roiTop + 1)) ||
			(seedX > (roiRight - 1)) || (seedY > (roiBottom - 1)))
			return;
		
		// Skip transparent area
		int pickColor = editedBitmap.getPixel(seedX, seedY);
		// A fully transparent seed pixel is already erased, so no fill is started there.
		if (Color.alpha(pickColor) == 0)
			return;	
		
		// Execute the flood-fill
		FloodFillTask floodFillTask = new FloodFillTask(roiWidth, seedY, roiTop, seedX, roiLeft, roiHeight);
		// The task snapshots the ROI and seed now; moving the cursor later does not change this
		// fill.
		floodFillTask.execute();		
	}
	

	/**
	 * Only an OK result to request 999, from the FeatherActivity launch, reloads the image; other
	 * results leave the edit as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Load the cropped image; 
		if ((resultCode == RESULT_OK) && (requestCode == 999)) {
			 new LoadCroppedTask().execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Makes the reply from FeatherActivity the new starting point. The image in
	 * "cropped.bitmapbytes" replaces both the original and the edited bitmap. Every other history
	 * file is deleted and the undo history is reduced to that key alone.
	 */
	class LoadCroppedTask extends AsyncTask {			

		private Boolean loadCroppedImage() {
			long start = System.currentTimeMillis();
			
			
			// Load the cropped base bitmap from storage
			Bitmap croppedPic = BitmapStorage.byteArrayToBitmap(BitmapStorage.loadBytes(EraserActivity.this, "cropped.bitmapbytes"));
			// If the file cannot be decoded, the task returns false and showLoadedImage finishes
			// the activity.
			if (croppedPic != null) {
				originalBitmap = croppedPic;	
				imageWidth = originalBitmap.getWidth();
				imageHeight = originalBitmap.getHeight();							
			} else { 
				return false;
			}
			editedBitmap = Bitmap.createBitmap((int)imageWidth, (int)imageHeight, Bitmap.Config.ARGB_8888);
			editedCanvas = new Canvas(editedBitmap);
			editedCanvas.drawBitmap(originalBitmap, 0, 0, null);
			// The feathered image is the new base: earlier states and their files go, except the
			// base file, which now holds it.
			undoList.addAll(redoList);
			// Redo keys are merged in first, so their files are deleted by the loop below as well.
			redoList.clear();
			// Each key is removed from the front; every file except the base's fixed name is
			// deleted, because that file now holds the new image.
			while (undoList.size() > 0) {
				if (!"cropped.bitmapbytes".equals(undoList.get(0)))
					BitmapStorage.deleteBytes(EraserActivity.this, (String) undoList.get(0));
				undoList.remove(0);
			}
			// The base key is added back as the only entry, so the undo button starts disabled.
			undoList.add(0, "cropped.bitmapbytes");
			bitmapCache.put("cropped.bitmapbytes", croppedPic);
			
			// Init canvases
			overlayBitmap = Bitmap.createBitmap((int)imageWidth, (int)imageHeight, Bitmap.Config.ARGB_8888);
			// Overlay and marker bitmaps are rebuilt because the new image may differ in size.
			overlayCanvas = new Canvas(overlayBitmap);
			markerBitmap = Bitmap.createBitmap((int)imageWidth, (int)imageHeight, Bitmap.Config.ARGB_8888);
			markerCanvas = new Canvas(markerBitmap);			

						
			// Evaluate max image size and leave limited size undo / redo buffer
			long imageSize = originalBitmap.getByteCount() / 1024;
			// The history limit is recomputed for the new image size, in the same way RestoreTask
			// does it.
			imageSize = Math.max(imageSize, 1);
			
			long availSize = BitmapStorage.getAvailableKiloBytes(EraserActivity.this);
			maxUndoRedoCount = (availSize / imageSize) / 3;
			maxUndoRedoCount = Math.max(maxUndoRedoCount, 5);
			maxUndoRedoCount = Math.min(maxUndoRedoCount, 200);
						
			
			// Keep the progress shown for at least 500 ms
        	long duration = System.currentTimeMillis() - start;
			if (duration < 500) {
				try {
					Thread.sleep(500 - duration);
				} catch (InterruptedException e) {
				}
			}				
				
			if (originalBitmap == null || editedBitmap == null) {
				return false;
			}					
				
			return true;
		}
			
			
		protected final Boolean doWork(Object[] params) {		
			return loadCroppedImage();
		}

		/**
		 * Runs on the UI thread. It binds the new bitmaps to the view, reselects the saved tool
		 * and fades the image in, making the back and next buttons clickable when the fade ends;
		 * on failure it finishes the activity.
		 */
		protected final void showLoadedImage(Boolean result) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isDestroyed())
				return;
			
			// 1. Set bitmap and invalidate
			// 2. Set buttons to initial status
			// 3. Play fade-in animation
			if (result && imageView != null) {
				setUndoRedoEnabled(true);
				imageView.setBitmap(editedBitmap);
				imageView.setOriginalBitmap(originalBitmap);
				imageView.setMarkerBitmap(markerBitmap);
				
				imageView.invalidate();
					
				
				updateModeButtons(eraserButtonId, extractorButtonId);
				
				
				 ObjectAnimator	animator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f, 1f);
				 animator.setDuration(500);
				 animator.addListener(new AnimatorListenerAdapter() {
				      @Override
				      public void onAnimationEnd(Animator animation) {
				    	  if (backImageView != null)
				    		  backImageView.setClickable(true);
						  if (nextImageView != null)
						      nextImageView.setClickable(true);
				      }
				 });
				 
				 // Enable top and down buttons
				animator.start();		
				 
			} else {
				finish();
			}
			
			dismissProgress();
			super.onPostExecute(result);
		}						

		@Override
		protected Object doInBackground(Object[] params) {
			return doWork(params);
		}


		@Override
		protected final void onPostExecute(Object result) {
			showLoadedImage((Boolean) result);
		}
		

		@Override
		protected final void onPreExecute() {
			// Show modal progress dialog
			progressDialog = new WaitDialog(EraserActivity.this);
			progressDialog.show();
			super.onPreExecute();
		}
	}
	
	/**
	 * Set in onCreate; SaveResultTask's wait dialog is built with it.
	 */
	Context context;
	
	
	/**
	 * Clicking it saves the result and leaves; like the back button it waits for the fade-in
	 * before becoming clickable.
	 */
	ImageView nextImageView;
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Asks before leaving; only the positive button finishes the activity, and cancel just closes
	 * the dialog.
	 */
	public final void showStopEditingDialog() {
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppAlertDialog))
		.setTitle("Stop Editing ?")
		.setMessage("You will lose the edited image.")
		.setPositiveButton("STOP EDITING", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				finish();	
			}
		})
		.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				
			}
		})
		.show();
	}
	
	/**
	 * Captures the framed canvas on the UI thread, writes the edited bitmap off it, then shows the
	 * interstitial ad if it is ready and finishes with RESULT_OK.
	 */
	public class SaveResultTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {			
			
			// The erased bitmap is also written to storage for the next screen.
			BitmapStorage.saveBytes(EraserActivity.this,"erased.bitmapbytes", BitmapStorage.bitmapToBytes(editedBitmap));
			
			// The result string is null.
			return null;  
			
		}

		/**
		 * The ad is shown before finish, so it opens over the screen that appears next.
		 */
		protected void onDone( String result) {
			super.onPostExecute(result);
			dismissProgress();

			
			// Any exception from showing the ad is swallowed, so the result is still set and the
			// activity still finishes.
			try{
				 if(interstitialAd.isLoaded())
						interstitialAd.show();
				
			}catch(Exception e){}
			setResult(RESULT_OK);
			finish();
			
		}

		@Override
		protected void onPostExecute(String result) {
			onDone(result);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The framed canvas is captured from the drawing cache here, on the UI thread.
			canvasFrame.setDrawingCacheEnabled(true);

			// The drawing cache is copied before it is disabled, because disabling the cache
			// releases its bitmap.
			Bitmap frame = Bitmap.createBitmap(canvasFrame.getDrawingCache());

			canvasFrame.setDrawingCacheEnabled(false);
			// The frame capture is handed on through SuitConfig, separately from the erased bitmap
			// file.
			SuitConfig.croppedBitmap=frame;
			
			// The dialog is built from the stored context and titled before being shown.
			progressDialog = new WaitDialog(context);
			progressDialog.setTitle("Please Wait ...");
            progressDialog.show();
		}
	}
}
