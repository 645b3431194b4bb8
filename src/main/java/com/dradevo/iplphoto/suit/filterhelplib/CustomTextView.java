/*
 * Renders text in a light Roboto face from the app's assets, applied by every constructor right
 * after the framework's own setup, with the face shared through TypefaceCache.
 */
package com.dradevo.iplphoto.suit.filterhelplib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
 
    public CustomTextView(Context context) {
        super(context);       
        applyFont(context);
    }
   
    public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);   
    applyFont(context);

    }
   
    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);       
        applyFont(context);
    }
 
    /**
     * The font comes from TypefaceCache, so many views share one Typeface; if loading fails,
     * setTypeface is given null.
     */
    private void applyFont(Context context){
    	String fontPath="fonts/RobotoLight.ttf";
        Typeface roboFont = TypefaceCache.loadTypeface(fontPath, context);
        setTypeface(roboFont);
    }
}
