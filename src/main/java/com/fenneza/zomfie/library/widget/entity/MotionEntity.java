/*
 * Base class for entities on the motion view. Subclasses report an unscaled size and draw at the
 * origin. This class keeps the placement in the shared Layer and turns it into canvas transforms
 * and hit tests. draw and pointInLayerRect both use the layer's centre with half the scaled size,
 * so what is drawn and what is hit always agree.
 */
package com.fenneza.zomfie.library.widget.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.fenneza.zomfie.library.viewmodel.Layer;

/**
 * Something laid on the motion view: placed by its layer's centre and scale, drawn around that
 * centre, and hit by the points inside its scaled bounds.
 */
public abstract class MotionEntity {

    protected final Layer layer;
    protected final int canvasWidth;
    private final Paint borderPaint = new Paint();

    protected MotionEntity(Layer layer, int canvasWidth) {
        this.layer = layer;
        // canvasWidth is kept for subclasses that size themselves against the view.
        this.canvasWidth = canvasWidth;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3F);
        // The stroke is in content coordinates, so it scales with the entity: 3 px at scale 2
        // shows 6 px wide.
        borderPaint.setColor(0xFF00B0FF);
    }

    public Layer getLayer() {
        return layer;
    }

    /** Unscaled width of what the entity draws. */
    protected abstract int getWidth();

    /** Unscaled height of what the entity draws. */
    protected abstract int getHeight();

    /** Draws the content with its top-left corner at the origin. */
    protected abstract void drawContent(Canvas canvas);

    public PointF absoluteCenter() {
        return new PointF(layer.getX(), layer.getY());
    }

    public void moveCenterTo(PointF center) {
        layer.moveTo(center.x, center.y);
    }

    public void moveBy(float dx, float dy) {
        // Moves by view pixels, not by scaled content units.
        layer.moveTo(layer.getX() + dx, layer.getY() + dy);
    }

    public void scaleBy(float factor) {
        layer.setScale(layer.getScale() * factor);
    }

    public boolean pointInLayerRect(PointF point) {
        // Axis-aligned box test, inclusive at the edges: a 100-px entity at scale 1 centred at 150
        // is hit from 100 to 200.
        return Math.abs(point.x - layer.getX()) <= getWidth() * layer.getScale() / 2
                && Math.abs(point.y - layer.getY()) <= getHeight() * layer.getScale() / 2;
    }

    public void draw(Canvas canvas, boolean selected) {
        canvas.save();
        // The order matters: move to the centre, scale about it, then shift back by half the
        // unscaled size. A 100-px entity at scale 0.5 centred at 150 then covers 125 to 175.
        canvas.translate(layer.getX(), layer.getY());
        canvas.scale(layer.getScale(), layer.getScale());
        canvas.translate(-getWidth() / 2F, -getHeight() / 2F);
        drawContent(canvas);
        if (selected) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
        // Restoring undoes the transforms, so the next entity starts from the view's own
        // coordinates.
        canvas.restore();
    }
}
