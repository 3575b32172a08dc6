/*
 * Launcher screen. pickPhotoButAction asks the system for any image through ACTION_GET_CONTENT.
 * onActivityResult stores the returned intent and its decoded bitmap in Utils' static fields, then
 * starts MaskingActivity. The fields are written before startActivity and are static, so they
 * outlive this activity.
 */
package com.fenneza.zomfie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenneza.zomfie.ImagePicker;
import com.fenneza.zomfie.R;
import com.fenneza.zomfie.Utils;

/**
 * Start screen: picks a photo with the system picker and opens the editor on it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Matches a result to the request that started the picker.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void pickPhotoButAction(View view) {
        // GET_CONTENT lets any app that offers images answer; the pick comes back as a URI in the
        // result intent's data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick opens nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            // The editor reloads the photo from pickerResult when a filter is undone.
            Utils.pickerResult = data;
            // If decoding fails, this stores null and the editor still starts.
            Utils.ORIGINAL_BITMAP = ImagePicker.getImageFromResult(this, resultCode, data);
            startActivity(new Intent(this, MaskingActivity.class));
        }
    }
}
