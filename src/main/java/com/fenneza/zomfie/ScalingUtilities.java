/*
 * Resizes a bitmap by one uniform factor so it fills as much of a width-by-height box as it can
 * without cropping.
 */
package com.fenneza.zomfie;

import android.graphics.Bitmap;

/**
 * Scales a photo to the canvas: FIT keeps the aspect ratio at the largest size that fits.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        FIT
    }

    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        // e.g. 400x200 into 200x200 gives 200x100.
        float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(), (float) dstHeight / unscaledBitmap.getHeight());
        // The factor also enlarges: 300x400 into 600x600 takes min(2, 1.5) = 1.5 and gives
        // 450x600. Rounding keeps each side within half a pixel, and the filter flag smooths the
        // result.
        return Bitmap.createScaledBitmap(unscaledBitmap, Math.round(unscaledBitmap.getWidth() * scale), Math.round(unscaledBitmap.getHeight() * scale), true);
    }
}
