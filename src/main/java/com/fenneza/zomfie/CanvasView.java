/*
 * Shows a picked photo centered across the canvas and lays a mask bitmap over each detected face,
 * sized to the face rectangle and turned to the angle between jaw landmarks 0 and 16. setMainImage
 * hands over the photo and detection results and arms one face pass in onDraw. After that, the
 * slider, mask and filter setters change the shared fields rotatedBitmap, resizedOverlay, matrix
 * and the face rectangle, then invalidate. onDraw then redraws the photo with the mask at its
 * offset. The scale and mask setters rely on a finished face pass, and the reset methods reload
 * the photo from the picker result kept in Utils.
 */
package com.fenneza.zomfie;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.tzutalin.dlib.VisionDetRet;

import java.util.ArrayList;
import java.util.List;

public class CanvasView extends View {

    private Context context;
    /**
     * Landmarks 0 and 16 of the most recent face; they stay set across faces and across draws.
     */
    private Point leftPoint, rightPoint;

    private Matrix matrix = new Matrix();
    private List<VisionDetRet> results;
    private Paint mPaint;
    private Paint mask_paint;

    private Bitmap rotatedBitmap;
    private Bitmap overlay;
    private Bitmap resizedOverlay;

    /**
     * The photo scaled for the canvas; face coordinates are relative to it, so they are shifted by
     * startX when drawn.
     */
    private Bitmap mainResizedBitmap;

    /**
     * Pixel amounts added to resizedOverlay's width and height when the mask is rescaled.
     */
    private int scaleX = 0, scaleY = 0;
    private int translateX = 0, translateY = 0;

    /**
     * False means a face pass is pending; the face loop sets it back to true.
     */
    private boolean isChanged = true;
    private boolean inSettings = false;
    private boolean isMasked = false;
    private int startX = 0;
    private boolean filterFlag = false;
    private boolean textFlag = false;
    private int current_mask = R.drawable.mask_1;

    /**
     * Holds the rectangle of the last face in results, which sizes the overlay and anchors the
     * mask.
     */
    private int mainFaceRectLeft, mainFaceRectTop, mainFaceRectRight, mainFaceRectBottom;

