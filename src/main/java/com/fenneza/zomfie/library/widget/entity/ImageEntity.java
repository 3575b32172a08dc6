/*
 * Sticker entity backed by one bitmap, whose pixel size is the entity's unscaled size.
 */
package com.fenneza.zomfie.library.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fenneza.zomfie.library.viewmodel.Layer;

/**
 * A sticker: a bitmap, scaled down at the start to a third of the view's width when wider.
 */
public class ImageEntity extends MotionEntity {

    private final Bitmap bitmap;

    public ImageEntity(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth);
        this.bitmap = bitmap;
        // e.g. on a 300-px canvas a 100-px bitmap gets min(1, 1) = 1, and a 400-px one gets 0.25
        // and is drawn 100 px wide. Smaller bitmaps are never enlarged.
        layer.setScale(Math.min(1F, canvasWidth / 3F / bitmap.getWidth()));
    }

    @Override
    protected int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    protected int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Drawn at the origin; MotionEntity.draw has already moved and scaled the canvas so that
        // this lands centred.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
