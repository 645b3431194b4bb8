/*
 * Loads an erased image from internal storage, smooths its edges with native pixel passes at a
 * level the user picks, and saves the result. LoadTask reads "erased.bitmapbytes" into an
 * untouched originalBitmap and a working editedBitmap, smooths the working copy, fades the view
 * in, and only then enables the back and done buttons. Each smooth button sets smoothValue and
 * starts a SmoothTask. Every pass rebuilds editedBitmap from originalBitmap, so choosing a level
 * replaces the earlier result instead of adding to it. SaveTask writes editedBitmap to
 * "cropped.bitmapbytes", publishes it through SuitConfig.previewBitmap, and finishes with
 * RESULT_OK on success. smoothValue is kept across recreation through the saved instance state.
 */
package com.ixdator.android.eraser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradevo.iplphoto.suit.R;
import com.dradevo.iplphoto.suit.SuitConfig;

@SuppressLint("ClickableViewAccessibility")
public class FeatherActivity extends Activity
{
	private ImageView smoothButton1;
	private ImageView smoothButton3;
	private ImageView smoothButton5;
	
	/**
	 * Saved to and restored from the instance state under "KEY_OF_IS_BRIGHT".
	 */
	boolean isBright;
	
	/**
	 * The number of rounds applySmoothing runs. The buttons set it to 1, 3 or 5, and 0 leaves the
	 * pixels unchanged.
	 */
	int smoothValue;
	EraserImageView imageView;
	
	/**
	 * Holds the source pixels that every smoothing pass starts from; applySmoothing only reads it.
	 */
	Bitmap originalBitmap;
	/**
	 * Holds the smoothed result that the view shows and SaveTask stores. It is replaced by a fresh
	 * copy before each smoothing run.
	 */
	Bitmap editedBitmap;
	
	FrameLayout frameLayout;
	/**
	 * Shared by LoadTask and SmoothTask, and closed through dismissProgress. SaveTask uses its own
	 * dialog instead.
	 */
	WaitDialog progressDialog;
	
	/**
	 * These defaults are partly overwritten in onCreate, which sets isBright to false or to the
	 * saved value.
	 */
	public FeatherActivity()
	{
		smoothValue = 1;
		isBright = true;
	}
	
	private void dismissProgress()
	{
		if ((progressDialog != null) && (progressDialog.isShowing()))
			progressDialog.dismiss();
	}
	
	/**
	 * Each native pass reads srcPixels and writes dstPixels. Both arrays hold width * height ARGB
	 * ints in rows, as getPixels fills them with a stride of width.
	 */
	public native void nativeClip1Px(int[] srcPixels, int[] dstPixels, int width, int height);

	public native void nativeRemoveSpike(int[] srcPixels, int[] dstPixels, int width, int height);

	public native void nativeSmooth(int[] srcPixels, int[] dstPixels, int width, int height);
	
	private class LoadTask extends AsyncTask<Object, Object, Boolean>
	{
		private LoadTask()
		{
		}

		/**
		 * Returns false when the file is missing or fails to decode, because byteArrayToBitmap
		 * returns null for a null array. Any exception also gives false.
		 */
		protected Boolean loadInBackground(Object[] params)
		{
			Boolean result = false;
			try
			{
				Bitmap loadedBitmap = BitmapStorage.byteArrayToBitmap(BitmapStorage.loadBytes(FeatherActivity.this, "erased.bitmapbytes"));
				if (loadedBitmap != null)
				{
					// Both copies are mutable ARGB_8888, so applySmoothing can call setPixels on
					// editedBitmap.
					originalBitmap = loadedBitmap.copy(Bitmap.Config.ARGB_8888, true);
					editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
					
					// Runs on the background thread with the smoothValue set in onCreate, either 1
					// or the restored value, so the first image shown is already smoothed.
					applySmoothing();
					
					if ((originalBitmap != null) && (editedBitmap != null))
					{
						result = true;
					}
				}
			}
			catch (Exception e)
			{
			}
			
			return result;
		}

