/*
 * Builds a composite photo inside one FrameLayout. The user image can be dragged, pinch-scaled and
 * rotated over a background and a suit image, and stickers and text stickers sit on a StickerView
 * above them. Buttons open other activities for a result (suit picker, text editor, eraser), and
 * onActivityResult feeds their output back into the views through shared static SuitConfig fields
 * and BitmapStorage byte files. Saving locks the stickers, snapshots the FrameLayout into
 * SuitConfig.croppedBitmap, then opens PhotoSUitEffectActivity and shows an interstitial ad if one
 * has loaded. Backgrounds are picked in a BGOnlineViewFragment that is shown and hidden in a
 * container, and onCreate binds the views that these handlers use.
 */
package com.dradevo.iplphoto.suit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.cloudist.acplibrary.ACProgressFlower;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixdator.android.eraser.BitmapStorage;
import com.ixdator.android.eraser.EraserActivity;
import com.ixdator.android.eraser.WaitDialog;
import com.dradevo.iplphoto.suit.pagerlib.BGOnlineViewFragment;
import com.dradevo.iplphoto.suit.pagerlib.BackgroundCallback;
import com.dradevo.iplphoto.suit.pagerlib.PagerSelection;
import com.dradevo.iplphoto.suit.stikerlib.StickerDrawable;
import com.dradevo.iplphoto.suit.stikerlib.StickerView;
import com.dradevo.iplphoto.suit.stikerlib.TextStickerBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * As a BackgroundCallback it receives showDefaultBackground, which copies the shared
 * PagerSelection bitmap into the background view.
 */
public class PlayerMainActivity extends AppCompatActivity implements BackgroundCallback {

    /**
     * Set to this activity in onCreate; SaveTask uses it to build the WaitDialog, so it must be
     * set before any save.
     */
    Context context;

    FrameLayout frameLayout;
    ImageView backButton,saveButton,galleryImage,
            eraserButton,textStickerButton,stickerButton,suitButton,
            bgButton;
    private ImageView backgroundImage,viewBackImage,suitImage;
    LinearLayout suitLayout;

    @SuppressWarnings("ResourceType")

    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Null outside a two-finger gesture. Only whether it is null is read later: rotation during a
     * move runs only while it is non-null.
     */
    float pinchPoints[] = null;
    /**
     * Finger-line angle in degrees at the moment the second finger lands. Rotation during a move
     * is measured from it.
     */
    float startAngle = 0;
    PointF startTouch = new PointF();
    PointF midPoint = new PointF();
    /**
     * Becomes 6 on the first finger down, 7 when a second finger lands and 5 after any lift. In
     * ACTION_MOVE only 6 (pan) and 7 (scale and rotate) change the matrix.
     */
    int touchMode = 6;
    /**
     * Finger gap recorded when the second finger lands. It is the divisor for the pinch scale.
     */
    private float startDistance = 1f;
    private float currentAngle = 0f;
    private InterstitialAd interstitialAd;
    private String[] stickerNames;
    private Bitmap stickerBitmap;
    private StickerView stickerView;
    private GridView stickerGrid;
    private BGOnlineViewFragment bgFragment;
    private WaitDialog waitDialog;
    /**
     * Built once by getHideCallback and reused, so the fragment is always handed the same
     * listener.
     */
    private BGOnlineViewFragment.ReloadListener hideCallback;

    public static PlayerMainActivity instance;

