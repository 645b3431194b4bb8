// Stands in for GPUImage (jp.co.cyberagent.android.gpuimage), whose filters render on the GPU;
// this stand-in does the same colour work on the CPU with android.graphics.ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Scales each colour channel's distance from mid-grey by the contrast (0.0..4.0, 1.0 unchanged).
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    Bitmap apply(Bitmap source) {
        float add = (1 - contrast) * 127.5f;
        return applyColorMatrix(source, new ColorMatrix(new float[]{
                contrast, 0, 0, 0, add,
                0, contrast, 0, 0, add,
                0, 0, contrast, 0, add,
                0, 0, 0, 1, 0}));
    }
}