    /**
     * Recorded on each draw; the setOriginal methods scale the photo to these, so they are zero
     * until the first draw.
     */
    private int canvas_width, canvas_height;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mask_paint = new Paint();
        // Decoded up front so the first face pass has an overlay to scale.
        overlay = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas_width = canvas.getWidth();
        canvas_height= canvas.getHeight();
        if (!isChanged) {
            // Centers the photo: a 1080 px wide canvas with a 720 px photo gives startX (1080 -
            // 720) / 2 = 180.
            startX = (canvas.getWidth() - mainResizedBitmap.getWidth()) / 2;
            canvas.drawBitmap(mainResizedBitmap, startX, 0, null);
            // Only the last face's rectangle and mask survive the loop. With no results, isChanged
            // stays false and the pass repeats on the next draw.
            for (VisionDetRet ret : results) {
                mainFaceRectLeft = ret.getLeft();
                mainFaceRectTop = ret.getTop();
                mainFaceRectRight = ret.getRight();
                mainFaceRectBottom = ret.getBottom();
                ArrayList<Point> landmarks = ret.getFaceLandmarks();
                // Landmarks 0 and 16 are the outer ends of the jaw line
                for (int i = 0; i < landmarks.size(); i++) {
                    Point point = landmarks.get(i);
                    if (i == 0)
                        leftPoint = point;
                    if (i == 16)
                        rightPoint = point;
                }

                if (leftPoint != null && rightPoint != null) {
                    int dy = rightPoint.y - leftPoint.y;
                    int dx = rightPoint.x - leftPoint.x;
                    double r = Math.atan2(dy, dx);
                    // Example: left (100,200) and right (300,240) give atan2(40, 200) ≈ 0.197 rad
                    // ≈ 11.3 degrees.
                    double angle = (r * 180) / Math.PI;
                    // This matrix is reused by the scale and mask setters, so later edits keep the
                    // face's tilt. It is set, not added to, so each face gets only its own tilt.
                    matrix.setRotate((float) (angle));
                    // Stretches the overlay to the face box, e.g. left 150, right 350, top 100,
                    // bottom 320 gives 200 by 220 px.
                    resizedOverlay = Bitmap.createScaledBitmap(overlay, mainFaceRectRight - mainFaceRectLeft, mainFaceRectBottom - mainFaceRectTop, false);
                    // A nonzero angle makes the result a larger bounding box, which is drawn from
                    // the face's top-left corner without recentering.
                    rotatedBitmap = Bitmap.createBitmap(resizedOverlay, 0, 0, resizedOverlay.getWidth(), resizedOverlay.getHeight(), matrix, true);
                    canvas.drawBitmap(rotatedBitmap, mainFaceRectLeft + startX, mainFaceRectTop, mPaint);
                }else {
                    // Without both landmarks, the mask is only fitted to the box and matrix keeps
                    // its earlier rotation.
                    resizedOverlay = Bitmap.createScaledBitmap(overlay, mainFaceRectRight - mainFaceRectLeft, mainFaceRectBottom - mainFaceRectTop, false);
                    rotatedBitmap = Bitmap.createScaledBitmap(resizedOverlay, mainFaceRectRight - mainFaceRectLeft, mainFaceRectBottom - mainFaceRectTop, false);
                    canvas.drawBitmap(rotatedBitmap, mainFaceRectLeft + startX, mainFaceRectTop, mPaint);
                }
                isChanged = true;
            }
        }
        // Once a photo is set, this runs on every draw. It paints the photo over the pass output,
        // then the mask with the slider offsets and mask_paint's alpha.
        if (isMasked || inSettings || filterFlag || textFlag || mainResizedBitmap != null) {
            canvas.drawBitmap(mainResizedBitmap, startX, 0, mPaint);
            canvas.drawBitmap(rotatedBitmap, mainFaceRectLeft + translateX + startX, mainFaceRectTop + translateY, mask_paint);
        }
    }

    public void setMainImage(List<VisionDetRet> results, Bitmap resizedBitmap) {
        mainResizedBitmap = resizedBitmap;
        this.results = results;
        isChanged = false;
        this.invalidate();
    }

    public void startWithText() {
        textFlag = true;
    }

    public void doneWithText() {
        textFlag = false;
    }

    public void setTranslateX(int prog) {
        // The slider's midpoint is 127: progress 127 gives no shift and 100 gives -27 px.
        this.translateX = prog - 127;
        this.invalidate();
    }

    public void setTranslateY(int prog) {
        this.translateY = prog - 127;
        this.invalidate();
    }

    public void setScaleX(int prog) {
        // Pushes values 10 away from the midpoint: 100 becomes 90, so scaleX is -37; 127 becomes
        // 137, so scaleX is +10.
        prog = prog < 127 ? prog - 10 : prog + 10;
        // Scaling always starts from resizedOverlay, so changes don't compound; it exists only
        // after a face is drawn or a mask set. Width and height stay at least 1 px.
        scaleX = prog - 127;
        rotatedBitmap = Bitmap.createScaledBitmap(resizedOverlay, Math.max(1, resizedOverlay.getWidth() + scaleX), Math.max(1, resizedOverlay.getHeight() + scaleY), true);
        // Scaling drops the tilt, so the rotation in matrix is applied again.
        rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
        this.invalidate();
    }

    public void setScaleY(int prog) {
        prog = prog < 127 ? prog - 10 : prog + 10;
        scaleY = prog - 127;
        // Adds 5 more to height, so progress 127 gives (137 - 127) + 5 = 15.
        scaleY += 5;
        rotatedBitmap = Bitmap.createScaledBitmap(resizedOverlay, Math.max(1, resizedOverlay.getWidth() + scaleX), Math.max(1, resizedOverlay.getHeight() + scaleY), true);
        rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
        this.invalidate();
    }

    public void setMaskOpacity(int prog) {
        // Paint alpha runs from 0 to 255 and affects only the mask draw in onDraw.
        mask_paint.setAlpha(prog);
        this.invalidate();
    }

    public void doneWithMask() {
        isMasked = false;
    }

    public void startWithMask() {
        isMasked = true;
    }

    public void doneWithSettings() {
        inSettings = false;
    }

    public void startWithSettings() {
        inSettings = true;
    }

    /**
     * Uses the last face box and tilt, and discards earlier scale changes. res is kept so the
     * reset methods can reload it.
     */
    public void setMask(int res) {
        current_mask = res;
        overlay = BitmapFactory.decodeResource(getResources(), res);
        resizedOverlay = Bitmap.createScaledBitmap(overlay, mainFaceRectRight - mainFaceRectLeft, mainFaceRectBottom - mainFaceRectTop, false);
        rotatedBitmap = Bitmap.createBitmap(resizedOverlay, 0, 0, resizedOverlay.getWidth(), resizedOverlay.getHeight(), matrix, true);
        this.invalidate();
    }

    public void doneWithFilter() {
        filterFlag = false;
    }

    public void startWithFilter() {
        filterFlag = true;
    }

    public void setFaceFilterBitmap(Bitmap bitmap) {
        // Replaces the photo directly; the next draw shows it at the same startX.
        mainResizedBitmap = bitmap;
        this.invalidate();
    }

    public void setMaskFilterBitmap(Bitmap bitmap) {
        // This mask image holds until a scale or mask setter rebuilds rotatedBitmap from
        // resizedOverlay.
        rotatedBitmap = bitmap;
        this.invalidate();
    }

    public void setOriginalFaceBitmap() {
        // Decodes the photo again from the stored picker intent as a successful result, then fits
        // it to the last recorded canvas size.
        Utils.ORIGINAL_BITMAP = ImagePicker.getImageFromResult(context, Activity.RESULT_OK, Utils.pickerResult);
        mainResizedBitmap = ScalingUtilities.createScaledBitmap(Utils.ORIGINAL_BITMAP, canvas_width, canvas_height, ScalingUtilities.ScalingLogic.FIT);
        this.invalidate();
    }

    public void setOriginalMaskBitmap() {
        // Rebuilds the mask from the current resource at the face box size and tilt; scale changes
        // are dropped.
        overlay = BitmapFactory.decodeResource(getResources(), current_mask);
        resizedOverlay = Bitmap.createScaledBitmap(overlay, mainFaceRectRight - mainFaceRectLeft, mainFaceRectBottom - mainFaceRectTop, false);
        rotatedBitmap = Bitmap.createBitmap(resizedOverlay, 0, 0, resizedOverlay.getWidth(), resizedOverlay.getHeight(), matrix, true);
        this.invalidate();
    }

    public void setOriginalBitmap() {
        // Resets both photo and mask by doing the work of setOriginalFaceBitmap and
        // setOriginalMaskBitmap together.
        Utils.ORIGINAL_BITMAP = ImagePicker.getImageFromResult(context, Activity.RESULT_OK, Utils.pickerResult);
        mainResizedBitmap = ScalingUtilities.createScaledBitmap(Utils.ORIGINAL_BITMAP, canvas_width, canvas_height, ScalingUtilities.ScalingLogic.FIT);
        overlay = BitmapFactory.decodeResource(getResources(), current_mask);
        resizedOverlay = Bitmap.createScaledBitmap(overlay, mainFaceRectRight - mainFaceRectLeft, mainFaceRectBottom - mainFaceRectTop, false);
        rotatedBitmap = Bitmap.createBitmap(resizedOverlay, 0, 0, resizedOverlay.getWidth(), resizedOverlay.getHeight(), matrix, true);
        this.invalidate();
    }

    public Bitmap getFaceBitmapForFilter() {
        // Returns the live bitmap, so filter code can read it and then pass a result back through
        // setFaceFilterBitmap.
        return mainResizedBitmap;
    }

    public Bitmap getMaskBitmapForFilter() {
        return rotatedBitmap;
    }

    private Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Any positive size gives a ratio above 0, so the width is set to maxSize: 400 by 300 with
        // maxSize 200 becomes 200 by 150.
        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 0) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

}
