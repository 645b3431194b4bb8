package com.dradevo.iplphoto.suit;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Global mutable state shared across screens; values survive only while the process stays alive.
 */
public class SuitConfig {
    /**
     * Set by ClothAdapter when an item is tapped, just before its activity finishes.
     */
    public static String selectedUrl;
    /**
     * ClothAdapter compares this with == against "Cricket" and "T-Shirts", so it must be set from
     * those literals.
     */
    public static String suitType;
    public static Bitmap thumbBitmap;
    public static int selectedIndex;
    public static Bitmap previewBitmap;
    public static ArrayList<String> recentSuits = new ArrayList<>();
    public static Bitmap croppedBitmap;
    public static int frameIndex;
    public static Bitmap backgroundBitmap;
    public static String shareText;
    public static String imagePath;
    public static String savedPath;
    public static String nameBackKey = "NAME_BACK";
    public static String textFontKey = "TEXT_FONT";
    public static String textColorKey = "TEXT_COLOR";
    public static String outputPath;
    public static String stickerPath;
    public static String photoPath;
    public static String cropPath;
    // json urls
    public static String cricketJsonUrl = "https://assets.example/suits/cricketsuit.json";
    public static String tradingJsonUrl = "https://assets.example/suits/tradingsuit.json";
    /**
     * 255 is fully opaque on the 0–255 alpha scale.
     */
    public static int alpha = 255;
    /**
     * A sample size of 1 decodes bitmaps at full resolution.
     */
    public static int sampleSize = 1;

    public static String templateName;
    public static String colorName;
    public static String fontName;
    public static String frameName;
}
