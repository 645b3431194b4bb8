/*
 * A photo editing screen that shows SuitConfig.croppedBitmap in a GPUImageView and lets the user
 * either pick a preset filter from a horizontal list or tune one of five adjustments with
 * seekbars. Each choice calls gpuImageView.setFilter, which sets a single filter, so the last
 * control touched decides the look and earlier choices are dropped. The tool buttons only switch
 * which control panel is visible. The next button, the back button and the system back key all
 * open a save dialog: its yes action renders the filtered bitmap into static fields, starts
 * SaveSuitActivity and finishes; exit goes to WelComeActivity. A banner, an interstitial and a
 * native ad are requested in onCreate, and the native ad is later drawn inside the save dialog.
 */
package com.dradevo.iplphoto.suit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

import com.dradevo.iplphoto.suit.filterhelplib.FilterItem;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Implements three listener interfaces so each input lands in one callback here: tool buttons in
 * onClick, seekbars in onProgressChanged and list picks in onFilterSelected.
 */
public class PhotoSUitEffectActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,FilterAdapter.OnFilterSelectedListener {
    Activity activity = this;
    String sourcePath = "";
    String imageName = "";
    String savePath = "";

    /**
     * Replaced by the repository's list in loadFilters, so the empty list created here is only a
     * placeholder.
     */
    ArrayList<FilterItem> filterList = new ArrayList<>();

    FilterAdapter filterAdapter;
    LinearLayoutManager layoutManager;
    GPUImageView gpuImageView;

    LinearLayout filterLayout,brightnessLayout,contrastLayout,vignetteLayout,saturationLayout,hueLayout;

    SeekBar brightnessSeekbar,contrastSeekbar,vignetteSeekbar,saturationSeekbar,hueSeekbar;

    TextView brightnessText,contrastText,vignetteText,saturationText,hueText;
    ImageView filterButton, brightnessButton, contrastButton, vignetteButton, saturationButton, hueButton,backButton;
    ImageView nextButton;

    /**
     * Scratch values that onProgressChanged overwrites on every change; they keep no state between
     * calls beyond the last computed range and value.
     */
    float minValue, maxValue, filterValue;

    /**
     * Set in onCreate and used by the click handlers to load the tap animation.
     */
    Context context;


    /**
     * Holds the last bitmap rendered with the current filter, written only by the save dialog's
     * yes action.
     */
    private Bitmap savedBitmap;

    /**
     * Static so the rendered result stays reachable through the class after this activity
     * finishes; it is set together with SuitConfig.backgroundBitmap.
     */
    public static Bitmap sharedBitmap;

    RecyclerView filterRecycler;


    /**
     * True once either kind of native ad has loaded, and set back to false when a load fails;
     * showSaveDialog checks it before drawing an ad.
     */
    private boolean adLoaded;
    /**
     * Chooses which stored ad showSaveDialog draws: true for the app install ad, false for the
     * content ad, following whichever kind loaded last.
     */
    private boolean appInstallAdShown;
    private NativeContentAd contentAd;
    private NativeAppInstallAd appInstallAd;

    /**
     * Created in loadInterstitial; shown from the save dialog's yes action and from the filter,
     * contrast and hue buttons.
     */
    private InterstitialAd interstitialAd;

    private AdView adView;





