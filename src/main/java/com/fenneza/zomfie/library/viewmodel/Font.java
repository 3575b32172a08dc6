/*
 * Mutable font settings for a text entity. TextEntity multiplies the size by the canvas width to
 * get pixels, e.g. 0.075 on a 1080-px canvas gives 81-px text.
 */
package com.fenneza.zomfie.library.viewmodel;

/**
 * A text entity's font: colour, size as a fraction of the view's width, and typeface name.
 */
public class Font {

    private int color;
    private float size;
    private String typeface;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public void increaseSize(float diff) {
        // No upper bound is enforced.
        size += diff;
    }

    public void decreaseSize(float diff) {
        // The size stays above zero, so the text never vanishes.
        if (size - diff > 0) {
            // e.g. 0.01 minus 0.008 gives 0.002, but 0.002 minus 0.008 would go below zero, so the
            // size stays at 0.002.
            size -= diff;
        }
    }
}
