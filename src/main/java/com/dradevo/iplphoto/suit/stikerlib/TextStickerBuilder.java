/*
 * The setters only store settings in the paint and fields, and nothing is drawn until build runs.
 * build must be called before the builder is passed to StickerView.addTextSticker, which reads
 * textDrawable. It sizes a bitmap to the text, stretches the optional background to that size, and
 * draws the text over it.
 */
package com.dradevo.iplphoto.suit.stikerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Collects a text, its colour, typeface and alignment over a background drawable; build() lays the
 * text out and draws both into the drawable that StickerView.addTextSticker places.
 */
public class TextStickerBuilder {

    Context context;
    Drawable background;
    String text = "";
    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    Drawable textDrawable;

    public TextStickerBuilder(Context context) {
        this.context = context;
        // 32 sp is converted to pixels for the current display, so the default size follows the
        // user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
    }

    public void setDrawable(Drawable drawable) {
        background = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void build() {
        // The width is the widest line's natural width, rounded up; for example, 87.3 px gives 88.
        // It is kept at least 1 because a bitmap cannot be 0 pixels wide.
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        // A spacing multiplier of 1 and an extra of 0 keep the font's own line height. At this
        // width no line wraps, so the alignment only shifts shorter lines within the widest one.
        StaticLayout layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without a background, the bitmap stays transparent around the glyphs.
        if (background != null) {
            background.setBounds(0, 0, width, layout.getHeight());
            background.draw(canvas);
        }
        layout.draw(canvas);
        // Each build makes a new drawable. A sticker that was already added keeps the drawable it
        // was given.
        textDrawable = new BitmapDrawable(context.getResources(), bitmap);
    }
}
