/*
 * Runs a photo-editing screen that finds a face in the shared photo Utils.ORIGINAL_BITMAP and lets
 * the user overlay masks, move and fade them, add stickers and text, filter the face or mask, then
 * save a snapshot as a JPEG and share it. onCreate disables every tool button and posts a
 * FaceDetectionAsyncTask. Only when that task finds a face does it hand the landmarks to
 * CanvasView and enable the tools. The mask, sticker and filter buttons fill one shared strip with
 * tiles whose ids are their indexes, and onClick uses the mode flags to turn an index into a
 * drawable. Filters run in AsyncTasks that write their bitmaps back to the canvas, and saving goes
 * through SaveTask, either directly or after a rewarded video completes.
 */
package com.fenneza.zomfie.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenneza.zomfie.CanvasView;
import com.fenneza.zomfie.R;
import com.fenneza.zomfie.ScalingUtilities;
import com.fenneza.zomfie.Utils;
import com.fenneza.zomfie.imageprocessing.BitmapProcessing;
import com.fenneza.zomfie.library.TextEditorDialogFragment;
import com.fenneza.zomfie.library.adapter.FontsAdapter;
import com.fenneza.zomfie.library.utils.FontProvider;
import com.fenneza.zomfie.library.viewmodel.Font;
import com.fenneza.zomfie.library.viewmodel.Layer;
import com.fenneza.zomfie.library.viewmodel.TextLayer;
import com.fenneza.zomfie.library.widget.MotionView;
import com.fenneza.zomfie.library.widget.entity.ImageEntity;
import com.fenneza.zomfie.library.widget.entity.MotionEntity;
import com.fenneza.zomfie.library.widget.entity.TextEntity;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tzutalin.dlib.Constants;
import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import de.mrapp.android.dialog.ProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MaskingActivity extends AppCompatActivity implements    SeekBar.OnSeekBarChangeListener,View.OnClickListener,TextEditorDialogFragment.OnTextLayerCallback,NavigationView.OnNavigationItemSelectedListener, RewardedVideoAdListener
{


    private final String TAG = MaskingActivity.class.getName();
    private DrawerLayout mDrawerLayout;
    ImageView nav_hamburger_icon;

    //***********************
    private CanvasView canvasView;
    /**
     * bottom_horizontal_layout is the strip that masksButAction, stickersButAction and
     * filterButAction each clear and refill with tiles; the other three are panels shown or hidden
     * whole.
     */
    private LinearLayout bottom_horizontal_layout,settings_layout,filter_layout,text_layout;
    private ImageButton bottom_back_button;
    private ImageButton masks_but,settings_but, text_but,sticker_but,filter_but,save_but,deleteBut;
    private SeekBar scaleXSeekbar,scaleYSeekbar,translateXSeekbar,translateYSeekbar,opacitySeekbar;
    private HorizontalScrollView horizontal_scroll;
    /**
     * The mode flags tell onClick which kind of tile was tapped; each of the three strip-building
     * buttons clears all three through bottomBackButAction before setting its own, so at most one
     * is true.
     */
    private boolean isMaskFlag = false;
    private boolean isStickerFlag = false;
    private boolean isFilterFlag = false;
    /**
     * Face landmarks from the detection task, stored only when at least one face was found.
     */
    private List<VisionDetRet> vision_points;
    /**
     * Package id placed into the store URI opened by the rate item in the navigation drawer.
     */
    private String APP_PNAME="com.fenneza.zomfie";
    /**
     * Target of filters as applyFiltersWithChoice reads it: 0 for the face only, 1 for the mask
     * only, 2 for both, the default.
     */
    private int filterChoice=2 ;
    /**
     * Drawable id of the filter tile last tapped; both filter tasks switch on it in the
     * background, and R.drawable.filter_0 means restoring the original instead of filtering.
     */
    private int filter_resource =0;
    /**
     * One progress dialog shared by face detection and by both filter tasks; its message becomes
     * "Applying Filter" once detection succeeds.
     */
    private ProgressDialog dialog;

    //*************************
    private MotionView main_motion_view;
    /**
     * Selections reported by the motion view callback; deleteButAction removes the text entity
     * when it is set and the sticker only otherwise.
     */
    private TextEntity selectedTextEntity;
    private FontProvider fontProvider;
    @Nullable
    private ImageEntity selectedStickerEntity;
    /**
     * Points at text_layout once onCreate has run, so showing this panel and showing the text tool
     * panel are the same thing.
     */
    protected View textEntityEditPanel;

    /**
     * Keeps the bottom controls in step with the motion view's selection: text shows the delete
     * button and text panel, a sticker shows the delete button, and anything else resets the whole
     * bottom UI.
     */
    private final MotionView.MotionViewCallback motionViewCallback = new MotionView.MotionViewCallback() {
        @Override
        public void onEntitySelected(@Nullable MotionEntity entity) {

            if (entity instanceof TextEntity) {

                selectedTextEntity = (TextEntity) entity;
                deleteBut.setVisibility(View.VISIBLE);
                bottom_back_button.setVisibility(View.VISIBLE);
                textEntityEditPanel.setVisibility(View.VISIBLE);

            } else if (entity instanceof ImageEntity) {

                selectedStickerEntity = (ImageEntity) entity;
                deleteBut.setVisibility(View.VISIBLE);

            } else {

                // Deselecting runs the same reset as the back button, so it also closes any open
                // mask, sticker, filter or settings strip and ends every canvas mode.
                bottomBackButAction(bottom_back_button);
                selectedTextEntity = null;
                selectedStickerEntity = null;
                deleteBut.setVisibility(View.GONE);
                textEntityEditPanel.setVisibility(View.GONE);

            }
        }

        // currentTextEntity returns null unless a TextEntity is selected, so a double tap on a
        // sticker opens no editor.
        @Override
        public void onEntityDoubleTap(@NonNull MotionEntity entity) {

            startTextEntityEditing();

        }
    };

    //**************
    private AdView mAdView;
    /**
     * Rewarded video ad shown by saveButAction when loaded; this activity is its listener, and
     * only onRewardedVideoCompleted leads to a save.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Interstitial reloaded after each close and shown by showInterstitial on every fourth tool
     * tap.
     */
    private InterstitialAd mInterstitialAd;


    //***************
    private final String IMAGE_DIRECTORY_NAME = "ZombieApp";
    /**
     * Set by saveBitmap only after the JPEG has been written; SaveTask tests it and ShareIntent
     * sends it as the shared stream.
     */
    private Uri contentUri;

    /**
     * Binds the views, disables the tools, prepares the dialog, text tools and ads, then posts
     * face detection; the tools stay disabled until detection succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Initializing Toolbar and setting it as the actionbar


        Toolbar toolbar = findViewById(R.id.my_toolbar);

        toolbar.setBackgroundColor(Color.parseColor("#330005"));

        setSupportActionBar(toolbar);

        // With no action bar this call throws; the exception is only logged so the rest of setup
        // still runs.
        try
        {

            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle's own indicator is hidden; the drawer opens instead from the separate
        // hamburger image wired up below.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Brings the toggle's state into line with whether the drawer is open or closed.
        mDrawerToggle.syncState();

        nav_hamburger_icon = findViewById(R.id.nav_hamburger_icon);

        nav_hamburger_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        NavigationView navigationView = findViewById(R.id.navigation);

        navigationView.setNavigationItemSelectedListener(this);

        //**********************

        bottom_horizontal_layout = findViewById(R.id.bottom_horizontal_layout);

        settings_layout = findViewById(R.id.settings_layout);

        filter_layout = findViewById(R.id.filter_layout);

        text_layout = findViewById(R.id.text_layout);

        horizontal_scroll=findViewById(R.id.horizontal_scroll);

        bottom_back_button =findViewById(R.id.bottom_back_button);

        deleteBut =findViewById(R.id.deleteBut);

        canvasView = findViewById(R.id.canvas_view);

        main_motion_view =findViewById(R.id.main_motion_view);

        scaleXSeekbar=findViewById(R.id.scaleXSeekbar);

        scaleYSeekbar =findViewById(R.id.scaleYSeekbar);

        translateXSeekbar=findViewById(R.id.translateXSeekbar);

        translateYSeekbar=findViewById(R.id.translateYSeekbar);

        opacitySeekbar=findViewById(R.id.opacitySeekbar);


        // All five seek bars share onProgressChanged, which tells them apart by view id.
        scaleXSeekbar.setOnSeekBarChangeListener(this);
        scaleYSeekbar.setOnSeekBarChangeListener(this);
        translateXSeekbar.setOnSeekBarChangeListener(this);
        translateYSeekbar.setOnSeekBarChangeListener(this);
        opacitySeekbar.setOnSeekBarChangeListener(this);

        //*****************************

        masks_but =findViewById(R.id.masks_but);

        settings_but =findViewById(R.id.settings_but);

        text_but=findViewById(R.id.text_but);

        sticker_but=findViewById(R.id.sticker_but);

        filter_but = findViewById(R.id.filter_but);

        save_but =findViewById(R.id.save_but);

        //*****************

        masks_but.setEnabled(false);
        settings_but.setEnabled(false);
        text_but.setEnabled(false);
        sticker_but.setEnabled(false);
        filter_but.setEnabled(false);
        save_but.setEnabled(false);

        // The dialog is built once and hidden here; each background task shows it in onPreExecute
        // and hides it again in onPostExecute.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.setMessage("Getting Image");
        builder.setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT);
        dialog = builder.create();
        dialog.hide();



        //********************************
        fontProvider = new FontProvider(getResources());
        textEntityEditPanel=text_layout;

        // From here on, selection changes in the motion view drive the delete button and the text
        // panel through motionViewCallback.
        main_motion_view.setMotionViewCallback(motionViewCallback);

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);


        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        mRewardedVideoAd.setRewardedVideoAdListener(this);


        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.interstatial_ad_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // Loading a new interstitial on close means showInterstitial finds one ready on a later
        // fourth tap.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });


        // The rewarded video is requested once here, so the first save can show it if it has
        // loaded by then.
        loadRewardedVideoAd();

        if(vision_points==null){

            // Detection starts from the shared original bitmap once the canvas is laid out, as it
            // fits the photo to the canvas size, and its result fills vision_points.
            canvasView.post(new Runnable() {

                @Override
                public void run() {

                    new FaceDetectionAsyncTask().execute(Utils.ORIGINAL_BITMAP);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Resets the bottom area: hides every panel, strip and seek bar, removes the tiles, clears all
     * three mode flags and ends every canvas mode, whichever one was active. It is called
     * directly, from the selection callback and from other tool actions.
     */
    public void bottomBackButAction(View view) {

        bottom_back_button.setVisibility(View.GONE);

        bottom_horizontal_layout.removeAllViews();

        horizontal_scroll.setVisibility(View.GONE);

        settings_layout.setVisibility(View.GONE);

        filter_layout.setVisibility(View.GONE);

        text_layout.setVisibility(View.GONE);

        scaleXSeekbar.setVisibility(View.GONE);

        scaleYSeekbar.setVisibility(View.GONE);

        translateXSeekbar.setVisibility(View.GONE);

        translateYSeekbar.setVisibility(View.GONE);

        opacitySeekbar.setVisibility(View.GONE);

        isMaskFlag = false;
        isStickerFlag = false;
        isFilterFlag = false;

        canvasView.doneWithFilter();
        canvasView.doneWithSettings();
        canvasView.doneWithMask();
        canvasView.doneWithText();


    }


    /**
     * Takes out whichever entity is recorded as selected by removing it from the motion view's
     * entity list, then clears the selection, redraws and resets the bottom UI; with neither
     * entity set it does nothing.
     */
    public void deleteButAction(View view) {

        if(selectedTextEntity!=null) {

            main_motion_view.entities.remove(selectedTextEntity);
            main_motion_view.unselectEntity();
            main_motion_view.invalidate();
            bottomBackButAction(bottom_back_button);

        }else if(selectedStickerEntity!=null){

            main_motion_view.entities.remove(selectedStickerEntity);
            main_motion_view.unselectEntity();
            main_motion_view.invalidate();
            bottomBackButAction(bottom_back_button);

        }

    }
    /**
     * Counts taps on the mask, settings, text, sticker and filter buttons; showInterstitial uses
     * it so an ad can appear only on taps 4, 8, 12 and so on.
     */
    private int interstitial_ad_counter=0;
    public void masksButAction(View view) {

        // The strip and mode of a tool left open are cleared first, so one tap applies one thing.
        bottomBackButAction(bottom_back_button);

        interstitial_ad_counter++;

        showInterstitial();

        horizontal_scroll.setVisibility(View.VISIBLE);

        bottom_back_button.setVisibility(View.VISIBLE);

        isMaskFlag = true;

        canvasView.startWithMask();

        ImageView iv;

        LinearLayout.LayoutParams layoutParams;

        // Tile ids are the indexes 0 to MASK_SIZE - 1, which onClick's switch reads to choose the
        // mask; each tile is 150 px wide, fills the strip's height and uses this activity as its
        // click listener.
        for(int i=0; i< Utils.MASK_SIZE; i++) {

            iv = new ImageView(this);

            layoutParams = new LinearLayout.LayoutParams(150,ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.setMargins(0,20,5,20);

            iv.setPadding(10,10,10,10);

            iv.setId(i);

            iv.setOnClickListener(this);

            iv.setImageResource(R.drawable.mask_1+i);// mask icons are consecutive drawable ids

            iv.setBackgroundResource(R.drawable.bottom_tab_bg);

            iv.setLayoutParams(layoutParams);

            bottom_horizontal_layout.addView(iv);

        }

    }
    /**
     * Unlike the strip tools it neither resets the bottom UI nor sets a mode flag; it opens the
     * settings panel, whose five buttons below pick which seek bar is shown.
     */
    public void settingsButAction(View view) {
        interstitial_ad_counter++;

        showInterstitial();

        bottom_back_button.setVisibility(View.VISIBLE);

        settings_layout.setVisibility(View.VISIBLE);

        canvasView.startWithSettings();

    }


    //***************************   Settings section functions *********************** 
    public void scaleXButAction(View view) {
        scaleXSeekbar.setVisibility(View.VISIBLE);
        scaleYSeekbar.setVisibility(View.GONE);
        translateXSeekbar.setVisibility(View.GONE);
        translateYSeekbar.setVisibility(View.GONE);
        opacitySeekbar.setVisibility(View.GONE);
    }
    public void scaleYButAction(View view) {
        scaleXSeekbar.setVisibility(View.GONE);
        scaleYSeekbar.setVisibility(View.VISIBLE);
        translateXSeekbar.setVisibility(View.GONE);
        translateYSeekbar.setVisibility(View.GONE);
        opacitySeekbar.setVisibility(View.GONE);
    }
    public void translateXButAction(View view) {
        scaleXSeekbar.setVisibility(View.GONE);
        scaleYSeekbar.setVisibility(View.GONE);
        translateXSeekbar.setVisibility(View.VISIBLE);
        translateYSeekbar.setVisibility(View.GONE);
        opacitySeekbar.setVisibility(View.GONE);
    }
    public void translateYButAction(View view) {
        scaleXSeekbar.setVisibility(View.GONE);
        scaleYSeekbar.setVisibility(View.GONE);
        translateXSeekbar.setVisibility(View.GONE);
        translateYSeekbar.setVisibility(View.VISIBLE);
        opacitySeekbar.setVisibility(View.GONE);
    }
    public void opacityButAction(View view) {
        scaleXSeekbar.setVisibility(View.GONE);
        scaleYSeekbar.setVisibility(View.GONE);
        translateXSeekbar.setVisibility(View.GONE);
        translateYSeekbar.setVisibility(View.GONE);
        opacitySeekbar.setVisibility(View.VISIBLE);
    }
    /**
     * Passes the raw progress value straight to the canvas setter for that bar, whether the user
     * or the code changed it, since fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()){

            case R.id.scaleXSeekbar:

                canvasView.setScaleX(progress);

                break;

            case R.id.scaleYSeekbar:

                canvasView.setScaleY(progress);

                break;

            case R.id.translateXSeekbar:

                canvasView.setTranslateX(progress);

                break;

            case R.id.translateYSeekbar:

                canvasView.setTranslateY(progress);

                break;

            case R.id.opacitySeekbar:

                canvasView.setMaskOpacity(progress);

                break;
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }

    //********************* mask box buttons click ***********************
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case 0:
                if (isMaskFlag) { canvasView.setMask(R.drawable.mask_1); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_1); }
                // The filter id is stored before the call because the filter tasks read
                // filter_resource, not an argument, to pick the filter.
                if(isFilterFlag) { filter_resource=R.drawable.filter_0; applyFiltersWithChoice(filterChoice);}

                break;

            case 1:
                if (isMaskFlag) { canvasView.setMask(R.drawable.mask_2); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_10); }
                if(isFilterFlag) { filter_resource=R.drawable.filter_1; applyFiltersWithChoice(filterChoice); }

                break;

            case 2:
                if (isMaskFlag) { canvasView.setMask(R.drawable.mask_3); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_11); }
                if(isFilterFlag) { filter_resource=R.drawable.filter_2; applyFiltersWithChoice(filterChoice); }
                break;

            case 3:
                if (isMaskFlag) { canvasView.setMask(R.drawable.mask_4); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_2); }
                if(isFilterFlag) { filter_resource=R.drawable.filter_3; applyFiltersWithChoice(filterChoice); }
                break;

            case 4:
                if (isMaskFlag) {canvasView.setMask(R.drawable.mask_5); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_3); }
                if(isFilterFlag) { filter_resource=R.drawable.filter_4; applyFiltersWithChoice(filterChoice); }
                break;

            case 5:
                if (isMaskFlag) { canvasView.setMask(R.drawable.mask_6); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_4); }
                if(isFilterFlag) { filter_resource=R.drawable.filter_5; applyFiltersWithChoice(filterChoice); }
                break;

            case 6:
                if (isMaskFlag) { canvasView.setMask(R.drawable.mask_7); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_5); }
                if(isFilterFlag) { filter_resource=R.drawable.filter_6; applyFiltersWithChoice(filterChoice); }
                break;

            case 7:
                if (isMaskFlag) { canvasView.setMask(R.drawable.mask_8); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_6); }
                if(isFilterFlag) { filter_resource=R.drawable.filter_7; applyFiltersWithChoice(filterChoice); }
                break;

            case 8:
                if (isMaskFlag) { canvasView.setMask(R.drawable.mask_9); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_7); }
                if(isFilterFlag) { filter_resource=R.drawable.filter_8; applyFiltersWithChoice(filterChoice); }
                break;

            case 9:
                if (isMaskFlag) { canvasView.setMask(R.drawable.mask_btn); }
                if(isStickerFlag) { addSticker(R.drawable.sticker_8); }
                if(isFilterFlag) { filter_resource=R.drawable.filter_icon; applyFiltersWithChoice(filterChoice); }
                break;

            case 10:
                if(isStickerFlag) { addSticker(R.drawable.sticker_9); }
                break;

                case 11:
                    if(isStickerFlag) { addSticker(R.drawable.sticker_icon); }
                    break;


        }


    }


    /**
     * Builds the sticker strip the same way as the mask strip but starts no canvas mode; a tapped
     * tile adds a sticker through addSticker.
     */
    public void stickersButAction(View view) {

        // The strip and mode of a tool left open are cleared first, so one tap applies one thing.
        bottomBackButAction(bottom_back_button);

        interstitial_ad_counter++;

        showInterstitial();

        horizontal_scroll.setVisibility(View.VISIBLE);

        bottom_back_button.setVisibility(View.VISIBLE);

        isStickerFlag = true;
        ImageView iv;
        LinearLayout.LayoutParams layoutParams;
        for(int i=0; i< Utils.STICKER_SIZE; i++) {

            iv = new ImageView(this);

            layoutParams = new LinearLayout.LayoutParams(150,ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.setMargins(0,20,5,20);

            iv.setPadding(10,10,10,10);

            iv.setId(i);

            iv.setOnClickListener(this);

            iv.setImageResource(R.drawable.sticker_1+i);  // sticker icons are consecutive drawable ids

            iv.setBackgroundResource(R.drawable.bottom_tab_bg);

            iv.setLayoutParams(layoutParams);

            bottom_horizontal_layout.addView(iv);



        }


    }

    //************************* Text Functions ***********************
    public void textButAction(View view) {

        interstitial_ad_counter++;

        showInterstitial();

        canvasView.startWithText();

        bottom_back_button.setVisibility(View.VISIBLE);

        addTextSticker();


    }
    public void fontSizeDecreaseAction(View v) {

        decreaseTextEntitySize();

    }

    public void fontSizeIncreaseAction(View v) {

        increaseTextEntitySize();

    }

    public void textColorAction(View view) {

        changeTextEntityColor();

    }

    public void changeFontAction(View view) {

        changeTextEntityFont();

    }

    public void editTextAction(View view) {

        startTextEntityEditing();

    }

    /**
     * Grows the selected text by a step of 0.008 in the same size units as the 0.075 default from
     * createTextLayer, then re-renders the entity and redraws; with no text selected nothing
     * happens.
     */
    private void increaseTextEntitySize() {

        final TextEntity textEntity = currentTextEntity();

        if (textEntity != null) {

            textEntity.getLayer().getFont().increaseSize(0.008F);
            textEntity.updateEntity();
            main_motion_view.invalidate();
        }
    }

    /**
     * Mirror of increaseTextEntitySize, shrinking the selected text by the same 0.008 step.
     */
    private void decreaseTextEntitySize() {
        final TextEntity textEntity = currentTextEntity();

        if (textEntity != null) {

            textEntity.getLayer().getFont().decreaseSize(0.008F);
            textEntity.updateEntity();
            main_motion_view.invalidate();
        }
    }

    /**
     * Opens a colour wheel set to the selected text's current colour; returns at once when no text
     * entity is selected.
     */
    private void changeTextEntityColor() {
        final TextEntity textEntity = currentTextEntity();

        if (textEntity == null) {
            return;
        }

        int initialColor = textEntity.getLayer().getFont().getColor();

        ColorPickerDialogBuilder.with(this)
                .setTitle(R.string.select_color)
                .initialColor(initialColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(8)
                .setPositiveButton(R.string.ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, Integer[] integers) {

                        // The selection is read again at confirm time, so the colour goes to
                        // whichever text entity is selected when OK is pressed; i is the chosen
                        // colour.
                        final TextEntity textEntity = currentTextEntity();

                        if (textEntity != null) {
                            textEntity.getLayer().getFont().setColor(i);
                            textEntity.updateEntity();
                            main_motion_view.invalidate();

                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Lists the provider's font names and, on a pick, sets the typeface of the selected text to
     * the name at the same index in that list.
     */
    private void changeTextEntityFont() {
        final List<String> fonts = fontProvider.getFontNames();
        FontsAdapter fontsAdapter = new FontsAdapter(this, fonts, fontProvider);

        new AlertDialog.Builder(this)
                .setTitle(R.string.select_font)
                .setAdapter(fontsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final TextEntity textEntity = currentTextEntity();
                        if (textEntity != null) {
                            textEntity.getLayer().getFont().setTypeface(fonts.get(i));
                            textEntity.updateEntity();
                            main_motion_view.invalidate();
                        }
                    }
                })
                .show();
    }

    /**
     * New text starts black, at size 0.075 and in the provider's default font.
     */
    private TextLayer createTextLayer() {

        TextLayer textLayer = new TextLayer();

        Font font = new Font();

        font.setColor(Color.BLACK);
        font.setSize(0.075F);
        font.setTypeface(fontProvider.getDefaultFontName());

        textLayer.setFont(font);

        return textLayer;
    }

    /**
     * Creates a text entity sized to the motion view's current dimensions, adds it, moves its
     * centre to half its y coordinate, then opens the editor.
     */
    protected void addTextSticker() {

        TextLayer textLayer = createTextLayer();

        TextEntity textEntity = new TextEntity(textLayer, main_motion_view.getWidth(), main_motion_view.getHeight(), fontProvider);

        main_motion_view.addEntityAndPosition(textEntity);


        PointF center = textEntity.absoluteCenter();

        // Halving y moves the centre upward by half its distance from the top; for example a
        // centre at y = 800 moves to y = 400.
        center.y = center.y * 0.5F;

        textEntity.moveCenterTo(center);

        main_motion_view.invalidate();


        // The editor opens only if the motion view now reports a TextEntity as selected; the
        // edited text returns through textChanged.
        startTextEntityEditing();

        }

    /**
     * Opens the text editor dialog filled with the selected entity's current text; the dialog
     * reports back through textChanged.
     */
    private void startTextEntityEditing() {
        final TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {

            TextEditorDialogFragment
                    .getInstance(textEntity.getLayer().getText())
                    .show(getFragmentManager(), TextEditorDialogFragment.class.getName());
        }
    }

    /**
     * Reads the selection straight from the motion view rather than from selectedTextEntity, and
     * returns null when the view is missing or the selection is not text.
     */
    @Nullable
    private TextEntity currentTextEntity() {
        if (main_motion_view != null && main_motion_view.getSelectedEntity() instanceof TextEntity) {
            return ((TextEntity) main_motion_view.getSelectedEntity());
        } else {
            return null;
        }
    }

    /**
     * Callback from the text editor; an unchanged string skips the re-render and redraw.
     */
    @Override
    public void textChanged(@NonNull String text) {

        final TextEntity textEntity = currentTextEntity();

        if (textEntity != null) {

            final TextLayer textLayer = textEntity.getLayer();

            if (!text.equals(textLayer.getText())) {

                textLayer.setText(text);

                textEntity.updateEntity();

                main_motion_view.invalidate();

            }

        }

    }

    // ************************** FILTER FUNCTIONS *****************************
    public void filterButAction(View view) {

        // The strip and mode of a tool left open are cleared first, so one tap applies one thing.
        bottomBackButAction(bottom_back_button);

        interstitial_ad_counter++;

        showInterstitial();

        canvasView.startWithFilter();

        horizontal_scroll.setVisibility(View.VISIBLE);

        bottom_back_button.setVisibility(View.VISIBLE);

        filter_layout.setVisibility(View.VISIBLE);

        isFilterFlag=true;

        ImageView iv;
        LinearLayout.LayoutParams layoutParams;
        for(int i=0; i< Utils.FILTER_SIZE; i++) {

            iv = new ImageView(this);

            layoutParams = new LinearLayout.LayoutParams(150,ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.setMargins(0,20,5,20);

            iv.setPadding(10,10,10,10);

            iv.setId(i);

            iv.setOnClickListener(this);

            iv.setImageResource(R.drawable.filter_0+i);  // filter icons are consecutive drawable ids

            iv.setBackgroundResource(R.drawable.bottom_tab_bg);

            iv.setLayoutParams(layoutParams);

            bottom_horizontal_layout.addView(iv);



        }





    }

    /**
     * These three buttons only set the target for later taps; nothing already applied is redone.
     */
    public void faceFilterButAction(View view) {

        filterChoice=0;

    }

    public void maskFilterButAction(View view) {

        filterChoice=1;

    }

    public void faceMaskFilterButAction(View view) {

        filterChoice=2;

    }

    /**
     * Restores the unfiltered face, mask or whole image when the first filter tile was picked;
     * otherwise it copies the needed region bitmaps from the canvas and filters them in background
     * tasks.
     */
    private void applyFiltersWithChoice(int filterChoice) {

        if(filterChoice==0){

            if(filter_resource==R.drawable.filter_0) {


                canvasView.setOriginalFaceBitmap();


            }else{

                Bitmap original_face_bitmap= canvasView.getFaceBitmapForFilter();

                new FaceFilterAsyncTask().execute(original_face_bitmap);


            }


        }else if(filterChoice==1){

            if(filter_resource==R.drawable.filter_0) {


                canvasView.setOriginalMaskBitmap();


            }else{

                Bitmap original_mask_bitmap=  canvasView.getMaskBitmapForFilter();


                new MaskFilterAsyncTask().execute(original_mask_bitmap);

            }

        }else if(filterChoice==2){


            if(filter_resource==R.drawable.filter_0) {


                canvasView.setOriginalBitmap();


            }else{

                Bitmap original_face_bitmap_new =canvasView.getFaceBitmapForFilter();

                Bitmap original_mask_bitmap_new =canvasView.getMaskBitmapForFilter();

                // Both tasks use the default AsyncTask executor, so by default they run one after
                // the other, and each writes its own result back to the canvas.
                new FaceFilterAsyncTask().execute(original_face_bitmap_new);


                new MaskFilterAsyncTask().execute(original_mask_bitmap_new);


            }

        }
    }

    /**
     * Posted to the motion view's queue so its width and height are known when the sticker entity
     * is sized; the drawable is decoded at full resolution for each sticker added.
     */
    private void addSticker(final int sticker_resources) {

        main_motion_view.post(new Runnable() {

            @Override
            public void run() {

                Layer layer = new Layer();

                Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), sticker_resources);

                ImageEntity entity = new ImageEntity(layer, stickerBitmap, main_motion_view.getWidth(), main_motion_view.getHeight());

                main_motion_view.addEntityAndPosition(entity);


            }
        });



    }


    // **************************** SAVE-SHARE FUNCTION **************************************
    public void saveButAction(View view) {

        if(mRewardedVideoAd.isLoaded()){

            mRewardedVideoAd.show();


        }else {

            saveAndShare();

        }

    }

    /**
     * Switches the canvas into text mode and redraws the motion view before SaveTask takes the
     * snapshot of the screen.
     */
    private void saveAndShare(){

        canvasView.startWithText();

        main_motion_view.invalidate();

        new SaveTask().execute();
    }

    /**
     * Captures the main_content view hierarchy, masks, stickers and text included, from its
     * drawing cache and saves it.
     */
    private void getScreenSnapShot() {

        View reportView = findViewById(R.id.main_content);

        reportView.setDrawingCacheEnabled(true);

        reportView.buildDrawingCache(true);

        // createBitmap copies the cache, so the saved image still holds the pixels after the cache
        // is destroyed below.
        Bitmap bm = Bitmap.createBitmap(reportView.getDrawingCache());

        reportView.setDrawingCacheEnabled(false);

        saveBitmap(bm);

        reportView.setDrawingCacheEnabled(false);

        reportView.destroyDrawingCache();

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a timestamped file in the app's folder under
     * the public Pictures directory, records a URI for sharing and asks the media scanner to index
     * the file.
     */
    public void saveBitmap(Bitmap bitmap) {

        File imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

            if (!imagesFolder.exists()) {

                if (imagesFolder.mkdirs()) {

                } else {
                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                }

            }

        // The name has one-second resolution, so two saves within the same second get the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String imageFileName = imagesFolder.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

        File pictureFile = new File(imageFileName);

        // On failure contentUri stays unset, which SaveTask reads as nothing saved.
        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

        } catch (FileNotFoundException e) {
            Log.e("TAG", e.getMessage(), e);
            return;
        } catch (IOException e) {
            Log.e("TAG", e.getMessage(), e);
            return;

        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        // Above API 23 a FileProvider content URI is shared. Its authority, package name plus
        // ".provider", must match the provider declared for the app. Older versions use a plain
        // file URI. The media scanner reads only file URIs.
        if (Build.VERSION.SDK_INT > 23) {

            contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pictureFile);
        }
        else {

            contentUri = Uri.fromFile(pictureFile);
        }

        // Whatever the platform version, the scanner gets the plain file URI, while contentUri
        // keeps the version-dependent URI used for sharing.
        mediaScanIntent.setData(Uri.fromFile(pictureFile));

        this.sendBroadcast(mediaScanIntent);

    }


    /**
     * Handles drawer items: settings resets the bottom UI and opens the settings panel, rate opens
     * the store page for APP_PNAME, and more apps shows a toast. Every item closes the drawer and
     * reports the event as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        int itemId = menuItem.getItemId();
        if(itemId == R.id.nav_settings) {
            bottomBackButAction(bottom_back_button);
            settingsButAction(settings_but);

        }else if (itemId == R.id.nav_rate){

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + APP_PNAME)));


        }else if(itemId == R.id.nav_more_apps){

            Toast.makeText(this, "Coming Soon ..", Toast.LENGTH_SHORT).show();

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Scales the shared photo to fit the canvas, runs face detection on it and, on success, gives
     * the landmarks and scaled photo to the canvas; on failure it shows a toast and closes the
     * activity.
     */
    private class FaceDetectionAsyncTask extends AsyncTask<Bitmap, Void, List<VisionDetRet>> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dialog.show();

        }

        @Override
        protected void onPostExecute(List<VisionDetRet> results) {

            Log.e("asd","onPostExecute");

            if(results==null){

                Toast toast = Toast.makeText(MaskingActivity.this,
                        "Face not detected. Please Try Again", Toast.LENGTH_SHORT);

                toast.setGravity(Gravity.CENTER, 0, 0);

                toast.show();

                dialog.hide();
                dialog.dismiss();
                finish();


            }else{

                // Storing the landmarks and enabling the tools happen only here, so no tool can
                // act before the canvas has its face data.
                vision_points=results;

                canvasView.setMainImage(results,Utils.ORIGINAL_BITMAP);

                dialog.hide();
                dialog.dismiss();

                masks_but.setEnabled(true);
                settings_but.setEnabled(true);
                filter_but.setEnabled(true);
                text_but.setEnabled(true);
                sticker_but.setEnabled(true);
                save_but.setEnabled(true);

                // The same dialog is reused for the filter tasks, so its text is switched here.
                dialog.setMessage("Applying Filter");


            }



        }

        @Override
        protected List<VisionDetRet> doInBackground(Bitmap... params) {

            // A new detector is built for each run from the face shape model at the path given by
            // Constants.
            final FaceDet faceDet = new FaceDet(Constants.getFaceShapeModelPath());

            // Replaces the shared Utils.ORIGINAL_BITMAP with a copy fitted to the canvas, so the
            // landmarks match the bitmap that onPostExecute passes to the canvas; it reads the
            // canvas size from this background thread.
            Utils.ORIGINAL_BITMAP =ScalingUtilities.createScaledBitmap(params[0], canvasView.getWidth(), canvasView.getHeight(), ScalingUtilities.ScalingLogic.FIT);


            List<VisionDetRet> list_results = faceDet.detect(Utils.ORIGINAL_BITMAP);


            // An empty result list becomes null, so onPostExecute needs only a null check to
            // detect that no face was found.
            if(list_results.size()>0){

                return list_results;

            }else{

                return null;
            }

        }


    }

    /**
     * onPreExecute takes and writes the snapshot on the UI thread; the background step only
     * reports whether a URI was recorded, and success leads to sharing.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // The views are drawn into the snapshot here, on the UI thread.
            getScreenSnapShot();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // saveBitmap sets contentUri only once the file is written.
            return contentUri != null;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            // On success ShareIntent opens the share chooser and finishes this activity, and the
            // toast is shown after that call returns.
            if (result) {

                ShareIntent();

                Toast.makeText(MaskingActivity.this, "saved", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(MaskingActivity.this, "not saved", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Applies the filter chosen by filter_resource to the face bitmap off the UI thread and hands
     * the result to the canvas; the back button is disabled meanwhile so the bottom UI cannot be
     * reset mid-filter.
     */
    private class FaceFilterAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            Log.e("asd", "onPreExecute filter");

            dialog.show();

            bottom_back_button.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            Log.e("asd", "onPostExecute filter");

            // For filter_0 or an unknown id the background step returns null, and that null is
            // passed to the canvas as it stands.
            canvasView.setFaceFilterBitmap(result);

            dialog.hide();
            dialog.dismiss();

            bottom_back_button.setEnabled(true);


        }

        @Override
        protected void onProgressUpdate(Void... values) {

            Log.e("asd", "onProgressUpdate filter");

            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            // publishProgress runs onProgressUpdate on the UI thread, which shows the shared
            // dialog again in case an earlier task has already hidden it.
            publishProgress();

            // filter_resource is read when the task runs, not when it was started, so a later tile
            // tap can change which filter a queued task applies.
            switch(filter_resource){

                case R.drawable.filter_0:

                    break;

                case R.drawable.filter_1:

                    return BitmapProcessing.gaussian(params[0]);

                case R.drawable.filter_2:

                    return BitmapProcessing.emboss(params[0]);
                case R.drawable.filter_3:

                    return BitmapProcessing.grayscale(params[0]);

                case R.drawable.filter_4:

                    return BitmapProcessing.invert(params[0]);

                case R.drawable.filter_5:

                    return BitmapProcessing.sketch(params[0]);

                case R.drawable.filter_6:

                    return BitmapProcessing.sharpen(params[0]);

                case R.drawable.filter_7:

                    return BitmapProcessing.sepia(params[0]);

                case R.drawable.filter_8:

                    return BitmapProcessing.noise(params[0]);


                default:
                    break;

            }


         return null;

        }


    }

    /**
     * Same filter selection as FaceFilterAsyncTask, applied to the mask bitmap, with the result
     * going to the canvas as the filtered mask.
     */
    private class MaskFilterAsyncTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            Log.e("asd", "MaskFilterAsyncTask onPreExecute");

            dialog.show();

            bottom_back_button.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            canvasView.setMaskFilterBitmap(result);

            Log.e("asd", "MaskFilterAsyncTask onPostExecute");

            dialog.hide();
            dialog.dismiss();

            bottom_back_button.setEnabled(true);

        }

        @Override
        protected void onProgressUpdate(Void... values) {

            Log.e("asd", "MaskFilterAsyncTask onProgressUpdate");

            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            publishProgress();

            // Each case returns what BitmapProcessing produces for the input; filter_0 and unknown
            // ids fall through to return null.
            switch(filter_resource){

                case R.drawable.filter_0:

                    break;

                case R.drawable.filter_1:

                    return BitmapProcessing.gaussian(params[0]);

                case R.drawable.filter_2:

                    return BitmapProcessing.emboss(params[0]);
                case R.drawable.filter_3:

                    return BitmapProcessing.grayscale(params[0]);

                case R.drawable.filter_4:

                    return BitmapProcessing.invert(params[0]);

                case R.drawable.filter_5:

                    return BitmapProcessing.sketch(params[0]);

                case R.drawable.filter_6:

                    return BitmapProcessing.sharpen(params[0]);

                case R.drawable.filter_7:

                    return BitmapProcessing.sepia(params[0]);

                case R.drawable.filter_8:

                    return BitmapProcessing.noise(params[0]);


                default:
                    break;

            }


            return null;

        }

    }

    /**
     * Ends the canvas text mode, sends the saved JPEG URI with the store link as text through a
     * chooser, then finishes the activity, so the user does not come back to this editor.
     */
    private void ShareIntent(){

        canvasView.doneWithText();

        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("image/jpeg");

        share.putExtra(Intent.EXTRA_STREAM, contentUri);

        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.fenneza.zomfie");

        startActivity(Intent.createChooser(share, "Share"));

        finish();

    }

    //*****************************  AD MOB ************************************************

    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad_id),  new AdRequest.Builder().build());
    }

    /**
     * Shows an interstitial only when the tap counter is a multiple of 4 and one has loaded; for
     * example counts 1 to 3 show nothing and count 4 shows one if it is ready.
     */
    private void showInterstitial() {


        if(interstitial_ad_counter%4==0) {

            if (mInterstitialAd.isLoaded()) {

                mInterstitialAd.show();

            }
        }
    }

    /**
     * Back never leaves at once; the activity finishes only when the user confirms in the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {

        showExitDialogue();

    }

    private void showExitDialogue() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setMessage("Are you sure, You want to exit");

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                finish();

            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.create().show();

    }



    /**
     * The other rewarded video callbacks have no effect; only onRewardedVideoCompleted below acts.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    /**
     * The only path from the rewarded video to saving: the image is saved and shared once the
     * video completes.
     */
    @Override
    public void onRewardedVideoCompleted() {

        saveAndShare();

    }
}
