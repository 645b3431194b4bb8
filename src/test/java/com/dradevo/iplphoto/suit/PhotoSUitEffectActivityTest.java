/*
 * Exercises the photo effect screen, which filters SuitConfig.croppedBitmap in a GPUImageView. A
 * preset from the filter strip and each of five sliders must change the drawn picture. The next
 * dialog either stays open (Not now) or passes the filtered picture to SaveSuitActivity through
 * SuitConfig.backgroundBitmap, and back with Exit returns home. The second test fixes how slider
 * progress maps to filter strength by reading the centre pixel of the filtered image for one known
 * colour.
 */
package com.dradevo.iplphoto.suit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class PhotoSUitEffectActivityTest {

    @Test
    public void presetAndSlidersChangeThePictureAndTheSaveDialogLeadsOn() {
        // original is the picture before any filter. Each later step must differ from it and from
        // the step before, so every slider is shown to make its own change.
        PhotoSUitEffectActivity effect = start();
        GPUImageView imageView = effect.findViewById(R.id.imageView);
        Bitmap original = shown(imageView);

        RecyclerView strip = effect.findViewById(R.id.recyclerViewFilter);
        // The tap goes to the thumbnail view inside the item at adapter position 3, not to the
        // item view itself.
        strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.thumbnail).performClick();
        Bitmap before = shown(imageView);
        assertFalse(before.sameAs(original));

        // Each pair is a panel button and the seek bar moved after clicking it; for example,
        // blurselect pairs with vignetteSeekbar and huenew with sharpSeekbar.
        int[][] panels = {{R.id.brightnessnew, R.id.brightnessSeekbar}, {R.id.contastnew, R.id.contrastSeekbar},
                {R.id.blurselect, R.id.vignetteSeekbar}, {R.id.saturationnew, R.id.saturationSeekbar},
                {R.id.huenew, R.id.sharpSeekbar}};
        for (int[] panel : panels) {
            effect.findViewById(panel[0]).performClick();
            ((SeekBar) effect.findViewById(panel[1])).setProgress(90);
            Bitmap after = shown(imageView);
            assertFalse(after.sameAs(original));
            assertFalse(after.sameAs(before));
            before = after;
        }

        // Not now must close the dialog, leave the screen open and start nothing.
        effect.findViewById(R.id.next).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.LinLayNotNow).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(effect.isFinishing());
        assertNull(shadowOf(effect).getNextStartedActivity());

        // The back icon shows a dialog whose Next button moves to SaveSuitActivity. The centre of
        // backgroundBitmap must equal the centre of the last drawn picture, so the picture passed
        // on is the filtered one.
        effect.findViewById(R.id.imageViewBack).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.LinLayNext).performClick();
        Intent next = shadowOf(effect).getNextStartedActivity();
        assertEquals(SaveSuitActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = SuitConfig.backgroundBitmap;
        assertEquals(before.getPixel(before.getWidth() / 2, before.getHeight() / 2),
                saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertTrue(effect.isFinishing());

        // A fresh screen checks that the system back key offers Exit, which goes home and
        // finishes.
        PhotoSUitEffectActivity again = start();
        again.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.LinLayExit).performClick();
        assertEquals(WelComeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void slidersMapProgressOntoTheFilterRanges() {
        PhotoSUitEffectActivity effect = start();
        GPUImage image = ((GPUImageView) effect.findViewById(R.id.imageView)).getGPUImage();

        // Brightness 100 adds 0.5 of 255, that is 127.5, to each channel: 200,80,40 becomes 255
        // (clamped), 207.5, 167.5. At 50 the colour is unchanged.
        slide(effect, R.id.brightnessSeekbar, 100);
        assertCentre(image, 255, 207.5f, 167.5f);
        slide(effect, R.id.brightnessSeekbar, 50);
        assertCentre(image, 200, 80, 40);
        // Contrast 0 gives (200/255 − 0.5) × 0.4 + 0.5 = 156.5/255 for red, so progress 0 means
        // contrast 0.4.
        slide(effect, R.id.contrastSeekbar, 0);
        assertCentre(image, 156.5f, 108.5f, 92.5f);
        // The grey 102.7 is 0.2125×200 + 0.7154×80 + 0.0721×40, the luminance of the unfiltered
        // colour. Each reading therefore reflects only the slider just moved, not the contrast set
        // before. At 100, saturation 2 gives 2×80 − 102.7 = 57.3 for green, and red and blue clamp
        // to 255 and 0.
        slide(effect, R.id.saturationSeekbar, 0);
        assertCentre(image, 102.7f, 102.7f, 102.7f);
        slide(effect, R.id.saturationSeekbar, 100);
        assertCentre(image, 255, 57.3f, 0);
        // Sharpening a uniform colour leaves the centre as it was, and the vignette leaves the
        // centre but darkens corner (0,0).
        slide(effect, R.id.sharpSeekbar, 100);
        assertCentre(image, 200, 80, 40);
        slide(effect, R.id.vignetteSeekbar, 100);
        assertCentre(image, 200, 80, 40);
        assertTrue(Color.red(image.getBitmapWithFilterApplied().getPixel(0, 0)) < 20);
    }

    /**
     * Each run starts from a 60 by 40 picture in the single colour 200,80,40, set before setup so
     * the screen shows it. A uniform colour makes centre pixels predictable.
     */
    private static PhotoSUitEffectActivity start() {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 80, 40));
        SuitConfig.croppedBitmap = photo;
        return Robolectric.buildActivity(PhotoSUitEffectActivity.class).setup().get();
    }

    /**
     * Draws the view into a bitmap of its own size, so changes are checked as displayed rather
     * than as filter output.
     */
    private static Bitmap shown(GPUImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void slide(PhotoSUitEffectActivity effect, int seekbar, int progress) {
        ((SeekBar) effect.findViewById(seekbar)).setProgress(progress);
    }

    /**
     * Compares the centre pixel of the filtered image channel by channel, allowing 1.5 for
     * rounding.
     */
    private static void assertCentre(GPUImage image, float red, float green, float blue) {
        Bitmap bitmap = image.getBitmapWithFilterApplied();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertEquals(red, Color.red(pixel), 1.5f);
        assertEquals(green, Color.green(pixel), 1.5f);
        assertEquals(blue, Color.blue(pixel), 1.5f);
    }
}