    /**
     * Links the asset views of the inflated layout to the ad view's slots, fills them from the ad,
     * and calls setNativeAd only at the end so the ad is registered against views that already
     * hold its assets. Runs when the ad loads and again each time the save dialog builds a fresh
     * view.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
       // The end-of-video callback only calls the parent method, so a finished video changes
       // nothing here.
       nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
           @Override
           public void onVideoEnd() {
               super.onVideoEnd();
           }
       });
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
        adView.setMediaView((MediaView) adView.findViewById(R.id.popup_appinstall_image_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon()
                .getDrawable());

        // The star rating is optional; INVISIBLE rather than GONE keeps the rating's space so the
        // layout does not shift.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Must stay after every setXxxView call, because registration uses the views already
        // assigned.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Same binding steps as populateAppInstallAd for the content ad layout: headline, body, image,
     * call to action and logo, then setNativeAd last.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());


        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // The logo is optional; GONE removes its space when the ad has none.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        List<NativeAd.Image> icons = nativeContentAd.getImages();
        // Only the first image is used; an empty list leaves the image view as the layout inflated
        // it.
        if (icons.size() > 0) {
            ((ImageView) adView.getImageView())
                    .setImageDrawable(icons.get(0).getDrawable());
        }

        adView.setNativeAd(nativeContentAd);
    }


    /**
     * Finds the tool buttons and wires them: the six adjustment buttons share this activity's
     * onClick, while next and back each open the save dialog, and only next plays the tap
     * animation first.
     */
    private void initViews(){

        filterButton = (ImageView) findViewById(R.id.filternew);
        brightnessButton = (ImageView) findViewById(R.id.brightnessnew);
        contrastButton = (ImageView) findViewById(R.id.contastnew);
        vignetteButton = (ImageView) findViewById(R.id.blurselect);
        saturationButton = (ImageView) findViewById(R.id.saturationnew);
        hueButton = (ImageView) findViewById(R.id.huenew);
        nextButton =findViewById(R.id.next);
        backButton =findViewById(R.id.imageViewBack);

        filterButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        vignetteButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        hueButton.setOnClickListener(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                showSaveDialog();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSaveDialog();
            }
        });

    }

    /**
     * Loads the cropped bitmap into the GPU view and opens the filter panel. It needs bindViews to
     * have run, since gpuImageView and the panels are found there; any exception is caught and
     * ignored, so the screen still opens.
     */
    private void setupDefaults() {
        try {

        gpuImageView.setImage(SuitConfig.croppedBitmap);
        setPanelVisibility(View.VISIBLE, View.GONE, View.GONE,
                View.GONE, View.GONE, View.GONE);

        } catch (Exception e) {
        }
    }


    /**
     * clear acts on the old list object before the field points to the repository's list; a new
     * adapter is then built and attached to the recycler from bindViews.
     */
    private void loadFilters() {

        filterList.clear();
        filterList = FilterRepository.getFilterList();
        filterAdapter = new FilterAdapter(activity, filterList);
        filterRecycler.setAdapter(filterAdapter);

    }

    /**
     * Finds the preview, the six panels, their value labels and seekbars, gives the recycler a
     * horizontal non-reversed layout, and routes all five seekbars to onProgressChanged.
     */
    private void bindViews() {
        filterRecycler = findViewById(R.id.recyclerViewFilter);
        layoutManager = new LinearLayoutManager(PhotoSUitEffectActivity.this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        gpuImageView = findViewById(R.id.imageView);


        filterLayout = findViewById(R.id.filterLayout);
        brightnessLayout = findViewById(R.id.brightnessLayout);
        contrastLayout = findViewById(R.id.contrastLayout);
        vignetteLayout = findViewById(R.id.vignetteLayout);
        saturationLayout = findViewById(R.id.saturationLayout);
        hueLayout = findViewById(R.id.sharpLayout);

        brightnessText = findViewById(R.id.txtBrightness);
        contrastText = findViewById(R.id.txtContrast);
        vignetteText = findViewById(R.id.txtVignette);
        saturationText = findViewById(R.id.txtSaturation);
        hueText = findViewById(R.id.txtSharp);

        brightnessSeekbar = findViewById(R.id.brightnessSeekbar);
        contrastSeekbar = findViewById(R.id.contrastSeekbar);
        vignetteSeekbar = findViewById(R.id.vignetteSeekbar);
        saturationSeekbar = findViewById(R.id.saturationSeekbar);
        hueSeekbar = findViewById(R.id.sharpSeekbar);

        brightnessSeekbar.setOnSeekBarChangeListener(PhotoSUitEffectActivity.this);
        contrastSeekbar.setOnSeekBarChangeListener(PhotoSUitEffectActivity.this);
        vignetteSeekbar.setOnSeekBarChangeListener(PhotoSUitEffectActivity.this);
        saturationSeekbar.setOnSeekBarChangeListener(PhotoSUitEffectActivity.this);
        hueSeekbar.setOnSeekBarChangeListener(PhotoSUitEffectActivity.this);



    }

    /**
     * Order matters: the views are found before setupDefaults and loadFilters use them, and the
     * ads are requested after the views they fill exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_suit_effect);
        // On API 21 and up, drawing system bar backgrounds must be enabled and translucent status
        // cleared for the bar colours set below to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setNavigationBarColor(getResources().getColor(R.color.topbarrrr));
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
        }

        // Assigned before any click can happen, since the click handlers read it for animations.
        context = PhotoSUitEffectActivity.this;

        initViews();
        loadInterstitial();

        // Must come before setupDefaults and loadFilters, which read gpuImageView, the panels and
        // filterRecycler.
        bindViews();
        loadNativeAds();


        // The banner view comes from the layout and gets a plain request with no extra targeting.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        adView.loadAd(adRequest);

        setupDefaults();

        loadFilters();


    }

    /**
     * Asks for either an app install or a content native ad with one loader; whichever kind
     * arrives is stored and sets the two flags that showSaveDialog reads.
     */
    private void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nativead));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install_popup_dialog, null);
                populateAppInstallAd(nativeAppInstallAd, adView);
                // Both flags are set together so the dialog draws the app install ad stored on the
                // next line.
                adLoaded = true;
                appInstallAdShown = true;
                PhotoSUitEffectActivity.this.appInstallAd = nativeAppInstallAd;
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.native_content_ads_dialog, null);
                populateContentAd(nativeContentAd, adView);
                adLoaded = true;
                // Clearing appInstallAdShown makes the dialog draw the content ad even if an app
                // install ad arrived earlier.
                appInstallAdShown = false;
                PhotoSUitEffectActivity.this.contentAd = nativeContentAd;
            }
        });
        // Video ads in the native ad start muted.
        AdLoader adLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder()

                        .setStartMuted(true)

                        .build())
                .build())

                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load clears adLoaded, so the save dialog shows without an ad.
                        adLoaded = false;
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder()

                .build());
    }

    /**
     * Sets the preset chosen by list position, replacing any seekbar adjustment applied before.
     */
    @Override
    public void onFilterSelected(int position) {
        gpuImageView.setFilter(FilterRepository.createFilter(position, activity));
    }


    /**
     * Maps progress linearly onto each filter's range as min + (max - min) * progress / 100,
     * treating progress as 0 to 100, and sets a fresh filter each time; fromUser is not checked,
     * so changes made in code apply too. The label shows the raw progress, not the filter value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.brightnessSeekbar:
                minValue = -0.5f;
                maxValue = 0.5f;
                // (maxValue - minValue) * progress is a float, so the division by 100 does not
                // truncate. Brightness at progress 25: -0.5 + 1.0 * 25 / 100 = -0.25; at 50 it is
                // 0.0.
                filterValue = minValue + (maxValue - minValue) * progress / 100;
                gpuImageView.setFilter(new GPUImageBrightnessFilter(filterValue));
                brightnessText.setText(String.valueOf(progress));
                break;

            case R.id.contrastSeekbar:
                minValue = 0.4f;
                maxValue = 2.0f;
                // Contrast at progress 50: 0.4 + 1.6 * 50 / 100 = 1.2; progress 0 gives the lowest
                // contrast, 0.4.
                filterValue = minValue + (maxValue - minValue) * progress / 100;
                gpuImageView.setFilter(new GPUImageContrastFilter(filterValue));
                contrastText.setText(String.valueOf(progress));
                break;

            case R.id.vignetteSeekbar:
                minValue = 0f;
                maxValue = 1.0f;
                // Vignette at progress 30: 0 + 1.0 * 30 / 100 = 0.3.
                filterValue = minValue + (maxValue - minValue) * progress / 100;
                gpuImageView.setFilter(new GPUImageVignetteFilter(filterValue));
                vignetteText.setText(String.valueOf(progress));
                break;

            case R.id.saturationSeekbar:
                minValue = 0.0f;
                maxValue = 2.0f;
                // Saturation at progress 50: 0 + 2.0 * 50 / 100 = 1.0, which leaves colours as
                // they are; 0 gives greyscale.
                filterValue = minValue + (maxValue - minValue) * progress / 100;
                gpuImageView.setFilter(new GPUImageSaturationFilter(filterValue));
                saturationText.setText(String.valueOf(progress));
                break;

            case R.id.sharpSeekbar:
                minValue = 0.0f;
                maxValue = 360.0f;
                // This bar and its text have "sharp" ids but drive a hue filter in degrees:
                // progress 50 gives 180.0 and 100 gives 360.0.
                filterValue = minValue + (maxValue - minValue) * progress / 100;
                gpuImageView.setFilter(new GPUImageHueFilter(filterValue));
                hueText.setText(String.valueOf(progress));
                break;


        }
    }

    /**
     * Touch start and end are unused; filters update on every progress change instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }



    /**
     * Each argument is a View visibility constant (View.VISIBLE or GONE), applied in the
     * order filter, brightness, contrast, vignette, saturation, hue.
     */
    public void setPanelVisibility(int filter, int brightness, int contrast,
                                   int vignette, int saturation, int hue) {
        filterLayout.setVisibility(filter);
        brightnessLayout.setVisibility(brightness);
        contrastLayout.setVisibility(contrast);
        vignetteLayout.setVisibility(vignette);
        saturationLayout.setVisibility(saturation);
        hueLayout.setVisibility(hue);
    }


    /**
     * Builds a cancelable dialog with next, not now and exit actions. If a native ad is loaded, a
     * fresh ad view is inflated and filled for this dialog and placed in its ad container.
     */
    public void showSaveDialog() {


        View dialogView = this.getLayoutInflater().inflate(R.layout.savedilog, null);
        LinearLayout yes = dialogView.findViewById(R.id.LinLayNext);
        LinearLayout no = dialogView.findViewById(R.id.LinLayNotNow);
        LinearLayout exit = dialogView.findViewById(R.id.LinLayExit);

        LinearLayout adContainer = dialogView.findViewById(R.id.ad_container);
        try {
            if (adLoaded) {
                NativeAdView adView;
                if (appInstallAdShown) {
                    adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install_popup_dialog, null);
                    populateAppInstallAd(appInstallAd, (NativeAppInstallAdView) adView);
                } else {
                    adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.native_content_ads_dialog, null);
                    populateContentAd(contentAd, (NativeContentAdView) adView);
                }

                // Clears whatever the container held from the layout before adding the ad view.
                adContainer.removeAllViews();
                adContainer.addView(adView);

            }
        } catch (Exception e) {
        }

        // If filling the ad fails, the catch above leaves the container unchanged and the dialog
        // still shows.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                dialog.dismiss();

                // Renders the current filter onto the image into a new bitmap; this is the only
                // place the edited result is produced.
                savedBitmap= gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                sharedBitmap = savedBitmap;
                SuitConfig.backgroundBitmap = sharedBitmap;


                Intent intent = new Intent(PhotoSUitEffectActivity.this, SaveSuitActivity.class);
                // The next screen is started first, the interstitial is shown only if loaded, and
                // this activity finishes either way, so back from the save screen does not return
                // here.
                startActivity(intent);
                try {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } catch (Exception e) {
                }

                finish();
            }
        });
        // Not now only closes the dialog and leaves the editor as it was.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                dialog.dismiss();


            }
        });


        // Exit drops the edits: nothing is rendered or stored before WelComeActivity starts and
        // this activity finishes.
        exit.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {


                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));

                dialog.dismiss();

                Intent intent = new Intent(PhotoSUitEffectActivity.this, WelComeActivity.class);

                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * Requests one interstitial. The listener is set after loadAd and every callback is empty, so
     * callers check isLoaded at show time; nothing here requests another ad.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_add));
        interstitialAd.loadAd(new AdRequest.Builder()

                .build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }
        });


    }

    /**
     * Back opens the save dialog instead of closing the activity; leaving happens only through its
     * actions.
     */
    @Override
    public void onBackPressed() {
        showSaveDialog();
    }


    /**
     * Switches to the panel of the tapped tool, hiding the other five; only the filter, contrast
     * and hue buttons also advance the shared ad counter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filternew:
                setPanelVisibility(View.VISIBLE, View.GONE, View.GONE,
                        View.GONE, View.GONE, View.GONE);

                // SuitConfig.adTapCount is a static counter shared by the filter, contrast and hue
                // buttons. An interstitial shows only once it reaches 4 and an ad is loaded. After
                // a show it is set back to 2, so two more qualifying taps (2 to 3 to 4) are needed
                // before the next one.
                if (SuitConfig.adTapCount >= 4 && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    SuitConfig.adTapCount = 1;
                    SuitConfig.adTapCount++;
                } else
                    SuitConfig.adTapCount++;
                break;

            // Brightness, saturation and vignette only switch panels and leave the ad counter
            // unchanged.
            case R.id.brightnessnew:
                setPanelVisibility(View.GONE, View.VISIBLE, View.GONE,
                        View.GONE, View.GONE, View.GONE);
                break;

            case R.id.contastnew:
                setPanelVisibility(View.GONE, View.GONE, View.VISIBLE,
                        View.GONE, View.GONE, View.GONE);

                if (SuitConfig.adTapCount >= 4 && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    SuitConfig.adTapCount = 1;
                    SuitConfig.adTapCount++;
                } else
                    SuitConfig.adTapCount++;
                break;

            case R.id.saturationnew:
                setPanelVisibility(View.GONE, View.GONE, View.GONE,
                        View.GONE, View.VISIBLE, View.GONE);
                break;

            // The hue button opens the panel whose ids are named "sharp".
            case R.id.huenew:
                setPanelVisibility(View.GONE, View.GONE, View.GONE,
                        View.GONE, View.GONE, View.VISIBLE);
                if (SuitConfig.adTapCount >= 4 && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    SuitConfig.adTapCount = 1;
                    SuitConfig.adTapCount++;
                } else
                    SuitConfig.adTapCount++;
                break;

            // The blurselect button opens the vignette panel.
            case R.id.blurselect:
                setPanelVisibility(View.GONE, View.GONE, View.GONE,
                        View.VISIBLE, View.GONE, View.GONE);
                break;

        }
    }


}
