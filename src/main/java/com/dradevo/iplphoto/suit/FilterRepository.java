/*
 * Supplies the six presets of the effect strip: getFilterList gives the labelled items in display
 * order, and createFilter builds the GPUImage filter for a tapped position. The case numbers in
 * createFilter refer to that list order, so an item added, removed or moved in one method must be
 * matched in the other. Position 0, and any position outside 1 to 5, gives a plain GPUImageFilter,
 * which leaves the image unchanged.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;

import com.dradevo.iplphoto.suit.filterhelplib.FilterItem;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The preset filters of the effect screen's strip; a list position is the same preset in both
 * methods.
 */
public class FilterRepository {

    /**
     * Every item uses the same thumbnail drawable, so only the label tells the presets apart on
     * screen.
     */
    public static ArrayList<FilterItem> getFilterList() {
        ArrayList<FilterItem> filterList = new ArrayList<>();
        filterList.add(new FilterItem(R.drawable.filter_thumb, "Original"));
        filterList.add(new FilterItem(R.drawable.filter_thumb, "Bright"));
        filterList.add(new FilterItem(R.drawable.filter_thumb, "Contrast"));
        filterList.add(new FilterItem(R.drawable.filter_thumb, "Mono"));
        filterList.add(new FilterItem(R.drawable.filter_thumb, "Hue"));
        filterList.add(new FilterItem(R.drawable.filter_thumb, "Vignette"));
        return filterList;
    }

    /**
     * Each call builds a new filter instance. For example, position 3 (Mono) gives a saturation
     * filter at 0.0, which removes all colour, and position 4 turns the hue by 90 degrees.
     */
    public static GPUImageFilter createFilter(int position, Context context) {
        switch (position) {
            case 1:
                return new GPUImageBrightnessFilter(0.2f);
            case 2:
                return new GPUImageContrastFilter(1.5f);
            case 3:
                return new GPUImageSaturationFilter(0.0f);
            case 4:
                return new GPUImageHueFilter(90.0f);
            case 5:
                return new GPUImageVignetteFilter(0.75f);
            default:
                return new GPUImageFilter();
        }
    }
}
