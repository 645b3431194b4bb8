// Stands in for GPUImage (jp.co.cyberagent.android.gpuimage), whose filters render on the GPU;
// this stand-in does the same colour work on the CPU with android.graphics.ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Adds the brightness (on the 0..1 channel scale, 0.0 unchanged) to each colour channel.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    Bitmap apply(Bitmap source) {
        float add = brightness * 255;
        return applyColorMatrix(source, new ColorMatrix(new float[]{
                1, 0, 0, 0, add,
                0, 1, 0, 0, add,
                0, 0, 1, 0, add,
                0, 0, 0, 1, 0}));
    }
}