    /**
     * Returns the distance between the first two pointers. Fingers 30 px apart in x and 40 px in y
     * give 50. Call only while at least two pointers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Decodes one asset file into a bitmap. A failure to open or read the file returns null, and
     * try-with-resources closes the stream either way. Sticker names are passed with the
     * "sticker/" folder prefix because listAssets returns bare file names.
     */
    public static Bitmap loadBitmapFromAssets(final Context context, final String img) {
        AssetManager am = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream is = am.open(img)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Writes the centre of the first two pointers into point. Fingers at (100, 200) and (300, 400)
     * give (200, 300), which becomes the pivot for pinch scaling.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Returns the file names in an asset folder, without the folder path, and lets IOException
     * propagate to the caller.
     */
    private String[] listAssets(final String directory) throws IOException {
        final AssetManager am = getAssets();
        return am.list(directory);
    }

    /**
     * onDown returns true so the detector reports the down event as handled. The touch listener
     * returns the detector's result, so the view keeps receiving the rest of the gesture.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

    }
    /**
     * Returns the angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180. A
     * difference of 10 px in x and 10 px in y gives 45. Only differences between two such angles
     * are used.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public void showDefaultBackground() {
        backgroundImage.setImageBitmap(PagerSelection.selectedBitmap);
    }

    /**
     * Finds the fragment by tag. If none exists, it creates one with arguments tabposition "0" and
     * hex "no" and adds it to the container; otherwise it shows the existing one. The hide
     * listener is set in both branches, so a fragment found by tag also gets it.
     */
    public void showBackgroundFragment() {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        bgFragment =
                (BGOnlineViewFragment)fragmentManager.findFragmentByTag("myStickerFragmentTag");
        if(bgFragment == null) {
            bgFragment = new BGOnlineViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tabposition","0");
            bundle.putString("hex","no");
            bgFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .add(R.id.sticker_grid_fragment_container, bgFragment,"myStickerFragmentTag")
                    .commit();
            bgFragment.setReloadListener(getHideCallback());
        } else {
            bgFragment.setReloadListener(getHideCallback());
            getSupportFragmentManager().beginTransaction().show(bgFragment).commit();
        }
    }

    /**
     * All the work runs on the UI thread. onPreExecute captures the view, doInBackground returns
     * null, and so onPostExecute always passes null to onCaptureFinished.
     */
    public class SaveTask extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Kept in a field so dismissWaitDialog, called after the capture and from onDestroy,
            // can close it.
            waitDialog = new WaitDialog(context);
            waitDialog.setTitle("Please Wait ...");
            waitDialog.show();
            captureCanvas();
        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onCaptureFinished(result);
        }

        /**
         * resultUri is always null here. The next activity gets the image through
         * SuitConfig.croppedBitmap, not through the intent. The ad is shown after startActivity,
         * and any exception from it is swallowed so the navigation still happens.
         */
        protected void onCaptureFinished(String resultUri) {
            super.onPostExecute(resultUri);

            dismissWaitDialog();

            Intent intent = new Intent(PlayerMainActivity.this, PhotoSUitEffectActivity.class);
            startActivity(intent);
            try {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Runs from onPreExecute, on the UI thread. createBitmap copies the cached bitmap so the copy
         * survives the cache being turned off on the next line. The stickers are unlocked once the
         * frame is copied.
         */
        protected void captureCanvas(Void... voids) {

            frameLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
            frameLayout.setDrawingCacheEnabled(false);

            // This static field is how the captured frame reaches PhotoSUitEffectActivity.
            SuitConfig.croppedBitmap = bitmap;
            // Pairs with the setLocked(true) in the save button's click handler.
            stickerView.setLocked(false);

        }

    }

    /**
     * Creates the interstitial with the ad unit id from resources and starts loading at once, so
     * it may be ready by the time the user saves. The listener callbacks do nothing; SaveTask only
     * checks isLoaded.
     */
    public void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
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
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    /**
     * Reads the sticker asset folder on every call and fills a grid with those names inside a
     * dialog with a transparent window background. Picking a non-empty name adds that sticker and
     * closes the dialog.
     */
    public void showStickerDialog(){
        View mView = getLayoutInflater().inflate(R.layout.sticker_dialog, null);
        stickerGrid = (GridView) mView.findViewById(R.id.stickergrid);
        try {
            stickerNames = listAssets("sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
        StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(), new ArrayList<>(Arrays.asList(stickerNames)));
        stickerGrid.setAdapter(stickerAdapter);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(mView);
        mBuilder.setCancelable(true);
        final AlertDialog dialog = mBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same stickerNames array the adapter was built from, so grid
                // positions match file names.
                SuitConfig.stickerName = stickerNames[position];

                // An empty name loads nothing and leaves the dialog open.
                if (SuitConfig.stickerName != null && SuitConfig.stickerName.length() > 0) {
                    stickerBitmap = loadBitmapFromAssets(getApplicationContext(), "sticker/" + SuitConfig.stickerName);
                    BitmapDrawable stickerDrawable = new BitmapDrawable(getResources(), stickerBitmap);
                    stickerView.addSticker(new StickerDrawable(stickerDrawable));
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request codes 555, 125 and 1212 pair with the suit, text and eraser launches in
        // onCreate.
        if (RESULT_OK == resultCode && requestCode == 555) {

            // A spinner is shown while Glide loads SuitConfig.selectedUrl, a shared static set
            // outside this class, into the suit image.
            final ACProgressFlower progressHUD = new ACProgressFlower.Builder(this).direction(100)
                    .themeColor(Color.WHITE)
                    .text("Loading....")
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressHUD.show();

            Glide.with(getApplicationContext())
                    .load(SuitConfig.selectedUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressHUD.dismiss();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The loader is dismissed on success and on failure. Returning false from
                            // both callbacks lets Glide go on to set the image or the error drawable
                            // itself.
                            progressHUD.dismiss();
                            return false;
                        }
                    })
                    .into(suitImage);

        } else if (RESULT_OK == resultCode && requestCode == 125) {

            // Builds a text sticker from the extras returned by the text screen: the text, its
            // colour (black if the colour extra is absent) and a font asset path. The transparent
            // background drawable leaves only the text visible.
            TextStickerBuilder builder = new TextStickerBuilder(this);
            builder.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background));

            builder.setText(data.getStringExtra(SuitConfig.nameBackKey));
            builder.setTextColor(data.getIntExtra(SuitConfig.textColorKey, Color.BLACK));

            // An empty font string keeps the builder's default typeface; any other value is loaded
            // as an asset path.
            if (data.getStringExtra(SuitConfig.textFontKey).equalsIgnoreCase("")) {

            } else {
                builder.setTypeface(Typeface.createFromAsset(getAssets(), (data.getStringExtra(SuitConfig.textFontKey))));
            }

            builder.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            builder.build();
            stickerView.addTextSticker(builder);

        } else if (resultCode == RESULT_OK && requestCode == 1212) {

            // Reads back the bytes stored under "erased.bitmapbytes" and makes them the new
            // thumbBitmap. The eraser button saves thumbBitmap before each launch, so the next
            // erase starts from this result.
            SuitConfig.thumbBitmap = BitmapStorage.byteArrayToBitmap(BitmapStorage.loadBytes(this, "erased.bitmapbytes"));
            galleryImage.setImageBitmap(SuitConfig.thumbBitmap);

        }

