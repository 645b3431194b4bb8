// Stand-in for the Color Picker library (com.flask.colorpicker): a hue/saturation wheel of dots.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rings of colour dots round a centre: the angle gives the hue, the ring the saturation (white in
 * the middle, full colour outside), density the number of rings. A touch picks the dot under the
 * finger; lifting the finger tells the listener.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        /** Dots grow towards the rim. */
        FLOWER,
        /** Dots all of one size. */
        CIRCLE
    }

    private final WHEEL_TYPE wheelType;
    private final int density;
    private int selectedColor;
    private int selectedRing, selectedDot;
    private OnColorSelectedListener listener;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, WHEEL_TYPE wheelType, int density, int initialColor) {
        super(context);
        this.wheelType = wheelType;
        this.density = density;
        mark.setStyle(Paint.Style.STROKE);
        mark.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mark.setColor(Color.BLACK);
        // The initial colour is marked at the dot nearest its hue and saturation.
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        selectedRing = Math.round(hsv[1] * (density - 1));
        selectedDot = Math.round(hsv[0] / 360f * dots(selectedRing)) % dots(selectedRing);
        selectedColor = initialColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private int dots(int ring) {
        return ring == 0 ? 1 : 6 * ring;
    }

    private int colorAt(int ring, int dot) {
        return Color.HSVToColor(new float[]{360f * dot / dots(ring), (float) ring / (density - 1), 1f});
    }

    private float ringStep() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (300 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(wanted, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = ringStep();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (int ring = 0; ring < density; ring++) {
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER
                    ? step * (0.2f + 0.3f * ring / (density - 1)) : step * 0.4f;
            for (int dot = 0; dot < dots(ring); dot++) {
                double angle = 2 * Math.PI * dot / dots(ring);
                float x = cx + (float) Math.cos(angle) * ring * step;
                float y = cy + (float) Math.sin(angle) * ring * step;
                fill.setColor(colorAt(ring, dot));
                canvas.drawCircle(x, y, dotRadius, fill);
                if (ring == selectedRing && dot == selectedDot) {
                    canvas.drawCircle(x, y, dotRadius + mark.getStrokeWidth(), mark);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / ringStep()));
        double angle = Math.atan2(dy, dx);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        selectedRing = ring;
        selectedDot = (int) Math.round(angle / (2 * Math.PI) * dots(ring)) % dots(ring);
        selectedColor = colorAt(selectedRing, selectedDot);
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
