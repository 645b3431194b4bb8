/*
 * Lists the images saved in the app's folder on external storage as a grid, with a small native ad
 * in native_ad_container and an interstitial offered on back. onCreate prepares the interstitial,
 * reads the folder into imagePaths, starts the native ad request, configures the shared
 * ImageLoader and hands the paths to ClothGridAdapter2. Tapping an image stores its position in
 * SuitConfig.selectedIndex and opens CreationPagerActivity. That activity also reaches this grid
 * through a static field, which onDestroy clears.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PhotoCreationActivity extends AppCompatActivity {

    /**
     * Static, so the last listing outlives this screen; it starts as an empty array and becomes
     * null if listFiles fails.
     */
    static File[] savedFiles = new File[0];
    GridView gridView;
    ImageView backImageView;
    /**
     * Absolute paths in the order listFiles returned them; the grid adapter is built on this list.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    DisplayImageOptions displayOptions;
    String appName;
    private LinearLayout adContainer;

    private InterstitialAd interstitialAd;

    /**
     * Sets up the process-wide ImageLoader singleton: thread priority 3, one cached size per image
     * in memory, MD5-hashed disk cache file names, and LIFO task order so the most recently
     * requested images load first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * Fills the headline, body, call-to-action and icon of an install ad, with no media or rating
     * view, then calls setNativeAd after those views are registered.
     */
    private void populateInstallAd(NativeAppInstallAd installAd, NativeAppInstallAdView adView) {
        VideoController vc = installAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));

        ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(installAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(installAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(installAd.getIcon().getDrawable());
        adView.setNativeAd(installAd);

    }

    /**
     * Content-ad variant without an image view: it fills the headline, body, call-to-action and
     * logo, then calls setNativeAd.
     */
    private void populateContentAd(NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((Button) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());

        NativeAd.Image logo = contentAd.getLogo();

        // A missing logo is hidden with GONE.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(contentAd);
    }

    /**
     * Each loaded ad goes straight into adContainer, so adContainer must be assigned before this
     * runs. A failed load leaves the container as it was.
     */
    private void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nativead));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd installAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.small_native_install_final, null);
                populateInstallAd(installAd, adView);
                // Clearing first keeps a single ad in the container even if more than one result
                // arrives.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.small_native_ad_content_final, null);
                populateContentAd(contentAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(
                new VideoOptions.Builder().setStartMuted(true).build()).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Appends the absolute path of each entry in the folder named by R.string.save_name under
     * external storage; a missing folder leaves the list empty. The list is not cleared first.
     */
    public void loadSavedImages() {
        File saveDir = new File(Environment.getExternalStorageDirectory(),
                getResources().getString(R.string.save_name));

        if (saveDir.isDirectory()) {
            savedFiles = saveDir.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (savedFiles != null) {
                // Every entry is added unfiltered, subfolders included.
                for (File file : savedFiles) {
                    imagePaths.add(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Loads the interstitial from R.string.interestial_add in advance; onBackPressed shows it only
     * if isLoaded is true by then.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(PhotoCreationActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_add));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {

            }

        });
    }

    /**
     * Shows the interstitial if it is ready, then finishes whether or not it was shown; exceptions
     * from the ad are ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {

        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_creation);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.topbarrrr));
            window.setNavigationBarColor(this.getResources().getColor(R.color.topbarrrr));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Allow file:// URIs to be passed to other apps
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadInterstitialAd();
        gridView = (GridView) findViewById(R.id.GridView);
        backImageView = (ImageView) findViewById(R.id.BackImgView);
        // Must be found before loadNativeAds runs, because the load callbacks add views to it.
        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        // Fills imagePaths before the adapter below is built from it.
        loadSavedImages();
        loadNativeAds();
        appName = getResources().getString(R.string.app_name);
        initImageLoader(getApplicationContext());
        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory, and both memory
        // and disk caching are on.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(Color.GREEN)
                .showImageOnFail(Color.BLACK)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        gridView.setAdapter(new ClothGridAdapter2(PhotoCreationActivity.this, imagePaths));
        // The grid is published through a static field so that CreationPagerActivity can reach it,
        // until onDestroy clears it.
        CreationPagerActivity.thumbnailGrid = gridView;

        // The tapped position is saved to SuitConfig.selectedIndex before CreationPagerActivity
        // starts, and this screen finishes instead of staying underneath it.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), CreationPagerActivity.class);
                SuitConfig.selectedIndex = position;
                startActivity(i);
                finish();
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the finished screen and its views can be freed.
        CreationPagerActivity.thumbnailGrid = null;
    }
}
