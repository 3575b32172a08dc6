package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for dlib's native face detector. The pixels that differ clearly from the top-left
 * corner's colour (the background) are taken as one face: their bounding box is the result, and
 * its 17 jaw-line landmarks run evenly from the leftmost of them to the rightmost, so a tilted
 * face gives a tilted jaw line. A one-colour bitmap gives no face.
 */
public class FaceDet {

    private static final int JAW_POINTS = 17;
    private static final int MIN_DIFFERENCE = 60;

    /**
     * The landmark path is ignored here, while dlib's detector loads its landmark model from that
     * file.
     */
    public FaceDet(String landMarkPath) {
    }

    public List<VisionDetRet> detect(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = pixels[0];
        int left = width, top = height, right = -1, bottom = -1;
        Point leftmost = null, rightmost = null;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!differs(pixels[y * width + x], background)) {
                    continue;
                }
                if (x < left) {
                    left = x;
                    leftmost = new Point(x, y);
                }
                if (x > right) {
                    right = x;
                    rightmost = new Point(x, y);
                }
                top = Math.min(top, y);
                bottom = y;
            }
        }
        List<VisionDetRet> results = new ArrayList<>();
        if (right < 0) {
            return results;
        }
        ArrayList<Point> landmarks = new ArrayList<>();
        // Only 17 points are made here; dlib's 68-point model gives 68 landmarks per face, of
        // which the first 17 trace the jaw.
        for (int i = 0; i < JAW_POINTS; i++) {
            float t = i / (float) (JAW_POINTS - 1);
            landmarks.add(new Point(Math.round(leftmost.x + t * (rightmost.x - leftmost.x)), Math.round(leftmost.y + t * (rightmost.y - leftmost.y))));
        }
        results.add(new VisionDetRet(left, top, right, bottom, landmarks));
        return results;
    }

    private static boolean differs(int pixel, int background) {
        return Math.abs(Color.red(pixel) - Color.red(background)) + Math.abs(Color.green(pixel) - Color.green(background))
                + Math.abs(Color.blue(pixel) - Color.blue(background)) > MIN_DIFFERENCE;
    }
}
