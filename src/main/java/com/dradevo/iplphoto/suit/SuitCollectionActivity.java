/*
 * Screen that lists suits of two categories in a two-column grid and mixes in Google Mobile Ads.
 * onCreate colors the system bars and starts a looping button that opens a native-ad dialog. It
 * then wires the tabs and begins loading an interstitial behind a progress dialog, which that
 * load's outcome dismisses. Last, it fetches the cricket list. Each tab tap sets the static
 * SuitConfig.suitType, calls loadSuits with that category's URL and advances the shared tap
 * counter that decides when the interstitial appears. loadSuits fetches a JSON array with Volley,
 * refills items and installs a new ClothAdapter.
 */
package com.dradevo.iplphoto.suit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"NullableProblems", "MissingPermission"})
public class SuitCollectionActivity extends AppCompatActivity {

    // Replaced on every successful load and null until the first one, which the JSON error path
    // checks before notifying.
    ClothAdapter adapter;

    // Cleared and refilled in place by loadSuits, then handed to each new ClothAdapter.
    public ArrayList<ClothItem> items = new ArrayList<ClothItem>();
    TextView cricketTextView, tradingTextView;
    LinearLayout cricketLayout, tradingLayout, adsLayout;
    RecyclerView recyclerView;
    ImageView backButton;
    Context context;
    InterstitialAd interstitialAd;
    ProgressDialog progressDialog;

