/*
 * Touch canvas for movable entities. entities is kept in draw order, with the last one on top, and
 * selectedEntity marks the entity that gestures act on. Every touch event goes to a scale detector
 * and a gesture detector. Their listeners hit-test through findEntityAtPoint, change the selection
 * through selectEntity, or move and scale the selection through its MotionEntity methods, then
 * call invalidate so onDraw repaints. Selection changes and double taps are reported through the
 * optional callback.
 */
package com.fenneza.zomfie.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.fenneza.zomfie.library.widget.entity.MotionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stickers and text over the photo. A tap selects the top entity under the finger, or
 * none on empty space, and reports it; a drag moves the selected entity, a pinch scales it, and a
 * double tap on an entity reports it.
 */
public class MotionView extends View {

    public interface MotionViewCallback {

        void onEntitySelected(@Nullable MotionEntity entity);

        void onEntityDoubleTap(@NonNull MotionEntity entity);
    }

    /**
     * List order is draw order: later entries draw over earlier ones and win hit tests.
     */
    public final List<MotionEntity> entities = new ArrayList<>();
    @Nullable
    private MotionEntity selectedEntity;
    @Nullable
    private MotionViewCallback motionViewCallback;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Fires when the finger lifts, without waiting for the double-tap timeout, so the
                // first tap of a double tap already selects; the second tap raises onDoubleTap
                // instead. A miss passes null, which clears the selection.
                selectEntity(findEntityAtPoint(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Does not change the selection; the callback decides what a double tap does.
                MotionEntity entity = findEntityAtPoint(e.getX(), e.getY());
                if (entity != null && motionViewCallback != null) {
                    motionViewCallback.onEntityDoubleTap(entity);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (selectedEntity != null) {
                    // distanceX is the previous position minus the current one, so it is negated:
                    // a finger moving from 100 to 120 gives -20, and the entity moves +20.
                    selectedEntity.moveBy(-distanceX, -distanceY);
                    invalidate();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (selectedEntity != null) {
                    // The factor is relative to the previous scale event, so multiplying each one
                    // in compounds to the overall pinch ratio.
                    selectedEntity.scaleBy(detector.getScaleFactor());
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setMotionViewCallback(@Nullable MotionViewCallback callback) {
        this.motionViewCallback = callback;
    }

    @Nullable
    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    /** Centres the entity on the view, adds it on top and selects it. */
    public void addEntityAndPosition(MotionEntity entity) {
        // Uses the view's current size, so an entity added before layout lands at (0, 0).
        entity.moveCenterTo(new PointF(getWidth() / 2F, getHeight() / 2F));
        entities.add(entity);
        // Selecting also reports the new entity to the callback.
        selectEntity(entity);
    }

    public void unselectEntity() {
        selectEntity(null);
    }

    private void selectEntity(@Nullable MotionEntity entity) {
        selectedEntity = entity;
        // The callback fires even when the same entity is selected again, or when null follows
        // null.
        invalidate();
        if (motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
    }

    @Nullable
    private MotionEntity findEntityAtPoint(float x, float y) {
        PointF point = new PointF(x, y);
        // Walks from the end, matching draw order, so the topmost entity under the point wins
        // where entities overlap.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerRect(point)) {
                return entities.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MotionEntity entity : entities) {
            // Each entity draws its border only when it is the selected one.
            entity.draw(canvas, entity == selectedEntity);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a two-finger gesture whose midpoint moves also
        // scrolls the selection.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
