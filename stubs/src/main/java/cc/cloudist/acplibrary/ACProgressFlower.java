// Stand-in for ACProgressLite (cc.cloudist.acplibrary): a wait dialog with a turning flower and a text.
package cc.cloudist.acplibrary;

import android.animation.ArgbEvaluator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {

    /** The direction value that turns the flower clockwise; any other turns it the other way. */
    private static final int CLOCKWISE = 100;
    private static final int PETALS = 12;
    private static final int STEP_MS = 80;

    private ACProgressFlower(Builder b) {
        super(b.context);
        float dp = b.context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        int size = (int) (64 * dp);
        box.addView(new Flower(b), new LinearLayout.LayoutParams(size, size));
        if (b.text != null) {
            TextView label = new TextView(b.context);
            label.setText(b.text);
            label.setTextColor(b.themeColor);
            label.setGravity(Gravity.CENTER);
            label.setPadding(0, pad / 2, 0, 0);
            box.addView(label);
        }
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Petals round a centre, shading from the theme colour to the fade colour, stepping round. */
    private static class Flower extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ArgbEvaluator blend = new ArgbEvaluator();
        private final int themeColor, fadeColor, turn;

        Flower(Builder b) {
            super(b.context);
            themeColor = b.themeColor;
            fadeColor = b.fadeColor;
            turn = b.direction == CLOCKWISE ? 1 : -1;
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            paint.setStrokeWidth(r / 5);
            long step = SystemClock.uptimeMillis() / STEP_MS;
            canvas.save();
            canvas.translate(getWidth() / 2f, getHeight() / 2f);
            canvas.rotate(turn * (step % PETALS) * 360f / PETALS);
            for (int i = 0; i < PETALS; i++) {
                // The leading petal has the theme colour, those behind it fade away.
                float behind = (float) i / PETALS;
                paint.setColor((Integer) blend.evaluate(behind, themeColor, fadeColor));
                canvas.drawLine(0, -r * 0.45f, 0, -r * 0.9f, paint);
                canvas.rotate(-turn * 360f / PETALS);
            }
            canvas.restore();
            postInvalidateDelayed(STEP_MS);
        }
    }

    public static class Builder {
        private final Context context;
        private int direction = CLOCKWISE;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
