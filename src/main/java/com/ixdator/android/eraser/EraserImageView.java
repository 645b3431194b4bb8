/*
 * Draws up to three bitmaps through one matrix: the fit of the edited bitmap into the view,
 * followed by the user's pan and zoom held in transform. The same matrix, inverted, turns the
 * cursor's point and radius from view pixels into bitmap pixels for the code that edits the
 * bitmap, and gives the part of the bitmap that is on screen. Gestures change only transform, and
 * the setters only store values, so a caller must invalidate the view itself to see a setter's
 * effect.
 */
package com.ixdator.android.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the edited bitmap fitted to the view under a pan / zoom matrix, with the brush cursor of
 * the eraser. Mode 1 auto, 2 manual, 3 repair, 4 zoom; the cursor is drawn in modes 1 to 3.
 */
public class EraserImageView extends View {

	/**
	 * The image being edited. Nothing is drawn until it is set, and its size defines the fit.
	 */
	Bitmap bitmap;
	/**
	 * Drawn faintly beneath the edited bitmap, and only in repair mode.
	 */
	Bitmap originalBitmap;
	/**
	 * Overlay drawn at full opacity on top, in the same bitmap coordinates.
	 */
	Bitmap markerBitmap;

	int mode;
	boolean repairMode;

	// Cursor, in view pixels
	float touchX;
	float touchY;
	/**
	 * Held in view pixels after the setters multiply dip by density; for example, 50 dip on a
	 * density of 2 gives 100 px.
	 */
	double cursorOffset;
	double cursorRadius;

	// Pan and zoom applied after fitting the bitmap to the view
	final Matrix transform = new Matrix();
	float lastX;
	float lastY;
	float lastSpacing;

	final Paint originalPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public EraserImageView(Context context) {
		this(context, null);
	}

	public EraserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An alpha of 60 out of 255, about 24 percent, so the original shows only faintly.
		originalPaint.setAlpha(60);
		cursorPaint.setStyle(Paint.Style.STROKE);
		// A 2 dip stroke, converted to pixels.
		cursorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		cursorPaint.setColor(Color.BLUE);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setOriginalBitmap(Bitmap bitmap) {
		originalBitmap = bitmap;
	}

	public void setMarkerBitmap(Bitmap bitmap) {
		markerBitmap = bitmap;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setRepairMode(boolean repairMode) {
		this.repairMode = repairMode;
	}

	public void setCursorOffsetDip(double dip) {
		cursorOffset = dip * getResources().getDisplayMetrics().density;
	}

	public void setCursorRadiusDip(double dip) {
		cursorRadius = dip * getResources().getDisplayMetrics().density;
	}

	// The touch point; the cursor sits cursorOffset above it
	public void setXY_Cordinate(float x, float y) {
		touchX = x;
		touchY = y;
	}

	// Bitmap pixels to view pixels
	final Matrix getImageMatrix() {
		Matrix matrix = new Matrix();
		if (bitmap != null) {
			// CENTER keeps the aspect ratio and centres the result. For example, a 1000×500 bitmap
			// in a 500×500 view is scaled by 0.5 to 500×250 and moved down 125.
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		// postConcat applies transform after the fit, so pan and zoom act in view pixels.
		matrix.postConcat(transform);
		return matrix;
	}

	final float[] getCursorPointOnImage() {
		Matrix inverse = new Matrix();
		// If the matrix cannot be inverted, invert leaves inverse as the identity, so the view
		// point is returned unchanged.
		getImageMatrix().invert(inverse);
		// For example, with the fit above and no pan, a finger at (250, 300) with an offset of 50
		// gives the view point (250, 250). That maps to bitmap pixel (500, 250).
		float[] point = { touchX, (float) (touchY - cursorOffset) };
		inverse.mapPoints(point);
		return point;
	}

	public double getCursorPointXOnImage() {
		return getCursorPointOnImage()[0];
	}

	public double getCursorPointYOnImage() {
		return getCursorPointOnImage()[1];
	}

	public double getCursorRadiusOnImage() {
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		// At a fit of 0.5 and a zoom of 2, the overall scale is 1, so a 40 px cursor covers 40
		// bitmap pixels.
		return inverse.mapRadius((float) cursorRadius);
	}

	// The part of the bitmap in view, in bitmap pixels; null if none
	public Rect getVisibleRectOnImage() {
		if (bitmap == null)
			return null;
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		RectF visible = new RectF(0, 0, getWidth(), getHeight());
		inverse.mapRect(visible);
		Rect rect = new Rect();
		// roundOut widens the rectangle to whole pixels, so a partly shown pixel is included.
		// intersect then clips to the bitmap and returns false when there is no overlap, for
		// example when the image has been panned fully off screen.
		visible.roundOut(rect);
		if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
			return null;
		return rect;
	}

	// One finger pans, two fingers pinch-zoom around their middle
	public boolean handleTransformTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// From the second finger on, the position tracked is the midpoint of pointers 0
				// and 1, and spacing is the distance between them.
				lastX = (event.getX(0) + event.getX(1)) / 2;
				lastY = (event.getY(0) + event.getY(1)) / 2;
				lastSpacing = spacing(event);
				break;

			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				if (event.getPointerCount() > 1) {
					x = (event.getX(0) + event.getX(1)) / 2;
					y = (event.getY(0) + event.getY(1)) / 2;
					float spacing = spacing(event);
					// Zero spacing would divide by zero or shrink the image to nothing, so in that
					// case only the scaling is skipped.
					if (lastSpacing > 0 && spacing > 0) {
						float scale = spacing / lastSpacing;
						// Scales about the previous midpoint, and the translate below then adds
						// the midpoint's shift. For example, spacing that grows from 50 to 100
						// doubles the size around the old midpoint.
						transform.postScale(scale, scale, lastX, lastY);
					}
					lastSpacing = spacing;
				}
				transform.postTranslate(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				invalidate();
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// Go on panning with the finger that stays
				int stay = event.getActionIndex() == 0 ? 1 : 0;
				// Without this reset, the next move would jump by the distance between the lifted
				// finger and the one that stays.
				lastX = event.getX(stay);
				lastY = event.getY(stay);
				break;
		}
		// Every event is reported as consumed, so the rest of the gesture keeps arriving here.
		return true;
	}

	// The feather screen's viewing gestures
	public boolean handleTouch(MotionEvent event) {
		return handleTransformTouch(event);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null)
			return;

		canvas.save();
		canvas.concat(getImageMatrix());
		// The faint original is drawn first and the edited bitmap over it, so the original shows
		// through wherever the edited bitmap is transparent. The marker is drawn last.
		if (repairMode && originalBitmap != null)
			canvas.drawBitmap(originalBitmap, 0, 0, originalPaint);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		if (markerBitmap != null)
			canvas.drawBitmap(markerBitmap, 0, 0, null);
		canvas.restore();

		// Drawn after restore, in view pixels, so the circle keeps the same screen size at any
		// zoom.
		if (mode >= 1 && mode <= 3)
			canvas.drawCircle(touchX, (float) (touchY - cursorOffset), (float) cursorRadius, cursorPaint);
	}
}
