/*
 * Drives MotionView with synthetic MotionEvents on a 300x300 layout. Blank sticker bitmaps are
 * used so only geometry matters, and every callback is recorded in reports to check the order of
 * selections and double taps.
 */
package com.fenneza.zomfie.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenneza.zomfie.library.viewmodel.Layer;
import com.fenneza.zomfie.library.widget.entity.ImageEntity;
import com.fenneza.zomfie.library.widget.entity.MotionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch rules the stickers and text rest on: hit test, selection and double tap reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionViewTest {

    /**
     * Holds an entity for each selection, "none" for a cleared one, and "double" with the list
     * index for a double tap.
     */
    private final List<Object> reports = new ArrayList<>();

    @Test
    public void tapSelectsTopEntityUnderFingerAndDoubleTapReportsOnlyEntities() {
        MotionView view = new MotionView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 300);
        view.setMotionViewCallback(new MotionView.MotionViewCallback() {
            @Override
            public void onEntitySelected(MotionEntity entity) {
                reports.add(entity == null ? "none" : entity);
            }

            @Override
            public void onEntityDoubleTap(MotionEntity entity) {
                reports.add("double " + view.entities.indexOf(entity));
            }
        });
        MotionEntity bottom = sticker(100);
        // Both stickers keep scale 1, because min(1, 100 / size) is 1 for 100 and for 40.
        MotionEntity top = sticker(40);
        // Each add selects its entity, which gives the first two reports.
        view.addEntityAndPosition(bottom);
        view.addEntityAndPosition(top);
        // The top sticker now spans x 150..190 and the bottom one 100..200, both centred on y 150.
        top.moveCenterTo(new PointF(170, 150));

        // Taps one second apart never pair: 185 hits the top sticker, 195 only the bottom one, and
        // 205 neither.
        tap(view, 185, 150, 0);
        tap(view, 195, 150, 1000);
        tap(view, 205, 150, 2000);
        // A double tap on empty space reports nothing more.
        tap(view, 205, 150, 2100);
        // The tap at 2000 is also the first half of the double tap and reports "none" as it lifts;
        // the second half goes to onDoubleTap, not onSingleTapUp.
        assertEquals(List.of(bottom, top, top, bottom, "none"), reports);

        // x = 120 lies only inside the bottom sticker. The first tap selects it, and the second,
        // 100 ms later, reports a double tap on index 0.
        tap(view, 120, 120, 3000);
        tap(view, 120, 120, 3100);
        assertEquals(List.of(bottom, top, top, bottom, "none", bottom, "double 0"), reports);

        view.unselectEntity();
        assertEquals("none", reports.get(reports.size() - 1));
        assertTrue(view.getSelectedEntity() == null);
    }

    @Test
    public void pinchScalesSelectedEntity() {
        MotionView view = new MotionView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 300);
        MotionEntity entity = sticker(100);
        view.addEntityAndPosition(entity);
        long time = SystemClock.uptimeMillis();
        // The fingers stay symmetric about x = 150, so their midpoint never moves and the gesture
        // detector scrolls nothing.
        touch(view, MotionEvent.ACTION_DOWN, time, 60);
        // The second finger's index goes in the action's pointer-index bits, as the platform
        // expects for POINTER_DOWN and POINTER_UP.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, time + 10, 60, 240);
        touch(view, MotionEvent.ACTION_MOVE, time + 20, 40, 260);
        touch(view, MotionEvent.ACTION_MOVE, time + 30, 15, 285);
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, time + 40, 15, 285);
        touch(view, MotionEvent.ACTION_UP, time + 50, 15);
        // The pinch starts at the first move, so the fingers' spread grows from 220 to 270.
        assertEquals(270F / 220F, entity.getLayer().getScale(), 0.01F);
    }

    /** One event with a finger at each x, all on the line y = 150. */
    private static void touch(MotionView view, int action, long time, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal indexes, so each finger keeps one id across events.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 150;
        }
        // Built from per-pointer arrays so one event can carry several fingers.
        view.onTouchEvent(MotionEvent.obtain(time, time, action, xs.length, properties, coords, 0, 0, 1F, 1F, 0, 0, 0, 0));
    }

    private static MotionEntity sticker(int size) {
        // A canvas width of 300 matches the view, so the starting scale is worked out against the
        // same width.
        return new ImageEntity(new Layer(), Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888), 300, 300);
    }

    private static void tap(MotionView view, float x, float y, long at) {
        // Offsets are added to the current uptime. Down and up share one downTime, and the up
        // comes 50 ms later.
        long time = SystemClock.uptimeMillis() + at;
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
