/*
 * Lets the user compose a piece of styled text and returns it to the calling activity as a result.
 * Typing is mirrored into a preview TextView. Choosing from a grid of fonts in the font/english
 * assets sets the preview's typeface and stores the font's asset path as the preview's tag, and a
 * color wheel dialog sets its text color. The done button reads text, color and tag back off that
 * preview, so the preview is the one place the chosen style is kept. An interstitial ad is
 * requested at creation and shown on done only if it has already loaded, and a banner ad is loaded
 * too.
 */
package com.dradevo.iplphoto.suit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AddTextActivity extends AppCompatActivity implements View.OnClickListener {

    EditText inputText;
    ImageView backView, doneView, colorView;
    TextView sampleText;
    GridView styleGrid;
    FontPreviewAdapter fontAdapter;
    TextView textAdd;
    private InterstitialAd interstitial;
    private AdView adView;

    private void initViews() {
        inputText = findViewById(R.id.open_edtxt);
        backView = findViewById(R.id.open_cimg);
        doneView = findViewById(R.id.open_img_done);
        colorView = findViewById(R.id.open_opencolor);
        sampleText = findViewById(R.id.open_txtsample);
        backView.setOnClickListener(this);
        colorView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        inputText.addTextChangedListener(new SampleTextWatcher());
    }

    /**
     * If listing the asset folder throws, the exception is only printed and the grid gets no
     * adapter. The item click listener is attached either way. The folder is passed with its
     * trailing slash alongside the bare names that list returns.
     */
    private void setupFontGrid() {
        styleGrid = findViewById(R.id.open_stylegrid);
        try {
            String fontFolder = "font/english/";
            String[] fonts = getAssets().list("font/english");
            fontAdapter = new FontPreviewAdapter(this, R.layout.font_text, fonts, fontFolder);
            styleGrid.setAdapter(fontAdapter);
            fontAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        styleGrid.setOnItemClickListener(new FontItemClickListener());
    }

    /**
     * The wheel starts from white in flower style at density 12. Picking a color in the wheel
     * changes nothing; only the ok button copies the chosen color to the preview, and cancel keeps
     * the old color.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder.with(this).setTitle("Choose color").initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                .setOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                }).setPositiveButton("ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor,
                                Integer[] allColors) {
                sampleText.setTextColor(selectedColor);
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).build().show();
    }

    /**
     * Every listener callback is empty. onClick checks isLoaded at the moment of the click rather
     * than reacting to onAdLoaded.
     */
    public void loadInterstitialAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interestial_add));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }

    /**
     * Only afterTextChanged acts. Concatenating with an empty string turns the Editable into a
     * plain String, so the preview gets a snapshot of the text rather than the live buffer.
     */
    class SampleTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable text) {
            sampleText.setText("" + text);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    }

    /**
     * The clicked cell's txtdemo view carries its font's asset path as its tag. That path is
     * loaded with createFromAsset and also stored as the preview's tag, where the done button
     * reads it back as the font result.
     */
    class FontItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            TextView textView = (TextView) view.findViewById(R.id.txtdemo);
            sampleText.setTypeface(Typeface.createFromAsset(getAssets(),
                    textView.getTag().toString()));

            sampleText.setTag(textView.getTag().toString());
        }

    }

    @Override
    public void onClick(View v) {

        // Leaves without calling setResult, so the caller receives the default cancelled result
        // and no text.
        if (R.id.open_cimg == v.getId()) {
            onBackPressed();
            finish();

        } else if (R.id.open_img_done == v.getId()) {
            // The result carries three extras under SuitConfig keys: the preview text with
            // surrounding whitespace trimmed, the text color as an ARGB int, and the font asset
            // path from the preview's tag.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(SuitConfig.nameBackKey, sampleText.getText()
                    .toString().trim());

            returnIntent.putExtra(SuitConfig.textColorKey,
                    sampleText.getCurrentTextColor());
            returnIntent
                    .putExtra(
                            SuitConfig.textFontKey,
                            sampleText.getTag().toString());

            // setResult comes before finish so the result is in place when the caller resumes. An
            // interstitial that has not loaded is skipped, and any exception from showing it is
            // ignored so the activity still finishes.
            setResult(RESULT_OK, returnIntent);
            try {
                if (interstitial.isLoaded())
                    interstitial.show();
            } catch (Exception e) {

            }
            finish();
        } else if (R.id.open_opencolor == v.getId()) {

            showColorPicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        // From API 21, the status and navigation bars are painted in the topbarrrr color. System
        // bar backgrounds must be enabled and translucent status cleared for these colors to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
            window.setNavigationBarColor(getResources().getColor(R.color.topbarrrr));
        }
        loadInterstitialAd();
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        textAdd = (TextView) findViewById(R.id.textadd);
        // Both calls look up views in activity_add_text, so they must follow setContentView.
        initViews();
        setupFontGrid();
    }
}
