/*
 * End-to-end checks of the photo editor under Robolectric with native graphics. Each test opens
 * MaskingActivity through MainActivity with a synthetic face photo. It then clicks real views,
 * sends touches to the motion view, and draws the main content into a bitmap to read pixels. The
 * fields hold the editor, canvas and motion view from the last openEditor, so helpers act on
 * whichever editor is current.
 */
package com.fenneza.zomfie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.fenneza.zomfie.CanvasView;
import com.fenneza.zomfie.R;
import com.fenneza.zomfie.Utils;
import com.fenneza.zomfie.library.TextEditorDialogFragment;
import com.fenneza.zomfie.library.widget.MotionView;
import com.fenneza.zomfie.library.widget.entity.ImageEntity;
import com.fenneza.zomfie.library.widget.entity.TextEntity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each job of the editor, run from the launcher as a user runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskingActivityTest {

    /**
     * The URI under which the fake content resolver serves the photo; the simulated pick returns
     * it.
     */
    private static final Uri PHOTO_URI = Uri.parse("content://media/external/images/media/1");
    /**
     * Fill colour of the face ellipse, read back wherever no mask covers the face.
     */
    private static final int FACE_COLOR = 0xFF802020;
    /**
     * Colours the test expects at the face centre with the first and the fifth mask thumbnail.
     */
    private static final int MASK_1_COLOR = 0xFF4CAF50;
    private static final int MASK_5_COLOR = 0xFF9C27B0;

    private MaskingActivity activity;
    private CanvasView canvasView;
    private MotionView motionView;

    @Before
    public void runBackgroundTasksAtOnce() {
        // As a device's worker thread, a task's background work starts as soon as it is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void releaseBackgroundTasks() {
        // Undoes the executor override so it does not carry into other tests.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void pickedPhotoOpensEditorAndCancelOpensNothing() {
        // setup() runs the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the real button checks that the layout wires it to the picker intent.
        main.findViewById(R.id.pick_photo_but).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A cancelled result starts nothing, and MainActivity writes Utils only on OK.
        shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        Bitmap photo = facePhoto(0);
        registerPhoto(photo);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PHOTO_URI));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(MaskingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(PHOTO_URI, Utils.pickerResult.getData());
        // One pixel at the ellipse centre checks the decode without comparing whole bitmaps.
        assertEquals(photo.getPixel(150, 200), Utils.ORIGINAL_BITMAP.getPixel(150, 200));
    }

    @Test
    public void faceGetsTiltedMaskAndToolsWhileNoFaceClosesEditor() {
        // 25 degrees tilts the ellipse about the photo's centre.
        openEditor(facePhoto(25));
        // Masks and save must be usable once detection has found a face.
        assertTrue(activity.findViewById(R.id.masks_but).isEnabled());
        assertTrue(activity.findViewById(R.id.save_but).isEnabled());
        // The 300x400 photo fitted to the canvas's height.
        assertEquals(canvasView.getHeight(), Utils.ORIGINAL_BITMAP.getHeight());
        // e.g. a 1200-px-tall canvas would give round(300 * 1200 / 400) = 900.
        assertEquals(Math.round(300F * canvasView.getHeight() / 400), Utils.ORIGINAL_BITMAP.getWidth());
        // With no choice made yet, the first mask covers the face.
        assertEquals(MASK_1_COLOR, drawnFaceCentre());
        // Tilted, the mask's bounds are wider than the face's.
        VisionDetRet face = new FaceDet(null).detect(Utils.ORIGINAL_BITMAP).get(0);
        // The mask must exceed the width of the detected face box by more than 10 px.
        assertTrue(canvasView.getMaskBitmapForFilter().getWidth() > face.getRight() - face.getLeft() + 10);
        // Each face's mask takes that face's own tilt.
        Bitmap tilted = canvasView.getMaskBitmapForFilter();
        // Two detections of the same face must each keep the tilted width.
        canvasView.setMainImage(Arrays.asList(face, face), Utils.ORIGINAL_BITMAP);
        // The mask is sized again in the frame drawn after setMainImage.
        drawMainContent();
        assertEquals(tilted.getWidth(), canvasView.getMaskBitmapForFilter().getWidth());

        // All-zero pixels make a fully transparent photo, which holds no face.
        openEditor(Bitmap.createBitmap(new int[300 * 400], 300, 400, Bitmap.Config.ARGB_8888));
        assertEquals("Face not detected. Please Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The masks button stays disabled when nothing was detected.
        assertFalse(activity.findViewById(R.id.masks_but).isEnabled());
    }

    @Test
    public void maskThumbnailReplacesMask() {
        openEditor(facePhoto(0));
        activity.findViewById(R.id.masks_but).performClick();
        ViewGroup strip = activity.findViewById(R.id.bottom_horizontal_layout);
        // The mask strip holds 9 thumbnails; index 4 is the fifth.
        assertEquals(9, strip.getChildCount());
        strip.getChildAt(4).performClick();
        assertEquals(MASK_5_COLOR, drawnFaceCentre());

        // Another tool's strip replaces the masks, so its taps change no mask.
        Bitmap mask = canvasView.getMaskBitmapForFilter();
        activity.findViewById(R.id.sticker_but).performClick();
        // The sticker strip's 11 children replace the 9 masks in the same layout.
        assertEquals(11, strip.getChildCount());
        strip.getChildAt(4).performClick();
        // assertSame checks that the very same mask bitmap object remains, not just equal pixels.
        assertSame(mask, canvasView.getMaskBitmapForFilter());
    }

    @Test
    public void seekBarsScaleMoveAndFadeMask() {
        openEditor(facePhoto(0));
        // A frame is drawn first, so the mask has its face-fitted size before the sliders change
        // it.
        drawnFaceCentre();
        activity.findViewById(R.id.settings_but).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_layout).getVisibility());
        SeekBar scaleX = activity.findViewById(R.id.scaleXSeekbar);
        SeekBar scaleY = activity.findViewById(R.id.scaleYSeekbar);
        Bitmap mask = canvasView.getMaskBitmapForFilter();

        // 127 is the neutral point. 50 steps above it widens the mask by more than 40 px, and 50
        // below it shortens the mask by as much.
        scaleX.setProgress(177);
        assertTrue(canvasView.getMaskBitmapForFilter().getWidth() > mask.getWidth() + 40);
        scaleY.setProgress(77);
        assertTrue(canvasView.getMaskBitmapForFilter().getHeight() < mask.getHeight() - 40);

        // At the low end the mask of a face narrower than the slider's reach narrows to a sliver.
        scaleX.setProgress(0);
        scaleY.setProgress(0);
        // Both sliders at 0 shrink the width to under 5 px.
        assertTrue(canvasView.getMaskBitmapForFilter().getWidth() < 5);

        scaleX.setProgress(127);
        scaleY.setProgress(127);
        ((SeekBar) activity.findViewById(R.id.translateXSeekbar)).setProgress(254);
        ((SeekBar) activity.findViewById(R.id.translateYSeekbar)).setProgress(0);
        Bitmap shot = drawMainContent();
        int centreX = shot.getWidth() / 2, centreY = Utils.ORIGINAL_BITMAP.getHeight() / 2;
        // 254 and 0 move the mask 127 px right and 127 px up from the centre, which uncovers the
        // face.
        assertEquals(MASK_1_COLOR, shot.getPixel(centreX + 127, centreY - 127));
        assertEquals(FACE_COLOR, shot.getPixel(centreX, centreY));

        ((SeekBar) activity.findViewById(R.id.translateXSeekbar)).setProgress(127);
        ((SeekBar) activity.findViewById(R.id.translateYSeekbar)).setProgress(127);
        ((SeekBar) activity.findViewById(R.id.opacitySeekbar)).setProgress(0);
        // With the sliders back at 127 and opacity at 0, the face shows through the mask.
        assertEquals(FACE_COLOR, drawnFaceCentre());
    }

    @Test
    public void stickerIsAddedDraggedUnselectedAndDeleted() {
        openEditor(facePhoto(0));
        activity.findViewById(R.id.sticker_but).performClick();
        ViewGroup strip = activity.findViewById(R.id.bottom_horizontal_layout);
        assertEquals(11, strip.getChildCount());
        strip.getChildAt(1).performClick();
        // Idling lets the posted sticker work finish before the selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageEntity sticker = (ImageEntity) motionView.getSelectedEntity();
        // New entities land at the motion view's centre, where addEntityAndPosition places them.
        assertEquals(new PointF(motionView.getWidth() / 2F, motionView.getHeight() / 2F), sticker.absoluteCenter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deleteBut).getVisibility());

        PointF centre = sticker.absoluteCenter();
        // Two moves of half the distance each; the scroll distances add up to exactly (40, 30).
        drag(centre.x, centre.y, centre.x + 40, centre.y + 30);
        assertEquals(new PointF(centre.x + 40, centre.y + 30), sticker.absoluteCenter());

        // (5, 5) lies outside the sticker, so the tap clears the selection, and the editor hides
        // the delete button and the tool strip.
        tap(5, 5);
        assertNull(motionView.getSelectedEntity());
        assertEquals(View.GONE, activity.findViewById(R.id.deleteBut).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.horizontal_scroll).getVisibility());

        // Taps the sticker's new centre to select it again.
        tap(centre.x + 40, centre.y + 30);
        assertSame(sticker, motionView.getSelectedEntity());
        activity.findViewById(R.id.deleteBut).performClick();
        // Delete removes the selected entity from the list.
        assertTrue(motionView.entities.isEmpty());
    }

    @Test
    public void textIsTypedResizedRecolouredRefontedAndDeleted() {
        openEditor(facePhoto(0));
        // The text button adds a text entity, selects it and opens the editor dialog that the next
        // steps use.
        activity.findViewById(R.id.text_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextEntity text = (TextEntity) motionView.getSelectedEntity();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_layout).getVisibility());

        editorField().setText("BRAINS");
        // Each keystroke reaches the layer at once through the dialog's callback.
        assertEquals("BRAINS", text.getLayer().getText());
        editorDialog().dismiss();
        int width = textWidth(text);
        assertTrue(width > 50);

        clickText("A+");
        // The two size asserts fix a step of 0.008 from a start of 0.075: 0.075 + 0.008 = 0.083,
        // then subtracting 0.016 gives 0.067.
        assertEquals(0.083F, text.getLayer().getFont().getSize(), 1e-6);
        assertTrue(textWidth(text) > width);
        clickText("A-");
        clickText("A-");
        assertEquals(0.067F, text.getLayer().getFont().getSize(), 1e-6);

        clickText("Color");
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour dialog's custom view holds a row of 8 swatches as its first child.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) colours.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(8, swatches.getChildCount());
        swatches.getChildAt(2).performClick();
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third swatch is hue 90 at full saturation and value.
        assertEquals(Color.HSVToColor(new float[]{90F, 1F, 1F}), text.getLayer().getFont().getColor());

        clickText("Font");
        android.support.v7.app.AlertDialog fonts = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // There are three font files, sorted by name, and item 2 is the last of them.
        assertEquals(3, fonts.getListView().getCount());
        fonts.getListView().performItemClick(null, 2, 2);
        assertEquals("DejaVuSerif.ttf", text.getLayer().getFont().getTypeface());

        clickText("Edit");
        // Edit reopens the dialog seeded with the layer's current text.
        assertEquals("BRAINS", editorField().getText().toString());
        editorDialog().dismiss();
        PointF centre = text.absoluteCenter();
        tap(centre.x, centre.y);
        // Two taps at one point, 100 ms apart through the tap helper, form a double tap, which
        // opens the editor.
        tap(centre.x, centre.y);
        assertTrue(editorDialog().isShowing());
        editorDialog().dismiss();

        // The text is still selected, so delete removes it and hides its panel.
        activity.findViewById(R.id.deleteBut).performClick();
        assertTrue(motionView.entities.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.text_layout).getVisibility());
    }

    @Test
    public void filtersChangeFaceMaskOrBothAndFilterZeroRestores() {
        openEditor(facePhoto(0));
        drawMainContent();
        activity.findViewById(R.id.filter_but).performClick();
        ViewGroup strip = activity.findViewById(R.id.bottom_horizontal_layout);
        Bitmap face = canvasView.getFaceBitmapForFilter(), mask = canvasView.getMaskBitmapForFilter();
        // The corner and the mask centre are saved to compare against after the filters and the
        // restores.
        int corner = face.getPixel(0, 0), maskCentre = mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2);

        clickText("Face");
        // In Face mode child 4 touches only the face bitmap: its corner ends black, and the mask
        // object stays the same.
        strip.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, canvasView.getFaceBitmapForFilter().getPixel(0, 0));
        assertSame(mask, canvasView.getMaskBitmapForFilter());

        clickText("Both");
        // Child 0 brings the face's corner back to its saved colour.
        strip.getChildAt(0).performClick();
        assertEquals(corner, canvasView.getFaceBitmapForFilter().getPixel(0, 0));

        clickText("Mask");
        strip.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap inverted = canvasView.getMaskBitmapForFilter();
        // XOR with 0x00FFFFFF flips red, green and blue and keeps alpha, which is exactly what
        // invert does.
        assertEquals(maskCentre ^ 0x00FFFFFF, inverted.getPixel(inverted.getWidth() / 2, inverted.getHeight() / 2));
        assertEquals(corner, canvasView.getFaceBitmapForFilter().getPixel(0, 0));

        clickText("Both");
        // Child 3 is greyscale, so both centres come out with equal channels.
        strip.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isGrey(canvasView.getMaskBitmapForFilter().getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
        assertTrue(isGrey(canvasView.getFaceBitmapForFilter().getPixel(face.getWidth() / 2, face.getHeight() / 2)));

        strip.getChildAt(0).performClick();
        // Child 0 in Both mode restores the mask and the face alike.
        assertEquals(maskCentre, canvasView.getMaskBitmapForFilter().getPixel(mask.getWidth() / 2, mask.getHeight() / 2));
        assertEquals(FACE_COLOR, canvasView.getFaceBitmapForFilter().getPixel(face.getWidth() / 2, face.getHeight() / 2));
    }

    @Test
    public void saveWritesJpegBroadcastsScanAndShares() throws IOException {
        // As on a device, Pictures lies under the external storage root the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        openEditor(facePhoto(0));
        // A file in the folder's place makes the save fail: nothing is saved, shared or closed.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ZombieApp");
        folder.getParentFile().mkdirs();
        // createNewFile succeeds only if nothing was there, so the blocking file really exists.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.save_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        assertTrue(folder.delete());
        activity.findViewById(R.id.save_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The pattern accepts IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The JPEG must be exactly as wide as main_content.
        assertEquals(activity.findViewById(R.id.main_content).getWidth(), jpeg.getWidth());

        // The first broadcast sent is the scan request.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The media scanner reads only file URIs; the share goes through the FileProvider.
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream URI's authority is the app's FileProvider.
        assertEquals("com.fenneza.zomfie.provider", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getAuthority());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerOpensSettingsRateAndMoreApps() {
        openEditor(facePhoto(0));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.nav_hamburger_icon).performClick();
        // The drawer slides as frames are drawn.
        View window = activity.getWindow().getDecorView();
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each idle step advances time by 50 ms and each draw runs a frame, so 20 frames give
            // the slide a full second.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView navigation = activity.findViewById(R.id.navigation);
        // performIdentifierAction runs the menu item as a tap on it would.
        navigation.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_layout).getVisibility());
        navigation.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Rate opens the store page for this package.
        assertEquals(Uri.parse("market://details?id=com.fenneza.zomfie"), rate.getData());
        navigation.getMenu().performIdentifierAction(R.id.nav_more_apps, 0);
        assertEquals("Coming Soon ..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backResetsPanelsAndDeviceBackAsksBeforeExit() {
        openEditor(facePhoto(0));
        activity.findViewById(R.id.masks_but).performClick();
        activity.findViewById(R.id.bottom_back_button).performClick();
        // The bottom back button empties the strip and hides it together with itself.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.bottom_horizontal_layout)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.horizontal_scroll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_back_button).getVisibility());

        activity.onBackPressed();
        android.support.v7.app.AlertDialog exit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Negative dismisses the dialog and keeps the editor open.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyFourthToolTapShowsInterstitial() {
        openEditor(facePhoto(0));
        // Read by reflection; setting the test's listener replaces whatever listener was there.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "mInterstitialAd");
        final int[] closed = {0};
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        });
        for (int tap = 1; tap <= 3; tap++) {
            // The settings button counts as a tool tap, and three taps show no ad.
            activity.findViewById(R.id.settings_but).performClick();
        }
        assertEquals(0, closed[0]);
        activity.findViewById(R.id.settings_but).performClick();
        // The fourth tap shows the interstitial, and the listener counts its one close.
        assertEquals(1, closed[0]);
    }

    /** A white photo with one dark ellipse, the face, tilted by the given degrees. */
    private static Bitmap facePhoto(float degrees) {
        // 300x400, with the face ellipse 120x160 centred at (150, 200), the photo's centre.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(FACE_COLOR);
        // Rotating about the ellipse's own centre keeps it centred at any angle.
        canvas.rotate(degrees, 150, 200);
        canvas.drawOval(new RectF(90, 120, 210, 280), paint);
        return photo;
    }

    private static void registerPhoto(Bitmap photo) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so decoded pixels match the source exactly, as the pixel compare needs.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // The supplier makes a new stream for each open, so every read starts from the first byte.
        shadowOf(Robolectric.setupActivity(Activity.class).getContentResolver())
                .registerInputStreamSupplier(PHOTO_URI, () -> new ByteArrayInputStream(bytes));
    }

    /** Picks the photo from the launcher and opens the editor it starts, then runs detection. */
    private void openEditor(Bitmap photo) {
        registerPhoto(photo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick_photo_but).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PHOTO_URI));
        // The editor is built from the very intent MainActivity started.
        activity = Robolectric.buildActivity(MaskingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        canvasView = activity.findViewById(R.id.canvas_view);
        motionView = activity.findViewById(R.id.main_motion_view);
        // Idling runs what detection posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The frame that follows detection sizes the mask to the face.
        drawMainContent();
    }

    private Bitmap drawMainContent() {
        View content = activity.findViewById(R.id.main_content);
        // The capture is as large as main_content, so its coordinates match the view's own.
        Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(shot));
        return shot;
    }

    /** The colour drawn at the centre of the fitted photo, where the face is. */
    private int drawnFaceCentre() {
        Bitmap shot = drawMainContent();
        // x is half the content width and y half the fitted photo's height, the point the tests
        // expect at the ellipse centre.
        return shot.getPixel(shot.getWidth() / 2, Utils.ORIGINAL_BITMAP.getHeight() / 2);
    }

    private static boolean isGrey(int color) {
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    private void clickText(String label) {
        ArrayList<View> found = new ArrayList<>();
        // Views are found by their visible text, so the first match must be the intended button.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int textWidth(TextEntity text) {
        // Reads TextEntity's private layout by reflection; its width is the measured width of the
        // text.
        return ReflectionHelpers.<android.text.StaticLayout>getField(text, "textLayout").getWidth();
    }

    private android.app.Dialog editorDialog() {
        // The fragment is looked up by the tag the editor shows it under, the fragment's class
        // name.
        DialogFragment editor = (DialogFragment) activity.getFragmentManager().findFragmentByTag(TextEditorDialogFragment.class.getName());
        return editor.getDialog();
    }

    private EditText editorField() {
        // The EditText is the first child of the dialog's custom view container.
        return (EditText) ((ViewGroup) editorDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    private void tap(float x, float y) {
        long time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, time);
        touch(MotionEvent.ACTION_UP, x, y, time + 50);
        // Robolectric's SystemClock.sleep advances the fake clock, so the next tap starts 100 ms
        // after this one did. That is 50 ms after this lift, inside the double-tap timeout.
        SystemClock.sleep(100);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromX, fromY, time);
        // The halfway move makes the gesture detector see a scroll before the final position.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, time + 20);
        touch(MotionEvent.ACTION_MOVE, toX, toY, time + 40);
        touch(MotionEvent.ACTION_UP, toX, toY, time + 60);
    }

    private void touch(int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        // dispatchTouchEvent goes through the view's normal dispatch, listeners included.
        motionView.dispatchTouchEvent(event);
        // Recycling returns the event to the pool once it has been dispatched.
        event.recycle();
        // Idling after each event runs whatever the touch posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
