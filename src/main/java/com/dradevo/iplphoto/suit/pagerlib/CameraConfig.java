package com.dradevo.iplphoto.suit.pagerlib;

import android.view.View;

/**
 * Visibility values for the effect screen's panels.
 */
public class CameraConfig {
    public static final int SHOWN = View.VISIBLE;
    public static final int HIDDEN = View.GONE;
}
