/*
 * Position and scale record shared by every entity. MotionEntity reads and writes it for drawing,
 * hit tests, moves and pinches, and ImageEntity sets its starting scale.
 */
package com.fenneza.zomfie.library.viewmodel;

/**
 * Where an entity sits on the motion view: its centre in pixels and its scale.
 */
public class Layer {

    private float x, y;
    /**
     * Starts at 1 so a new entity draws at its natural size; x and y stay 0 until moveTo.
     */
    private float scale = 1F;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
