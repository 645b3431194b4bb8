/*
 * Stores and shows the final picture as soon as the screen opens. onCreate passes the shared
 * SuitConfig.backgroundBitmap to saveImage, which writes a timestamped JPEG and records its path
 * in SuitConfig.savedPath, then displays the same bitmap. The share button later reads that path
 * back to build the stream it sends to a chooser, so it depends on saveImage having run first.
 * Home returns to WelComeActivity and closes this screen.
 */
package com.dradevo.iplphoto.suit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Writes SuitConfig.backgroundBitmap as a JPEG into the save folder that PhotoCreationActivity
 * lists, shows it, and offers share and home.
 */
public class SaveSuitActivity extends AppCompatActivity {

    Context context;
    ImageView savedImage, shareButton, homeButton;

    /**
     * Creates the folder when it is missing and names the file by the current millisecond, so each
     * save makes a new file. On an IOException only the stack trace is printed, and savedPath
     * keeps whatever value it had before.
     */
    public void saveImage(Bitmap bitmap) {
        File saveDir = new File(Environment.getExternalStorageDirectory(),
                getResources().getString(R.string.save_name));
        saveDir.mkdirs();
        File file = new File(saveDir, "Suit_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The stream is flushed and closed before the
            // path is published and scanned, so both see the complete file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            SuitConfig.savedPath = file.getAbsolutePath();
            // Listed in the MediaStore as well, whose row CreationPagerActivity removes on delete.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_suit);
        // From Lollipop on, the window paints its own system bars, so the status and navigation
        // bars can take the topbarrrr colour. Older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.topbarrrr));
            window.setNavigationBarColor(this.getResources().getColor(R.color.topbarrrr));
        }
        // Allow file:// URIs to be passed to other apps, as CreationPagerActivity does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The method is looked up by reflection because it is hidden from the public SDK.
                // Any failure is printed and the screen carries on.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        context = this;
        savedImage = (ImageView) findViewById(R.id.savedImage);
        shareButton = (ImageView) findViewById(R.id.shareBtn);
        homeButton = (ImageView) findViewById(R.id.homeBtn);

        // The save runs before the image is shown and before any listener exists, so savedPath is
        // already set by the time a share tap can happen.
        saveImage(SuitConfig.backgroundBitmap);
        savedImage.setImageBitmap(SuitConfig.backgroundBitmap);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.setType("image/jpg");
                // Reads the path that saveImage stored. The image/jpg type matches the JPEG
                // written there.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SuitConfig.savedPath)));
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_click));
                // finish takes this screen off the back stack, so it is not left beneath the new
                // home screen.
                startActivity(new Intent(SaveSuitActivity.this, WelComeActivity.class));
                finish();
            }
        });
    }
}
