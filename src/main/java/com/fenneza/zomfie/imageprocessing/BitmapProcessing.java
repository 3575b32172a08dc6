/*
 * Image filters built on two engines: map runs a per-pixel colour function and convolve runs a 3x3
 * kernel, while sketch chains several filters into a colour dodge. Both engines read the source
 * into a row-major int array through pixels and wrap the result through bitmap, so the source
 * bitmap is never written. noise draws from one shared Random, so its output differs from call to
 * call.
 */
package com.fenneza.zomfie.imageprocessing;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;
import java.util.function.IntUnaryOperator;

/**
 * The editor's filters. Each returns a new bitmap of the source's size and keeps every pixel's
 * alpha, so the clear parts of a mask stay clear.
 */
public class BitmapProcessing {

    private static final Random random = new Random();

    public static Bitmap gaussian(Bitmap src) {
        // The weights sum to 16, the divisor, so a flat area keeps its colour. Near an edge each
        // neighbour counts 1, 2 or 4 by its distance, e.g. red (12*200 + 4*20) / 16 = 155 on the
        // last orange column beside blue.
        return convolve(src, new int[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0);
    }

    public static Bitmap emboss(Bitmap src) {
        // Flat areas turn mid grey; edges turn lighter or darker by their direction.
        return convolve(src, new int[]{-1, -1, 0, -1, 0, 1, 0, 1, 1}, 1, 128);
    }

    public static Bitmap sharpen(Bitmap src) {
        // The weights sum to 1, so flat areas stay unchanged. The centre is pushed away from its
        // four direct neighbours, so edges overshoot and clamp.
        return convolve(src, new int[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, 1, 0);
    }

    public static Bitmap grayscale(Bitmap src) {
        return map(src, pixel -> {
            int grey = luminance(pixel);
            return Color.argb(Color.alpha(pixel), grey, grey, grey);
        });
    }

    public static Bitmap invert(Bitmap src) {
        return map(src, pixel -> Color.argb(Color.alpha(pixel), 255 - Color.red(pixel), 255 - Color.green(pixel), 255 - Color.blue(pixel)));
    }

    public static Bitmap sepia(Bitmap src) {
        return map(src, pixel -> {
            int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
            // The weights for red and green sum above 1, so bright pixels clamp: white gives 345,
            // 307 and 239 before clamping, and so 255, 255 and 239.
            return Color.argb(Color.alpha(pixel), clamp(0.393 * r + 0.769 * g + 0.189 * b),
                    clamp(0.349 * r + 0.686 * g + 0.168 * b), clamp(0.272 * r + 0.534 * g + 0.131 * b));
        });
    }

    public static Bitmap noise(Bitmap src) {
        return map(src, pixel -> {
            // nextInt(101) spans 0..100, so the shift is -50..50. The same shift goes to all three
            // channels, which changes brightness but not hue until a channel clamps.
            int shift = random.nextInt(101) - 50;
            return Color.argb(Color.alpha(pixel), clamp(Color.red(pixel) + shift), clamp(Color.green(pixel) + shift), clamp(Color.blue(pixel) + shift));
        });
    }

    /**
     * A pencil look: the grey image dodge-blended with its blurred negative, so flat areas turn
     * white and only edges stay dark.
     */
    public static Bitmap sketch(Bitmap src) {
        Bitmap grey = grayscale(src);
        int[] base = pixels(grey);
        // Two gaussian passes widen the blur to a 5x5 reach. The negative is taken of the grey
        // image, so every pixel of both arrays has equal channels and red stands for all three.
        int[] blend = pixels(gaussian(gaussian(invert(grey))));
        for (int i = 0; i < base.length; i++) {
            int b = Color.red(base[i]), top = Color.red(blend[i]);
            // Colour dodge is base * 255 / (255 - top). In a flat area top = 255 - base, so the
            // result is 255 (124 * 255 / 124); on the darker side of an edge the blur lowers top
            // and the result stays below white. A top of 255 would divide by zero, so it maps
            // straight to white.
            int dodge = top == 255 ? 255 : clamp(b * 255.0 / (255 - top));
            base[i] = Color.argb(Color.alpha(base[i]), dodge, dodge, dodge);
        }
        // Alpha comes from the grey image, which kept the alpha of the source.
        return bitmap(base, src);
    }

    private static Bitmap map(Bitmap src, IntUnaryOperator operator) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            // Each result is written back into the same array, which pixels allocated for this
            // call only.
            pixels[i] = operator.applyAsInt(pixels[i]);
        }
        return bitmap(pixels, src);
    }

    /**
     * Applies a 3x3 kernel to each colour channel: the weighted sum over divisor plus offset, with
     * the border pixels repeated past the edges.
     */
    private static Bitmap convolve(Bitmap src, int[] kernel, int divisor, int offset) {
        int width = src.getWidth(), height = src.getHeight();
        int[] in = pixels(src);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    // k % 3 - 1 and k / 3 - 1 turn k = 0..8 into column and row offsets of -1..1
                    // in row-major order. Clamping to the bitmap repeats the border pixels, e.g.
                    // at x = 0 the left column reads x = 0 again.
                    int px = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int py = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int pixel = in[py * width + px];
                    r += kernel[k] * Color.red(pixel);
                    g += kernel[k] * Color.green(pixel);
                    b += kernel[k] * Color.blue(pixel);
                }
                // Integer division truncates before the offset is added (1480 / 16 gives 92).
                // Alpha comes only from the centre pixel, which the kernel does not touch.
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]), clamp(r / divisor + offset), clamp(g / divisor + offset), clamp(b / divisor + offset));
            }
        }
        return bitmap(out, src);
    }

    private static int luminance(int pixel) {
        // The weights sum to 1, so a grey pixel keeps its level. Orange (200, 100, 50) gives
        // 124.2, which rounds to 124.
        return clamp(0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel));
    }

    private static int clamp(double value) {
        // Rounds to the nearest integer, then bounds to 0..255, so sepia's 345 becomes 255 and a
        // negative noise result becomes 0.
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so pixel (x, y) sits at y * width + x, the index that
        // convolve uses.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static Bitmap bitmap(int[] pixels, Bitmap src) {
        // Always ARGB_8888, whatever the source config, so every result carries an alpha channel.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return result;
    }
}
