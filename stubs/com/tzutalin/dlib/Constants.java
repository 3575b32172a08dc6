package com.tzutalin.dlib;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for dlib's Constants (the native face detector is not served): only the landmark model
 * path, which the stand-in detector does not read.
 */
public final class Constants {

    public static String getFaceShapeModelPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "shape_predictor_68_face_landmarks.dat";
    }
}
