/*
 * Checks every filter on one small bitmap whose colours let the expected pixels be worked out by
 * hand. Point filters are read on single pixels, and kernel filters on flat areas and on the
 * orange-blue seam between columns 2 and 3.
 */
package com.fenneza.zomfie.imageprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each filter on a 6x4 bitmap: a flat orange left half, a flat blue right half, and one
 * half-clear pixel whose alpha every filter keeps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapProcessingTest {

    private static final int ORANGE = Color.rgb(200, 100, 50);
    private static final int BLUE = Color.rgb(20, 40, 220);
    private static final int CLEAR = Color.argb(0x80, 200, 100, 50);

    private static Bitmap source() {
        int[] pixels = new int[24];
        for (int i = 0; i < 24; i++) {
            pixels[i] = i % 6 < 3 ? ORANGE : BLUE;
        }
        // Index 18 is row 3, column 0, the pixel (0, 3) that assertKeepsSizeAndAlpha reads.
        pixels[18] = CLEAR;
        return Bitmap.createBitmap(pixels, 6, 4, Bitmap.Config.ARGB_8888);
    }

    private static void assertKeepsSizeAndAlpha(Bitmap result) {
        assertEquals(6, result.getWidth());
        assertEquals(4, result.getHeight());
        // The half-clear pixel must keep 0x80, and an opaque blue one full alpha.
        assertEquals(0x80, Color.alpha(result.getPixel(0, 3)));
        assertEquals(0xFF, Color.alpha(result.getPixel(5, 0)));
    }

    @Test
    public void pointFiltersRecolourEachPixel() {
        Bitmap grey = BitmapProcessing.grayscale(source());
        assertKeepsSizeAndAlpha(grey);
        // 0.299*200 + 0.587*100 + 0.114*50 = 124.2, which rounds to 124.
        assertEquals(Color.rgb(124, 124, 124), grey.getPixel(0, 0));

        Bitmap inverted = BitmapProcessing.invert(source());
        assertKeepsSizeAndAlpha(inverted);
        assertEquals(Color.rgb(55, 155, 205), inverted.getPixel(0, 0));

        Bitmap sepia = BitmapProcessing.sepia(source());
        assertKeepsSizeAndAlpha(sepia);
        // Blue (20, 40, 220) gives 80.2, 71.38 and 55.62, which round to 80, 71 and 56.
        assertEquals(Color.rgb(80, 71, 56), sepia.getPixel(5, 0));

        Bitmap noisy = BitmapProcessing.noise(source());
        assertKeepsSizeAndAlpha(noisy);
        int changed = 0;
        for (int x = 0; x < 3; x++) {
            // Red 200 and green 100 stay within 0..255 for any shift in -50..50, so no clamp hides
            // the shift, and green must move by exactly the same amount.
            int shift = Color.red(noisy.getPixel(x, 1)) - Color.red(ORANGE);
            assertTrue(Math.abs(shift) <= 50);
            assertEquals(Color.green(ORANGE) + shift, Color.green(noisy.getPixel(x, 1)));
            changed += shift == 0 ? 0 : 1;
        }
        // At least one of the three pixels must have moved; a single draw is zero once in 101.
        assertTrue(changed > 0);
    }

    @Test
    public void kernelFiltersKeepFlatAreasAndWorkOnTheEdge() {
        Bitmap blurred = BitmapProcessing.gaussian(source());
        assertKeepsSizeAndAlpha(blurred);
        // Column 1 sees only orange, and weights that sum to the divisor keep it.
        assertEquals(ORANGE, blurred.getPixel(1, 0));
        // At (2, 0) the right column, of weight 4, is blue: red (12*200 + 4*20) / 16 = 155, green
        // 1360 / 16 = 85, and blue 1480 / 16 = 92 after truncation.
        assertEquals(Color.rgb(155, 85, 92), blurred.getPixel(2, 0));

        Bitmap sharpened = BitmapProcessing.sharpen(source());
        assertKeepsSizeAndAlpha(sharpened);
        // All of column 4's neighbours are blue, so 5*B - 4*B = B.
        assertEquals(BLUE, sharpened.getPixel(4, 0));
        // The rows above and below clamp to orange or stay orange, and the right neighbour is
        // blue. Red 1000 - 620 = 380 clamps to 255, green 500 - 340 = 160, and blue 250 - 370 =
        // -120 clamps to 0.
        assertEquals(Color.rgb(255, 160, 0), sharpened.getPixel(2, 0));

        Bitmap embossed = BitmapProcessing.emboss(source());
        assertKeepsSizeAndAlpha(embossed);
        // The emboss weights sum to 0, so a flat patch yields only the offset, 128.
        assertEquals(Color.rgb(128, 128, 128), embossed.getPixel(0, 1));
        // At (2, 1) the positive weights hit two blue pixels and one orange, and the negative
        // weights three orange. Blue is 220 + 50 + 220 - 150 = 340 and red 20 + 200 + 20 - 600 =
        // -360 before the 128 offset.
        assertTrue(Color.blue(embossed.getPixel(2, 1)) > 128 && Color.red(embossed.getPixel(2, 1)) < 128);

        Bitmap sketch = BitmapProcessing.sketch(source());
        assertKeepsSizeAndAlpha(sketch);
        // Orange's grey 124 and its blurred negative 131 give 124 * 255 / 124 = 255.
        assertEquals(Color.WHITE, sketch.getPixel(0, 0));
        // Column 3 is the dark side of the seam, grey 55, where the blurred negative falls below
        // its own 200.
        assertTrue(Color.red(sketch.getPixel(3, 0)) < 255);
    }
}
