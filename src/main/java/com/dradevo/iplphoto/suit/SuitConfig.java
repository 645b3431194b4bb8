/*
 * Holds app-wide state as static fields that screens read and write directly, such as the chosen
 * suit type and URL, bitmaps passed between steps, and house-ad links.
 */
package com.dradevo.iplphoto.suit;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SuitConfig {
    /**
     * Written by ClothAdapter when a cloth is tapped, just before its activity finishes.
     */
    public static String selectedUrl;
    /**
     * ClothAdapter chooses the cricket or the T-shirt URL by this value; with any other value it
     * loads no image.
     */
    public static String suitType;
    public static Bitmap thumbBitmap;
    public static int selectedIndex;
    public static Bitmap previewBitmap;
    public static ArrayList<String> backgroundNames = new ArrayList<>();
    public static Bitmap croppedBitmap;
    public static int frameIndex;
    public static Bitmap backgroundBitmap;
    public static String adTwoUrl;
    public static String imagePath;
    public static String savedPath;
    public static String nameBackKey = "NAME_BACK";
    public static String textFontKey = "TEXT_FONT";
    public static String textColorKey = "TEXT_COLOR";
    public static String adFourUrl;
    public static String adOneUrl;
    public static String adOneIcon;
    public static String adFourIcon;
    // json urls
    public static String cricketJsonUrl = "https://assets.example/suits/cricketsuit.json";
    public static String tradingJsonUrl = "https://assets.example/suits/tradingsuit.json";
    /**
     * 255 is fully opaque on Android's 0 to 255 alpha scale.
     */
    public static int alpha = 255;
    /**
     * Counts the taps that may show an interstitial; one is shown once the count reaches 4.
     */
    public static int adTapCount = 1;

    public static String stickerName;
    public static String adThreeUrl;
    public static String adThreeIcon;
    public static String adTwoIcon;
}
