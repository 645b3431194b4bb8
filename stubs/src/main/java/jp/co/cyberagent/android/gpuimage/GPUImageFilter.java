// Stands in for GPUImage (jp.co.cyberagent.android.gpuimage), whose filters render on the GPU;
// this stand-in does the same colour work on the CPU with android.graphics.ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The plain filter: the picture comes out unchanged.
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /**
     * Returns a new bitmap holding the source with this filter applied.
     */
    Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Draws the source through the colour matrix into a new bitmap.
     */
    static Bitmap applyColorMatrix(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
