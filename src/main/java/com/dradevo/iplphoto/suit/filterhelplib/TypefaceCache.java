/*
 * Loads typefaces from app assets once per path and keeps them in a static map, so every later
 * request for that path reuses the same Typeface object.
 */
package com.dradevo.iplphoto.suit.filterhelplib;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public  class TypefaceCache {

    private static HashMap<String, Typeface> cache = new HashMap<String, Typeface>();
   
    public  static Typeface loadTypeface(String fontPath, Context context) {
        Typeface tf = cache.get(fontPath);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontPath);
                cache.put(fontPath, tf);
            }
            catch (Exception e) {             
                // A failed load returns null and caches nothing, so the next call for that path
                // tries again.
                return null;
            }
        }
        return tf;
    }
}
