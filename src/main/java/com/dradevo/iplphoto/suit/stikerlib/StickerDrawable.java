/*
 * Pairs a drawable with a transform matrix. draw applies the matrix to the drawable at its own
 * bounds, and contains maps those same bounds through the matrix for hit testing, so what is drawn
 * and what can be touched stay in step.
 */
package com.dradevo.iplphoto.suit.stikerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One sticker on a StickerView: a drawable at its own size, placed by a matrix.
 */
public class StickerDrawable {

    Drawable drawable;
    Matrix matrix = new Matrix();

    public StickerDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    boolean contains(float x, float y) {
        RectF rect = new RectF(drawable.getBounds());
        // mapRect gives the axis-aligned box around the mapped bounds. If the matrix rotates the
        // sticker, a touch just outside a corner can still count as a hit.
        matrix.mapRect(rect);
        return rect.contains(x, y);
    }
}