    // This, dialog and progressBar all describe the most recent native-ad dialog. Each
    // showNativeAdDialog call replaces them, and the ad callbacks and cancel icons act on whatever
    // they hold when they fire.
    private FrameLayout nativeAdContainer;
    private AlertDialog dialog;
    // Binds an app-install ad to the inflated big_native_install_ads view. Each asset view is
    // registered with the ad view before its text or image is filled in, and setNativeAd is called
    // last, after every asset view is registered.
    private void populateInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {


        // The video-end callback only defers to the default, so nothing extra happens when an ad
        // video finishes.
        nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });



        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
        MediaView mediaView = (MediaView)adView.findViewById(R.id.popup_appinstall_image_dialog);
        adView.setMediaView(mediaView);

        // The cancel icon inside the ad layout closes the dialog stored in the field at tap time.
        ImageView cancelButton =(ImageView)adView.findViewById(R.id.adscanel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

        ((TextView)adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        // The call-to-action button is forced visible before its text is set from the ad.
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button)adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView)adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


        adView.setNativeAd(nativeAppInstallAd);

    }

    // Binds a content ad to big_native_content_ads the same way, with a brand logo in place of an
    // app icon and no video callback.
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        ImageView cancelButton =(ImageView)adView.findViewById(R.id.adscanel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        adView.setMediaView((MediaView)adView.findViewById(R.id.contentAdsImage_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

        ((TextView)adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeContentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button)adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView)adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        // Content ads may come without a logo; in that case the logo view is hidden instead of
        // being left blank.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeContentAd);

    }
    private ProgressBar progressBar ;
    // loadNativeAd only starts the request. The dialog is built and shown in this same call with
    // the progress bar visible. When an ad arrives, it replaces the container's content and the
    // bar is hidden.
    private void showNativeAdDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialopopupnative, null);
        nativeAdContainer = (FrameLayout) dialogView.findViewById(R.id.native_ad_container);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar) ;
        // Load the native ad
        loadNativeAd();

        // Create the AlertDialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SuitCollectionActivity.this);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true); // Allows back button dismiss
        dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Make background transparent
        dialog.show();


    }
    // Accepts either an app-install ad or a content ad from the ad unit in R.string.nativead.
    // Whichever type arrives is inflated into its own large layout, bound and swapped into the
    // container. Ad video starts muted. A load failure closes the whole dialog instead of leaving
    // the progress bar up.
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().
                getString(R.string.nativead));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView)getLayoutInflater()
                        .inflate(R.layout.big_native_install_ads, null);
                populateInstallAd(nativeAppInstallAd, adView);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
                progressBar.setVisibility(View.GONE);

            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {

                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.big_native_content_ads, null);
                populateContentAd(nativeContentAd, adView);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
                progressBar.setVisibility(View.GONE);

            }
        });
        AdLoader adLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build())
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        dialog.dismiss();
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // Queues a Volley GET only when a network is connected; otherwise it shows a toast and leaves
    // the grid unchanged. Volley delivers the response on the main thread, so the list and
    // RecyclerView are updated directly inside the callback.
    public void loadSuits(String url) {
        if (isNetworkAvailable(getApplicationContext()))
        {

            StringRequest stringRequest = new StringRequest(Request.Method.GET,url,new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Expects a top-level JSON array of objects, each carrying a string field
                        // named title. For example, a two-element array yields two ClothItems when
                        // the suit type matches a branch.
                        JSONArray jsonArray = new JSONArray(response);
                        // Clearing happens only after the array parses, so a body that is not an
                        // array keeps the previous items.
                        items.clear();
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ClothItem cloth = new ClothItem();
                            // SuitConfig.suitType is read when the response arrives, not when the
                            // request was queued. The title therefore lands in the URL field for
                            // whichever tab is current then, and an element that falls under
                            // neither branch is skipped.
                            if (SuitConfig.suitType == "Cricket")
                            {
                                cloth.setCricketUrl(jsonObject.getString("title"));
                                items.add(cloth);
                            }
                            else if (SuitConfig.suitType == "T-Shirts")
                            {
                                cloth.setTshirtUrl(jsonObject.getString("title"));
                                items.add(cloth);
                            }
                        }
                        // A new adapter and a two-column GridLayoutManager are installed on every
                        // successful response.
                        adapter = new ClothAdapter(SuitCollectionActivity.this, items);
                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Malformed JSON leaves the list cleared or half-filled; the old adapter,
                        // still attached, is told so.
                        e.printStackTrace();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                }

            }, new Response.ErrorListener() {
                // Network and HTTP errors are dropped, so the grid keeps whatever it showed
                // before.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Added to the request queue that VolleyManager returns for this activity.
            VolleyManager.getInstance(SuitCollectionActivity.this).getRequestQueue().add(stringRequest);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please Check your Internet connectivity First", Toast.LENGTH_LONG).show();
        }
    }
    // True only when there is an active network and it reports being connected.
    // getActiveNetworkInfo returns null when there is no default network, which yields false.
    public boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
    // Must run after setContentView because it looks views up in the activity layout. The cricket
    // tab starts with white text, matching the Cricket load that onCreate begins.
    public void initViews()
    {
        cricketTextView = (TextView)findViewById(R.id.txtCricketlUrl);
        cricketTextView.setTextColor(Color.parseColor("#ffffff"));
        tradingTextView = (TextView)findViewById(R.id.txtWomanTraditionalUrl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        cricketLayout = (LinearLayout)findViewById(R.id.linlayCricketTraditional);
        backButton = (ImageView)findViewById(R.id.imageViewBack);
        tradingLayout = (LinearLayout) findViewById(R.id.tradingsuit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the click animation, then leaves the screen as the system back action
                // would.
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                onBackPressed();
            }
        });
        cricketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                cricketTextView.setTextColor(Color.parseColor("#ffffff"));
                tradingTextView.setTextColor(Color.parseColor("#FF918F8F"));
                SuitConfig.suitType = "Cricket";
                loadSuits(SuitConfig.cricketJsonUrl);
                // The check uses the count from before this tap is added. Once the count reaches 4
                // and the interstitial is loaded, the ad shows and the count resets to 1, then
                // becomes 2 below. The next two taps only raise it to 3 and then 4, so the ad
                // shows again on the third tap. If the ad is not loaded, the count keeps rising
                // and the ad shows on the first tap at which it is loaded.
                if (SuitConfig.adTapCount >= 4)
                {
                    if (interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                        SuitConfig.adTapCount = 1;
                    }
                }
                SuitConfig.adTapCount++;
            }
        });
        tradingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                tradingTextView.setTextColor(Color.parseColor("#ffffff"));
                cricketTextView.setTextColor(Color.parseColor("#FF918F8F"));
                SuitConfig.suitType = "T-Shirts";
                loadSuits(SuitConfig.tradingJsonUrl);
                // Same tap counter as the cricket tab, shared through SuitConfig.adTapCount.
                if (SuitConfig.adTapCount >= 4)
                {
                    if (interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                        SuitConfig.adTapCount = 1;
                    }
                }
                SuitConfig.adTapCount++;
            }
        });
    }
    // Starts loading one interstitial for the ad unit in R.string.interestial_add. Either load
    // outcome dismisses progressDialog, which onCreate creates and shows right after this call.
    public void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(SuitCollectionActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_add));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Dismissed on failure as well, so the loading dialog does not stay up after an ad
                // that could not load.
                progressDialog.dismiss();
            }

            @Override
            public void onAdLoaded() {
                progressDialog.dismiss();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suit_collection);

        // Status and navigation bar colors can be set only from API 21. Drawing system bar
        // backgrounds must be on and translucent status off for the status bar color to take
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = SuitCollectionActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(SuitCollectionActivity.this.getResources().getColor(R.color.topbarrrr));
            window.setNavigationBarColor(getResources().getColor(R.color.topbarrrr));
        }

        // Set before initViews, whose click handlers load their animations with it.
        context = this;
        adsLayout = (LinearLayout) findViewById(R.id.linadsLayout) ;
        // The ads strip zooms in once, while the Lottie button below loops until the screen goes
        // away and opens the native-ad dialog on each tap.
        adsLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.adsbutton);
        animationView.loop(true);
        animationView.playAnimation();
        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNativeAdDialog();
            }
        });
        initViews();
        loadInterstitialAd();
        // Created and shown after the interstitial request has started, and dismissed by that ad's
        // listener. Being cancelable lets the back button close it if no result comes.
        progressDialog = new ProgressDialog(SuitCollectionActivity.this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Wait while loading...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Starts from a fresh empty list; loadSuits then clears and fills this instance.
        items = new ArrayList<ClothItem>();
        // Cricket is the default category, matching the white cricket tab text set in initViews.
        SuitConfig.suitType = "Cricket";
        loadSuits(SuitConfig.cricketJsonUrl);
    }
}