        // Called after the local handling so the base activity can still pass the result on to its
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * waitDialog is null until the first save, hence the check before dismissing.
     */
    private void dismissWaitDialog() {
        if(waitDialog!=null){
            if(waitDialog.isShowing()){
                waitDialog.dismiss();
            }
        }
    }

    /**
     * While the background fragment is visible, back calls its reload instead of leaving. Its
     * onReload then runs the hide callback.
     */
    @Override
    public void onBackPressed() {
        if( bgFragment != null && bgFragment.isVisible()) {
            bgFragment.reload();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The callback reads the bgFragment field when it runs, so it hides whichever fragment the
     * field holds at that moment.
     */
    BGOnlineViewFragment.ReloadListener getHideCallback() {
        if(hideCallback == null) {
            hideCallback = new BGOnlineViewFragment.ReloadListener() {
                @Override
                public void onReload() {
                    getSupportFragmentManager().beginTransaction().hide(bgFragment).commit();
                }
            };
        }
        return hideCallback;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_main);

        //Change Status Bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.topbarrrr));
            window.setNavigationBarColor(getResources().getColor(R.color.topbarrrr));
        }

        //initialization
        context = this;
        // The static reference is overwritten by each new instance and cleared when this one is
        // destroyed.
        instance = this;
        frameLayout = (FrameLayout)findViewById(R.id.framelayout);
        galleryImage = (ImageView)findViewById(R.id.gallaryImage);
        saveButton = (ImageView)findViewById(R.id.SaveBtn);
        backButton = (ImageView)findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Stickers are locked before the capture starts; SaveTask unlocks them once the frame has
        // been copied.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.setLocked(true);
                new SaveTask().execute();
            }
        });

        textStickerButton = (ImageView)findViewById(R.id.textstickerBtn);
        eraserButton = (ImageView)findViewById(R.id.EraserBtn);
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The old bytes are deleted and the current thumbBitmap saved, so the eraser opens
                // on the latest image. Its result comes back under request code 1212.
                BitmapStorage.deleteBytes(PlayerMainActivity.this, "cropped.bitmapbytes");
                BitmapStorage.saveBytes(PlayerMainActivity.this, "cropped.bitmapbytes", BitmapStorage.bitmapToBytes(SuitConfig.thumbBitmap));
                Intent intent = new Intent(PlayerMainActivity.this, EraserActivity.class);
                startActivityForResult(intent, 1212);

            }
        });
        stickerView = (StickerView) findViewById(R.id.stickerviews);
        suitLayout = (LinearLayout)findViewById(R.id.suitmainlay);
        stickerButton = (ImageView)findViewById(R.id.stickerBtn);
        // When SuitConfig.frameIndex is 1, the suit controls are hidden.
        if(SuitConfig.frameIndex==1){
            suitLayout.setVisibility(View.GONE);
        }

        // SuitConfig.thumbBitmap must be set before this activity starts; here it fills the
        // movable user image.
        galleryImage.setImageBitmap(SuitConfig.thumbBitmap);
        galleryImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {

                // MATRIX scale type is needed for setImageMatrix to take effect. It is set again
                // on every touch.
                galleryImage.setScaleType(ImageView.ScaleType.MATRIX);

                GestureDetector detector = new GestureDetector(PlayerMainActivity.this, new GestureListener());
                ImageView view = (ImageView) v;

                switch (me.getAction() & MotionEvent.ACTION_MASK) {

                    // First finger: snapshot the matrix and anchor the pan at the touch point.
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(imageMatrix);
                        startTouch.set(me.getX(), me.getY());
                        touchMode = 6;
                        pinchPoints = null;
                        break;

                    // Second finger: the snapshot is taken again so the pan done so far is kept.
                    // The gap, midpoint and angle recorded here are the baseline for the scale and
                    // rotation in later moves.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(me);
                        savedMatrix.set(imageMatrix);
                        midPoint(midPoint, me);
                        touchMode = 7;
                        pinchPoints = new float[4];

                        pinchPoints[0] = me.getX(0);
                        pinchPoints[1] = me.getX(1);
                        pinchPoints[2] = me.getY(0);
                        pinchPoints[3] = me.getY(1);

                        startAngle = rotation(me);

                        break;

                    // ACTION_UP falls through to ACTION_POINTER_UP, so any lift ends the gesture.
                    // In mode 5, moves leave the matrix alone until a new ACTION_DOWN, even while
                    // one finger stays down.
                    case MotionEvent.ACTION_UP:

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 5;
                        pinchPoints = null;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Pan: a down at (100, 100) followed by a move to (130, 80) translates the
                        // snapshot by (30, -20).
                        if (touchMode == 6) {

                            imageMatrix.set(savedMatrix);
                            imageMatrix.postTranslate(me.getX() - startTouch.x, me.getY() - startTouch.y);

                        } else if (touchMode == 7 && me.getPointerCount() == 2) {

                            float currentDistance = spacing(me);
                            float scale;

                            imageMatrix.set(savedMatrix);

                            // Below fingers 10 px apart the scale step is skipped, which also
                            // avoids dividing by a near-zero start distance.
                            if (currentDistance > 10f) {

                                // The scale is the finger-gap ratio. Spreading the fingers from
                                // 50 px to 100 px apart gives 100 / 50 = 2.
                                scale = currentDistance / startDistance;
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                            }

                            // Rotation turns about the view's centre, not the finger midpoint.
                            // Fingers that start at 0 degrees and reach 30 degrees rotate the
                            // snapshot by 30.
                            if (pinchPoints != null) {

                                currentAngle = rotation(me);
                                float rotate = currentAngle - startAngle;
                                imageMatrix.postRotate(rotate, v.getMeasuredWidth() / 2, v.getMeasuredHeight() / 2);

                            }

                        }

                        break;

                }

                // The matrix is applied after every event, including those that leave it
                // unchanged.
                view.setImageMatrix(imageMatrix);

                // The detector is new on every event, so it keeps no state between events; its
                // result becomes the listener's return value.
                return detector.onTouchEvent(me);

            }
        });
        textStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlayerMainActivity.this,AddTextActivity.class);
                startActivityForResult(intent,125);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStickerDialog();
            }
        });
        initInterstitialAd();
        suitButton = (ImageView)findViewById(R.id.suitBtn);
        suitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlayerMainActivity.this, SuitCollectionActivity.class);
                startActivityForResult(intent, 555);
            }
        });
        viewBackImage = (ImageView)findViewById(R.id.ViewBackImg);
        backgroundImage = (ImageView)findViewById(R.id.background);
        suitImage = (ImageView)findViewById(R.id.bikesuit);
        bgButton = (ImageView)findViewById(R.id.bgBtn);
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackgroundFragment();
            }
        });
    }

    /**
     * The wait dialog is dismissed before the window goes away. instance is cleared only if it
     * still points to this activity, so a newer instance keeps its reference.
     */
    @Override
    protected void onDestroy() {
        dismissWaitDialog();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * onPause, onResume and onStart only call through to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
