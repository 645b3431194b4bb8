/*
 * Displays the images in PhotoCreationActivity.savedFiles as swipeable pages, with a native ad
 * above them and back, delete and share icons. onCreate decodes each file into its own ImageView
 * at a reduced sample size, hands the list to ImageSliderAdapter, and opens on the page at
 * SuitConfig.selectedIndex. The delete and share listeners are rebound inside the pager's
 * onPageScrolled callback, so each acts on the position last reported there. Delete removes the
 * file and its media store row, then reopens PhotoCreationActivity. Share sends a file Uri, which
 * is why StrictMode's death on file Uri exposure is switched off on API 24 and up.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CreationPagerActivity extends AppCompatActivity {
    ViewPager viewPager;
    Context context;
    List<ImageView> imageViews;
    ImageView currentImage;
    ImageView deleteButton, shareButton, backButton;
    String appName;
    /**
     * Set from the scrolled position in onPageScrolled and read by the delete listener when it is
     * clicked.
     */
    File currentFile;
    public static GridView thumbnailGrid;
    private LinearLayout adContainer;
    /**
     * Registers the headline, call to action, icon and body views before filling them, and calls
     * setNativeAd last so the ad binds to views that are already registered. The call to action is
     * forced visible. The video end callback only calls through to its parent.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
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

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Uses the same order as for app install ads. A content ad's logo may be null: a null logo
     * hides its view, and a present one is shown with the ad's drawable. The call to action text
     * is set twice with the same value, once through the Button cast and once through TextView.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Requests one native ad that may come back as either an app install ad or a content ad.
     * Whichever arrives is inflated into its own small layout, filled, and replaces anything
     * adContainer held. Videos start muted. A failed load leaves the container as it was.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(CreationPagerActivity.this, getResources().getString(R.string.nativead));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.small_native_install_final, null);
                populateAppInstallAd(nativeAppInstallAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.small_native_ad_content_final, null);
                populateContentAd(nativeContentAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        AdLoader adLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build())

                .build()).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_pager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
            window.setNavigationBarColor(getResources().getColor(R.color.topbarrrr));
        }
        // On API 24 and up, disableDeathOnFileUriExposure is looked up by reflection and invoked
        // statically so the file Uri passed by the share button does not raise
        // FileUriExposedException. If the lookup or the call fails, the exception is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must be found before loadNativeAd, whose callbacks add views to it.
        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        loadNativeAd();
        deleteButton = (ImageView) findViewById(R.id.DeleteIn);
        shareButton = (ImageView) findViewById(R.id.ShareIn);
        backButton = (ImageView) findViewById(R.id.BackIn);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        context = this;
        imageViews = new ArrayList<ImageView>();
        // One ImageView per saved file, decoded from savedFiles at the same index, sampled down to
        // no more than the screen needs.
        for (int i = 0; i < PhotoCreationActivity.savedFiles.length; i++) {
            currentImage = new ImageView(this);
            currentImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageViews.add(currentImage);

            // The first pass decodes bounds only, filling outWidth and outHeight without
            // allocating pixels. The second pass decodes the pixels at the computed inSampleSize.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(PhotoCreationActivity.savedFiles[i].toString(), options);
            // Uses integer division per axis, and the larger ratio wins. For a 4000 by 3000 file
            // on a 1080 by 1920 screen, 4000/1080 is 3 and 3000/1920 is 1, so inSampleSize is 3. A
            // file smaller than the screen gives 0, which BitmapFactory treats like 1, decoding it
            // at full size.
            options.inSampleSize = Math.max(options.outWidth / getResources().getDisplayMetrics().widthPixels,
                    options.outHeight / getResources().getDisplayMetrics().heightPixels);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(PhotoCreationActivity.savedFiles[i].toString(), options);
            currentImage.setImageBitmap(bitmap);
            appName = getResources().getString(R.string.app_name);
            // The same listener is set again on every pass of the loop. It plays the click
            // animation and then leaves through onBackPressed.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                    onBackPressed();
                }
            });

        }
        ImageSliderAdapter sliderAdapter = new ImageSliderAdapter(imageViews);
        viewPager.setAdapter(sliderAdapter);
        // Set after the adapter is attached so the index refers to an existing page.
        viewPager.setCurrentItem(SuitConfig.selectedIndex);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

            }


            @Override
            public void onPageScrolled(final int position, float v, int i1) {

                // position is the first page shown during the scroll, so both listeners bound
                // below follow the page the user is moving on or settling at.
                currentFile = new File(PhotoCreationActivity.savedFiles[position].toString());

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));

                        // Removes the file, then deletes the MediaStore row whose DATA column
                        // equals its path so the gallery stops listing it. PhotoCreationActivity
                        // is then started and this pager finishes. If the file is already gone,
                        // only a toast appears.
                        if (currentFile.exists()) {
                            currentFile.delete();
                            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.MediaColumns.DATA + "=?", new String[]{currentFile.getPath()});
                            startActivity(new Intent(CreationPagerActivity.this, PhotoCreationActivity.class));
                            finish();
                        } else
                            Toast.makeText(getApplicationContext(), "file not Deleted ", Toast.LENGTH_LONG).show();
                    }
                });

                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                        String appTitle = getResources().getString(R.string.app_name);
                        // Builds an ACTION_SEND intent with the app name as subject and a file Uri
                        // for the page at this position as the stream, typed image/jpg. The user
                        // picks the receiving app from a chooser.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appTitle);
                        File location = new File(PhotoCreationActivity.savedFiles[position].toString());

                        Uri screenshotUri = Uri.fromFile(location);
                        shareIntent.setType("image/jpg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }
                });

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }
}
