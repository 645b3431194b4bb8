// Stands in for GPUImage (jp.co.cyberagent.android.gpuimage), whose filters render on the GPU;
// this stand-in does the same work on the CPU with android.graphics (a radial shade drawn over).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Darkens the picture towards its corners: the centre stays, the corners go black by the
 * vignette amount (0.0 unchanged, 1.0 fully black).
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private final float vignette;

    public GPUImageVignetteFilter(float vignette) {
        this.vignette = vignette;
    }

    @Override
    Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        float cx = result.getWidth() / 2f;
        float cy = result.getHeight() / 2f;
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(cx, cy, (float) Math.hypot(cx, cy),
                new int[]{Color.TRANSPARENT, Color.argb(Math.round(vignette * 255), 0, 0, 0)},
                new float[]{0.5f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }
}
