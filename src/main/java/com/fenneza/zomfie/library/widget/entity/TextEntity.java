/*
 * Text entity whose size comes from a StaticLayout that updateEntity rebuilds from the TextLayer.
 * The font's fractional size times the canvas width becomes the paint's text size, and the
 * typeface is fetched from FontProvider by name. The layout is exactly as wide as the text.
 * Callers change the layer, then call updateEntity before the next draw or hit test.
 */
package com.fenneza.zomfie.library.widget.entity;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.fenneza.zomfie.library.utils.FontProvider;
import com.fenneza.zomfie.library.viewmodel.Font;
import com.fenneza.zomfie.library.viewmodel.TextLayer;

/**
 * Text on the photo, laid out from its layer's font: size times the view's width, colour and
 * typeface.
 */
public class TextEntity extends MotionEntity {

    private final FontProvider fontProvider;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private StaticLayout textLayout;

    public TextEntity(TextLayer textLayer, int canvasWidth, int canvasHeight, FontProvider fontProvider) {
        super(textLayer, canvasWidth);
        this.fontProvider = fontProvider;
        // Builds the layout at once, so getWidth and getHeight never meet a null layout.
        updateEntity();
    }

    @Override
    public TextLayer getLayer() {
        return (TextLayer) layer;
    }

    /** Lays the text out again after its text or font changed. */
    public void updateEntity() {
        Font font = getLayer().getFont();
        textPaint.setColor(font.getColor());
        textPaint.setTextSize(font.getSize() * canvasWidth);
        textPaint.setTypeface(fontProvider.getTypeface(font.getTypeface()));
        // A layer with no text yet is laid out as empty.
        String text = getLayer().getText() == null ? "" : getLayer().getText();
        // Rounded up so the widest line fits the layout without wrapping.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        // Empty text measures 0, so the width is held at 1 pixel or more.
        textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(1, width)).build();
    }

    @Override
    protected int getWidth() {
        // The layout's width and height form the hit box, so the box follows the text's length and
        // size.
        return textLayout.getWidth();
    }

    @Override
    protected int getHeight() {
        return textLayout.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        textLayout.draw(canvas);
    }
}
