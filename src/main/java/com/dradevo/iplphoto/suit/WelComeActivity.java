/*
 * Moves a chosen photo into the editor. The start button asks the gallery for one image under
 * request code PICK_IMAGE, and onActivityResult decodes the returned content URI into a bitmap.
 * That bitmap goes into the static SuitConfig.thumbBitmap before PlayerMainActivity is started
 * with an empty intent. The creations button opens PhotoCreationActivity, and Back replaces this
 * screen with HouseAdsActivity.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Home screen. Start picks a photo from the gallery and opens the editor with it; my creations
 * opens the saved pictures; Back goes to the exit screen.
 */
public class WelComeActivity extends AppCompatActivity {

    /**
     * Request code that ties the gallery result back to the start button's request.
     */
    static final int PICK_IMAGE = 100;
    Context context;
    ImageView startButton, creationButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for any other request code, falls through and nothing is
        // done.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            Bitmap bitmap = null;
            try {
                Uri uri = data.getData();
                InputStream in = getContentResolver().openInputStream(uri);
                // The stream is decoded at full size with no sampling. decodeStream returns null
                // for data it cannot read, and the check below catches that case.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A photo that cannot be decoded leaves the editor closed.
            if (bitmap == null) {
                return;
            }
            // The photo is passed through a static field rather than intent extras, so it must be
            // set before the editor starts.
            SuitConfig.thumbBitmap = bitmap;
            startActivity(new Intent(WelComeActivity.this, PlayerMainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // finish takes home off the back stack, so this screen is not kept beneath the exit
        // screen.
        startActivity(new Intent(WelComeActivity.this, HouseAdsActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_come);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.topbarrrr));
            window.setNavigationBarColor(this.getResources().getColor(R.color.topbarrrr));
        }

        context = this;
        startButton = (ImageView) findViewById(R.id.startBtn);
        creationButton = (ImageView) findViewById(R.id.myCreationBtn);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                // ACTION_PICK on the external images collection lets the user choose one gallery
                // photo. Its content URI comes back in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                startActivity(new Intent(WelComeActivity.this, PhotoCreationActivity.class));
            }
        });
    }
}
