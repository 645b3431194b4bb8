/*
 * Keeps an ordered list of stickers in which a later entry is drawn over an earlier one.
 * dispatchDraw paints them after the children, and onTouchEvent hit-tests from the end of the list
 * so the touch goes to the sticker on top. A drag stores the picked sticker and the last touch
 * point, and posts each move's difference onto that sticker's matrix.
 */
package com.dradevo.iplphoto.suit.stikerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Draws its stickers over its children, each new one centred. While unlocked, one finger drags the
 * topmost sticker under it; touches that hit no sticker pass on to the views beneath.
 */
public class StickerView extends FrameLayout {

    ArrayList<StickerDrawable> stickers = new ArrayList<>();
    boolean locked;
    StickerDrawable dragged;
    float lastX, lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(StickerDrawable sticker) {
        // Centres the sticker using the view's current size. A sticker added before layout, when
        // width and height are 0, is offset by half its own size: a 40×40 sticker lands at (-20,
        // -20).
        sticker.matrix.setTranslate((getWidth() - sticker.drawable.getBounds().width()) / 2f,
                (getHeight() - sticker.drawable.getBounds().height()) / 2f);
        stickers.add(sticker);
        invalidate();
    }

    public void addTextSticker(TextStickerBuilder builder) {
        addSticker(new StickerDrawable(builder.textDrawable));
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (StickerDrawable sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false while locked lets the whole gesture reach the views beneath.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (int i = stickers.size() - 1; i >= 0 && dragged == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        dragged = stickers.get(i);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                // The down event is claimed only on a hit, which is what lets other views receive
                // the gesture. Once claimed, the later events of that gesture arrive here.
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                // Moves made with more than one pointer do not move the sticker.
                if (dragged != null && event.getPointerCount() == 1) {
                    dragged.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                return true;
        }
        return true;
    }
}
