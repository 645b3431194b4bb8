/*
 * Shows a two-tab pager of house ads and, when the user goes back, an exit dialog that can carry a
 * native ad fetched when the screen opened. onCreate shows a progress dialog and calls
 * loadNativeAds. Whichever load callback fires first cancels that dialog and records the ad object
 * together with the adLoaded and isInstallAd flags. showExitDialog reads those three fields to
 * inflate and fill a fresh ad view through the matching populate method. The tab bar and the
 * ViewPager are kept in step by one listener in each direction, and onDestroy dismisses the
 * progress dialog if it is still up.
 */
package com.dradevo.iplphoto.suit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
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

public class HouseAdsActivity extends AppCompatActivity {
    /**
     * Created and shown in onCreate, cancelled by any of the three load callbacks, and dismissed
     * in onDestroy if it is still showing.
     */
    ProgressDialog progressDialog;
    private NativeAppInstallAd installAd;
    private NativeContentAd contentAd;
    /**
     * Chooses which layout and populate method showExitDialog uses; it only matters while adLoaded
     * is true, and each successful load overwrites it, so the most recent ad decides.
     */
    private boolean isInstallAd;
    /**
     * Set true by either load callback and false by a failed load; until one of them runs it stays
     * false, and the exit dialog keeps whatever ad_container holds in its layout.
     */
    private boolean adLoaded;

    /**
     * Binds the install ad's headline, media, call-to-action, icon and star rating to views found
     * by id inside adView, then hands the ad to setNativeAd once all asset views are registered;
     * the setters have to come first.
     */
    private void populateInstallAd(NativeAppInstallAd installAd, NativeAppInstallAdView adView) {
        VideoController vc = installAd.getVideoController();

        // The end-of-video callback only defers to the base class, so the end of playback triggers
        // nothing here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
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

        ((TextView) adView.getHeadlineView()).setText(installAd.getHeadline());

        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(installAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(installAd.getIcon().getDrawable());

        // A missing rating hides the bar with INVISIBLE rather than GONE, so it keeps its space
        // and the layout does not shift.
        if (installAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(installAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(installAd);

    }

    /**
     * Binds the headline, body, image, call-to-action and logo views of a content ad, fills them,
     * and attaches the ad with setNativeAd after every asset view is set.
     */
    private void populateContentAd(NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());


        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());

        NativeAd.Image logo = contentAd.getLogo();

        // A content ad without a logo collapses the logo view with GONE, so it takes no space.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);

        }
        // Only the first image in the list is shown; with an empty list the image view keeps what
        // the layout gives it.
        if (contentAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(contentAd.getImages().get(0).getDrawable());
        }

        adView.setNativeAd(contentAd);

    }

    /**
     * Requests one native ad for the ad unit id in R.string.nativead and accepts either an
     * app-install or a content ad; the results arrive later, after onCreate has returned.
     */
    private void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nativead));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd installAd) {

                // Ends the wait dialog from onCreate as soon as an ad is ready.
                progressDialog.cancel();

                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install_popup_dialog, null);
                populateInstallAd(installAd, adView);

                // These writes record the ad for showExitDialog, which inflates its own view from
                // installAd rather than reusing adView.
                adLoaded = true;
                isInstallAd = true;
                HouseAdsActivity.this.installAd = installAd;

            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                progressDialog.cancel();

                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.native_content_ads_dialog, null);
                populateContentAd(contentAd, adView);
                // With isInstallAd false, showExitDialog picks the content layout and
                // populateContentAd.
                adLoaded = true;
                isInstallAd = false;
                HouseAdsActivity.this.contentAd = contentAd;
            }
        });
        // Video creatives start muted.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(
                new VideoOptions.Builder().setStartMuted(true).build()).build();

        builder.withNativeAdOptions(adOptions);

        // A failed load also cancels the wait dialog, so the screen is not left blocked, and
        // clears adLoaded so the exit dialog shows no native ad.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                progressDialog.cancel();

                adLoaded = false;
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The checks let onDestroy call this whether or not a load callback has already cancelled the
     * dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Builds the dialog from exit_dilog and, if an ad has loaded, inflates a new ad view for this
     * dialog's container on every call; it then shows the dialog and wires the Exit and Not now
     * rows.
     */
    public void showExitDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.exit_dilog, null);
        LinearLayout lnLayExitButton = (LinearLayout) dialogView.findViewById(R.id.LinLayExit);
        LinearLayout lnLayNotNowButton = (LinearLayout) dialogView.findViewById(R.id.LinLayNotNow);
        LinearLayout adContainer = (LinearLayout) dialogView.findViewById(R.id.ad_container);


        // Any exception while filling the ad view is swallowed, so the dialog still opens, just
        // without the ad.
        try {
            if (adLoaded) {
                NativeAdView adView;
                if (isInstallAd) {
                    adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install_popup_dialog, null);
                    populateInstallAd(installAd, (NativeAppInstallAdView) adView);
                } else {
                    adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.native_content_ads_dialog, null);
                    populateContentAd(contentAd, (NativeContentAdView) adView);
                }
                // Clearing first leaves the ad view as the container's only child.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        } catch (Exception e) {
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Exit dismisses the dialog, sends the whole task to the background and finishes this
        // activity.
        lnLayExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                moveTaskToBack(true);
                finish();
            }
        });

        // Not now opens WelComeActivity and finishes this one, so it is not left on the back
        // stack.
        lnLayNotNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getApplicationContext(), WelComeActivity.class);
                startActivity(i);
                finish();

            }
        });
    }

    /**
     * Back, from the key or from the toolbar image, does not leave the screen directly; it opens
     * the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_ads);
        // Status and navigation bar colors are set only on Lollipop and later; system bar
        // backgrounds must be drawn and translucent status cleared for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.topbarrrr));
            window.setNavigationBarColor(this.getResources().getColor(R.color.topbarrrr));
        }

        // Shown before loadNativeAds, so the user waits while the request runs until a callback
        // cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.show();


        loadNativeAds();



        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);


        ImageView backbtn = (ImageView) findViewById(R.id.ivBackview);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tabLayout.addTab(tabLayout.newTab().setText("Trending"));
        tabLayout.addTab(tabLayout.newTab().setText("Most Popular"));

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#28a7b4"));
        tabLayout.setTabTextColors(Color.parseColor("#727272"), Color.parseColor("#000000"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is given getTabCount(), which is 2 once the two tabs above are added, so the
        // tabs must be added before this line.
        final HouseAdsPagerAdapter adapter = new HouseAdsPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping a page updates the selected tab; the tab listener below covers the other
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a window
        // that is going away.
        dismissProgressDialog();
        super.onDestroy();
    }
}
