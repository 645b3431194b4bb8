// Stands in for GPUImage (jp.co.cyberagent.android.gpuimage), which renders on the GPU;
// this stand-in does the same colour work on the CPU with android.graphics.ColorMatrix.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds the image and the filter of a GPUImageView.
 */
public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * A new bitmap: the image with the current filter applied.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return filter.apply(image);
    }
}
