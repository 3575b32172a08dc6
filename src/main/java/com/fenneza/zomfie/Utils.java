package com.fenneza.zomfie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Shared state between screens; pickerResult is the image picker's result, which the photo reloads from.
 */
public class Utils {
    public static int MASK_SIZE = 9;
    public static int FILTER_SIZE = 9;
    public static int STICKER_SIZE = 11;
    public static Bitmap ORIGINAL_BITMAP;
    public static Uri ORIGINAL_URI;
    public static boolean isCamera;
    public static Intent pickerResult;
}
