package com.dradevo.iplphoto.suit.pagerlib;

import android.graphics.Bitmap;

/**
 * The background picked last in the picker.
 */
public class PagerSelection {
    /**
     * A static field, so it outlives the screen that set it. Each tapped download overwrites it,
     * and a download that is not an image leaves it null.
     */
    public static Bitmap selectedBitmap;
}
