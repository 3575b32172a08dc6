/*
 * Turns the result of a photo pick into a bitmap. A result code other than OK returns null at
 * once. Otherwise the returned URI is opened through the content resolver and decoded in full.
 * Callers get the same null for a cancel, a read failure or a stream that does not decode.
 */
package com.fenneza.zomfie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the photo the system picker returned.
 */
public class ImagePicker {

    private static final String TAG = ImagePicker.class.getName();

    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        // A cancelled pick gives no photo.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        // try-with-resources closes the stream whether decoding returns or throws.
        try (InputStream inputStream = context.getContentResolver().openInputStream(imageReturnedIntent.getData())) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            // openInputStream reports a missing item as FileNotFoundException, which is an
            // IOException, so that case also ends here with null.
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }
}
