/*
 * Splash screen that shows a shimmering title, fetches a JSON ad configuration into SuitConfig's
 * static fields and preloads an interstitial, then opens WelComeActivity after splashDelayMs.
 * loadSplashData sends the request through Volley, and parseAdConfig handles the response. When
 * the timer fires, the interstitial is shown only if it has finished loading. A Skip button leads
 * to the same activity, and the delayed runnable checks isFinishing so that a skip already taken
 * is not repeated.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Delay before the splash timer moves on: 6000 ms, that is six seconds.
     */
    private static int splashDelayMs = 6000;
    Button skipButton;
    private Shimmer splashShimmer;
    private ShimmerTextView shimmerTextView;

    private InterstitialAd interstitialAd;
    String splashUrl = "https://assets.example/splash.json";

    /**
     * Copies eight string fields from each array element into SuitConfig. With several elements
     * the last one read wins, and an empty array leaves SuitConfig untouched.
     */
    public void parseAdConfig(JSONArray config) {
        for (int i = 0; i < config.length(); i++) {
            JSONObject jo = null;
            try {
                jo = config.getJSONObject(i);
                SuitConfig.adOneIcon = jo.getString("adsoneicon");
                SuitConfig.adOneUrl = jo.getString("adsoneurl");
                SuitConfig.adTwoIcon = jo.getString("adstwoicon");
                SuitConfig.adTwoUrl = jo.getString("adstwourl");
                SuitConfig.adThreeIcon = jo.getString("adsthreeicon");
                SuitConfig.adThreeUrl = jo.getString("adsthreeurl");
                SuitConfig.adFourIcon = jo.getString("adsfouricon");
                SuitConfig.adFourUrl = jo.getString("adsfoururl");
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key ends parsing: fields already assigned from this element stay, and
                // later elements are not read.
                break;
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; the null check covers
     * the case with no network, where getActiveNetworkInfo returns null.
     */
    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Requests the splash interstitial for R.string.splass_interestial_add; every listener method
     * is empty, so the splash timer checks readiness itself with isLoaded.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.splass_interestial_add));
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
     * When offline it shows a toast and sends no request, so SuitConfig keeps its earlier values;
     * a request error is likewise ignored.
     */
    public void loadSplashData() {
        if (isNetworkAvailable(getApplicationContext())) {
            JsonArrayRequest request = new JsonArrayRequest(splashUrl, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    parseAdConfig(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            VolleyManager.getInstance(getApplicationContext()).addToRequestQueue(request, splashUrl);
        } else {
            Toast.makeText(getApplicationContext(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back finishes the activity and then ends the whole process through System.exit instead of
     * just closing this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.topbarrrr));
            window.setNavigationBarColor(this.getResources().getColor(R.color.topbarrrr));
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        skipButton = (Button) findViewById(R.id.skip);

        splashShimmer = new Shimmer();
        shimmerTextView = (ShimmerTextView) findViewById(R.id.myShimmerTextView);
        splashShimmer.start(shimmerTextView);

        // Both loads start here and run while the splash is on screen; the timer does not wait for
        // them.
        loadSplashData();
        loadInterstitialAd();

        // The runnable is not cancelled when Skip is pressed; after a skip the screen is finishing,
        // so it returns without starting WelComeActivity a second time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                Intent i = new Intent(MainActivity.this, WelComeActivity.class);
                startActivity(i);
                skipButton.setVisibility(View.VISIBLE);
                try {
                    // The ad is shown only if it loaded within the delay, and any exception from
                    // it is ignored so the handoff still completes.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } catch (Exception e) {

                }

                finish();

            }
        }, splashDelayMs);

        // Skip starts WelComeActivity at once and finishes, which makes the pending runnable
        // return early.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, WelComeActivity.class);
                startActivity(i);
                finish();
            }
        });
    }
}