		@SuppressWarnings("deprecation")
		protected final void onLoadResult(Boolean result)
		{
			dismissProgress();
			
			// The activity closes when loading failed, because there is nothing to edit.
			if ((!result) || (imageView == null))
			{
				finish();
			}
			else
			{
				imageView.setBitmap(editedBitmap);
				imageView.invalidate();

				// Fades the image in over 500 ms once the smoothed bitmap is set, then enables back and done.
				ObjectAnimator anim = ObjectAnimator.ofFloat(imageView, View.ALPHA, new float[] { 0.0F, 1.0F });
				anim.setDuration(500L);
				anim.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						findViewById(R.id.featherTitleAndBackButton).setClickable(true);
						findViewById(R.id.featherDoneButton).setClickable(true);
					}

				});
				anim.start();
			}

			super.onPostExecute(result);
		}

		@Override
		protected final void onPreExecute()
		{
			progressDialog = new WaitDialog(FeatherActivity.this);
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... arg0)
		{
			return loadInBackground(arg0);
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			onLoadResult(result);
		}
	}
	
	private class SaveTask extends AsyncTask<Object, Object, Boolean>
	{
		WaitDialog dialog;

		/**
		 * Deletes any old file first. The result reflects only saveBytes, but previewBitmap is set
		 * even when the save fails.
		 */
		protected final Boolean saveInBackground(Object[] params)
		{
			Boolean result = true;

			BitmapStorage.deleteBytes(FeatherActivity.this, "cropped.bitmapbytes");
			
			result = BitmapStorage.saveBytes(FeatherActivity.this, "cropped.bitmapbytes", BitmapStorage.bitmapToBytes(editedBitmap));

			SuitConfig.previewBitmap = editedBitmap;
			
			return result;
		}

		protected final void onSaveResult(Boolean result)
		{
			// On failure the activity stays open, so the user can tap done again.
			dialog.dismiss();

			if (result)
			{
				setResult(RESULT_OK);
				finish();
			}

			dismissProgress();

			super.onPostExecute(result);
		}

		@Override
		protected final void onPreExecute()
		{
			// This dialog is separate from progressDialog, so the dismissProgress call in
			// onSaveResult does not close it; onSaveResult dismisses it explicitly.
			dialog = new WaitDialog(FeatherActivity.this);
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... arg0)
		{
			return saveInBackground(arg0);
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			onSaveResult(result);
		}

	}

	class SmoothTask extends AsyncTask<Object, Object, Boolean> {
		SmoothTask() {
		}

		@SuppressWarnings("deprecation")
		protected final Boolean smoothInBackground(Object[] params) {
			// Runs on the background thread, into a new bitmap, so the view never draws one
			// half written. The returned value is ignored by onSmoothResult.
			editedBitmap = editedBitmap.copy(Bitmap.Config.ARGB_8888, true);
			applySmoothing();
			return null;
		}

		protected final void onSmoothResult(Boolean result) {
			if (imageView != null) {
				// The view is handed the new editedBitmap and redrawn.
				imageView.setBitmap(editedBitmap);
				imageView.invalidate();
			}

			dismissProgress();

			super.onPostExecute(result);
		}

		@Override
		protected final void onPreExecute() {
			progressDialog = new WaitDialog(FeatherActivity.this);
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... arg0) {
			return smoothInBackground(arg0);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onSmoothResult(result);
		}
	}
	
	static {
		// Loads the native library behind the three native methods once, when the class is
		// initialized, before any instance can call them.
		System.loadLibrary("eraser");
	}
	
	// Runs (smoothValue - 1) spike-removal/clip passes, then a final smoothing pass, into editedBitmap.
	final void applySmoothing()
	{
		// The size comes from originalBitmap. editedBitmap must have the same size, because
		// setPixels below covers the full width by height.
		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();

		int[] srcPixels;
		int[] dstPixels;

		// Level 0 skips all native passes, and dstPixels aliases srcPixels, so the original pixels
		// are written back unchanged.
		if (smoothValue == 0)
		{
			srcPixels = new int[width * height];
			originalBitmap.getPixels(srcPixels, 0, width, 0, 0, width, height);
			dstPixels = srcPixels;
		}
		else
		{
			srcPixels = new int[width * height];
			originalBitmap.getPixels(srcPixels, 0, width, 0, 0, width, height);

			// dstPixels must match srcPixels in length, because each pass's output is copied back
			// over the whole of srcPixels.
			dstPixels = srcPixels.clone();

			int rounds = smoothValue;
			// Tracing smoothValue 3: the loop runs for rounds 3 and 2, giving two spike and clip
			// pairs, then the final spike removal and smoothing. With 1, or any negative value,
			// the loop is skipped.
			while (rounds > 1)
			{
				nativeRemoveSpike(srcPixels, dstPixels, width, height);
				// Copying the output back makes the next pass read the latest result and not the
				// original pixels.
				System.arraycopy(dstPixels, 0, srcPixels, 0, dstPixels.length);
				nativeClip1Px(srcPixels, dstPixels, width, height);
				System.arraycopy(dstPixels, 0, srcPixels, 0, dstPixels.length);
				rounds--;
			}

			nativeRemoveSpike(srcPixels, dstPixels, width, height);
			System.arraycopy(dstPixels, 0, srcPixels, 0, dstPixels.length);
			// The final result stays in dstPixels, which is what gets written to editedBitmap, so no
			// copy back is needed.
			nativeSmooth(srcPixels, dstPixels, width, height);
		}

		editedBitmap.setPixels(dstPixels, 0, width, 0, 0, width, height);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smoothdemo);

		// On API 21 and above, the status bar is drawn by the app and coloured to match the top
		// bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
		}

		ImageView doneButton = (ImageView) findViewById(R.id.featherDoneButton);
		ImageView backButton = (ImageView) findViewById(R.id.featherTitleAndBackButton);

		OnClickListener backOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		};

		backButton.setOnClickListener(backOnClickListener);

		// Both buttons stay inert until LoadTask's fade-in ends, so done cannot start a save
		// before editedBitmap exists.
		backButton.setClickable(false);
		doneButton.setClickable(false);

		doneButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new SaveTask().execute();
			}
		});

		frameLayout = (FrameLayout) findViewById(R.id.featherFrameLayout);

		isBright = false;
		if (savedInstanceState != null)
		{
			isBright = savedInstanceState.getBoolean("KEY_OF_IS_BRIGHT");
		}

		imageView = (EraserImageView) findViewById(R.id.featherImageView);

		imageView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touches are passed straight to the image view's own handler, and its return
				// value decides whether the event is consumed.
				return imageView.handleTouch(event);
			}
		});

		smoothButton1 = (ImageView) findViewById(R.id.featherSmoothButton_1);
		smoothButton3 = (ImageView) findViewById(R.id.featherSmoothButton_3);
		smoothButton5 = (ImageView) findViewById(R.id.featherSmoothButton_5);

		smoothButton1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				smoothValue = 1;
				new SmoothTask().execute();
			}
		});

		smoothButton3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				smoothValue = 3;
				new SmoothTask().execute();
			}
		});

		smoothButton5.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				smoothValue = 5;
				new SmoothTask().execute();
			}
		});

		// The restored level is read before LoadTask starts, so the first load smooths with it.
		if (savedInstanceState != null)
		{
			smoothValue = savedInstanceState.getInt("KEY_OF_SMOOTH_VALUE");
		}

		// Loading runs last, after the views and smoothValue are ready. LoadTask's callbacks use
		// imageView and the two buttons.
		new LoadTask().execute();
	}
	
	@Override
	protected void onDestroy()
	{
		// Closes any progress dialog still showing, so it does not outlive the activity's window.
		dismissProgress();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// These keys must match the ones onCreate reads back.
		outState.putInt("KEY_OF_SMOOTH_VALUE", smoothValue);
		outState.putBoolean("KEY_OF_IS_BRIGHT", isBright);
		super.onSaveInstanceState(outState);
	}

}
