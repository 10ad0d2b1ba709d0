/*
 * Runs a photo editor screen. It decodes the image named by the launching intent and shows it in a
 * GPU filter view. The user can lay frames, stickers and text over it, pick a lookup-table effect,
 * and tune seven adjustments on a stepped slider. Tool buttons fill one horizontal list from an
 * asset folder, and that list's selection listener adds sticker views to the photo container. The
 * field editMode (0 main, 1 text panel, 3 adjustments) decides what the toolbar action and the
 * back key do. Saving renders the filtered image beneath the overlays, captures the container as a
 * JPEG and opens the save screen.
 */
package com.brasalio.glittercamera;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import me.grantland.widget.AutofitTextView;

import adapter.ColorPaletteAdapter;
import adapter.EffectAdapter;
import adapter.FontAdapter;
import adapter.StickerAdapter;
import adapter.TextColorAdapter;

import bitmap.BitmapLoader;
import bitmap.BitmapScaler;

import util.DisplayUtils;
import util.PassThroughFilter;
import util.TextStickerView;
import util.ViewUtils;

public class brasalio_EditActivity extends PermissionActivity {
    /**
     * Toolbar title. Tool handlers set it to name the active panel, and leaving any mode resets it
     * to the edit-photo string.
     */
    private TextView titleView;
    /**
     * Tint for toolbar text and icons, taken from an intent extra or a color resource; the done,
     * save, cross and loader icons are all tinted with it.
     */
    private int toolbarWidgetColor;
    private int toolbarColor;
    private String toolbarTitle;
    /**
     * Icons swapped onto cropMenuItem: done while the text or adjustment panel is open, save
     * otherwise. Both are mutated so the tint stays on these instances and does not reach other
     * users of the same drawable.
     */
    private Drawable doneIcon;
    private Drawable saveIcon;
    private RelativeLayout backLayout;
    /**
     * Container for the photo and every sticker view. Its drawing cache is what gets written when
     * saving, so any view added here ends up in the output file.
     */
    private RelativeLayout photoLayout;
    private RelativeLayout sliderLayout;
    /**
     * Adjustment the slider is editing: 0 none, 1 exposure, 2 contrast, 3 sharpen, 4 highlight, 5
     * shadow, 6 temperature, 7 vignette. applySliderProgress, showToolTitle and the slider's
     * release handler all branch on it.
     */
    private int currentTool = 0;
    /**
     * Slider steps for each adjustment. Exposure and temperature use 6 as neutral so they can move
     * both ways; the others are neutral at 0. applyFilters leaves out any adjustment sitting at
     * its neutral value.
     */
    private int exposure = 6;
    private int contrast = 0;
    private int sharpen = 0;
    private int highlight = 0;
    private int shadow = 0;
    private int temperature = 6;
    private int vignetteValue = 0;
    private SeekBar slider;
    private TextView sliderValueView;
    /**
     * Set on ACTION_DOWN when a sticker or one of its handles was hit. It is read on ACTION_UP to
     * decide whether every sticker loses focus.
     */
    private boolean touchHandled;
    private int screenWidth;
    /**
     * 0 main tools, 1 text panel open, 3 adjustment panel open; no other value is assigned in this
     * class.
     */
    private int editMode = 0;
    private boolean cropRequested;
    /**
     * While true, onPrepareOptionsMenu shows the animated loader instead of the save action.
     * onCreate clears it, and SaveTask sets it only for the duration of a save.
     */
    private boolean cropReady = true;
    /**
     * Slider geometry from setupSlider, in pixels: the gap between ticks, the screen centre and
     * the thumb size. applySliderProgress uses all three to place the value label.
     */
    private int tickSpacing;
    private int centerX;
    private int thumbSize;
    /**
     * Double-tap detection on stickers. A first tap sets the flag and the time; a second tap
     * within 300 ms clears the flag and opens text editing.
     */
    private boolean lastTapPending = false;
    private long lastTapTime;
    /**
     * Decoded input photo, never wider than the screen after onCreate. Its aspect sizes the photo
     * container, and it is the GPU view's source image.
     */
    private Bitmap sourceBitmap;
    /**
     * Absolute path of the last saved JPEG, or empty if saving failed.
     */
    private String savedPath;
    /**
     * Save/done action from the menu. It is null until onCreateOptionsMenu runs, and several
     * handlers change its icon.
     */
    private MenuItem cropMenuItem;
    RelativeLayout textLayout;
    RecyclerView selectList;
    EffectAdapter effectAdapter;
    /**
     * Tint list shown when the edit handle of a sticker without text is tapped. dispatchTouchEvent
     * compares the list's adapter against it, so that tapping a tint keeps the target sticker
     * focused.
     */
    private TextColorAdapter colorAdapter;
    /**
     * Adapter for the current sticker category. It is replaced on each category click, so
     * setStickerListener must run again after each replacement.
     */
    private StickerAdapter stickerAdapter;
    private HorizontalScrollView controlScroll;
    LinearLayout changeLayout;
    private GPUImageView gpuImageView;
    // Edit text view
    private AutofitTextView overlayText;
    /**
     * Editor whose text watcher mirrors every change into overlayText, the preview that later
     * becomes a sticker bitmap.
     */
    private EditText textEditor;
    private RecyclerView fontList;
    /**
     * Current preview settings, recorded by updateText and copied onto the sticker when the text
     * panel is accepted. fontPath is an asset path such as fonts/name.ttf.
     */
    private String textContent;
    private String textColor;
    private String fontPath;
    // Effect
    String effectName = "thumb_effect_00001";
    // Frame sticker
    private ImageView frameImage;
    /**
     * Scratch array of asset paths for the category last opened. Each tool button overwrites it
     * with folder-prefixed thumbnail names before building an adapter.
     */
    String[] assetNames;
    // Text
    private String[] fontNames;
    /**
     * Hex colors offered by both the text color palette and the tint list for image stickers. Each
     * entry must parse with Color.parseColor.
     */
    private String[] colorPalette = {"#000000", "#515A5A", "#AAB7B8", "#FFFFFF", "#873600", "#DC7633", "#9C640C",
            "#9A7D0A", "#0E6655", "#1D8348", "#52BE80", "#48C9B0", "#1A5276", "#2980B9", "#5DADE2",
            "#5B2C6F", "#A569BD", "#C39BD3", "#7B241C", "#C0392B", "#E74C3C", "#FA8072", "#F08080"};
    // Saved state
    private int savedExposure = 6;
    /**
     * Adjustment values last accepted with the done action. Cancel or back copies them into the
     * live fields and re-renders, which undoes unaccepted changes.
     */
    private int savedContrast = 0;
    private int savedHighlight = 0;
    private int savedShadow = 0;
    private int savedSharpen = 0;
    private int savedTemperature = 6;
    private int savedVignette = 0;

    // Facebook Ad
    InterstitialAd interstitialAd;
    /**
     * Banner ad created in onCreate inside the layout's ad container; destroyed in onDestroy
     * together with the interstitial.
     */
    private AdView adView;
    /**
     * Main tool bar buttons. setToolButtonsClickable switches these (except textButton's siblings
     * in the text panel) on and off together while a panel is open.
     */
    private ImageView heartButton;
    private ImageView crownButton;
    private ImageView adjustButton;
    private ImageView effectButton;
    private ImageView rainbowButton;
    private ImageView starButton;
    private ImageView sparkleButton;
    private ImageView textButton;
    /**
     * Text panel toggles that keep their state in an Integer tag. Align uses 1 centre, 2 left, 3
     * right; circle uses 0 off and 1 on (white shadow). Both tags are copied into the sticker when
     * the text is accepted.
     */
    private ImageView circleButton;
    private ImageView alignButton;
    /**
     * Buttons that choose which adjustment the slider edits.
     */
    private ImageView exposureButton;
    private ImageView contrastButton;
    private ImageView sharpenButton;
    private ImageView highlightButton;
    private ImageView shadowButton;
    private ImageView temperatureButton;
    private ImageView vignetteButton;
    /**
     * Receives the filtered bitmap just before saving, so the captured container shows the filter
     * under the stickers; it is cleared again afterwards.
     */
    private ImageView photoImage;

    /**
     * Applies each non-empty argument to the preview and remembers it. An empty string leaves that
     * setting unchanged, which is how the font and color lists change one setting alone; for
     * example, updateText("", "fonts/a.ttf", "") switches only the typeface. A color that
     * Color.parseColor cannot read throws, and so does a font that Typeface.createFromAsset cannot
     * load.
     */
    final void updateText(String color, String font, String text) {
        if (!text.equals("")) {
            overlayText.setText(text);
            // Setting the editor also fires its watcher, which writes the same text to the preview
            // a second time.
            textEditor.setText(text);
            textContent = text;
        }
        if (!color.equals("")) {
            overlayText.setTextColor(Color.parseColor(color));
            textColor = color;
        }
        if (!font.equals("")) {
            overlayText.setTypeface(Typeface.createFromAsset(getAssets(), font));
            fontPath = font;
        }
    }

    /**
     * Enables or disables the main tool buttons and the photo container together, so no other tool
     * can start while the text or adjustment panel is open. The adjustment sub-buttons and the
     * text panel controls are not affected.
     */
    private void setToolButtonsClickable(boolean clickable) {
        effectButton.setClickable(clickable);
        rainbowButton.setClickable(clickable);
        textButton.setClickable(clickable);
        starButton.setClickable(clickable);
        sparkleButton.setClickable(clickable);
        heartButton.setClickable(clickable);
        crownButton.setClickable(clickable);
        adjustButton.setClickable(clickable);
        photoLayout.setClickable(clickable);
    }

    /**
     * Installs the selection handler on the current stickerAdapter. A thumbnail name is routed by
     * substring: frame names set or clear the frame image, other known kinds add a new movable
     * sticker view to the photo container, and unrecognised names do nothing. Every selection is
     * ignored while the text or adjustment panel is visible.
     */
    private void setStickerListener() {
        stickerAdapter.listener = new StickerAdapter.OnStickerSelected() {
            @Override
            public final void onSelected(String str) {
                if (textLayout.getVisibility() == View.GONE && changeLayout.getVisibility() == View.GONE) {
                    // Frames replace the single frame image rather than stacking. The full frame
                    // is the thumbnail path with thumb_ removed, decoded within 1440 by 1440.
                    if (str.contains("thumb_frame_")) {
                        // The first frame entry stands for no frame and only clears the image.
                        if (str.contains("frame_00000")) {
                            frameImage.setImageBitmap(null);
                            return;
                        } else {
                            frameImage.setImageBitmap(BitmapLoader.loadAsset(brasalio_EditActivity.this, new int[]{1440, 1440}, str.replace("thumb_", "")));
                            return;
                        }
                    }
                    Bitmap scale;
                    // The checks run in order, so a name matching several substrings takes the
                    // first branch. Every branch builds the same kind of view; they differ in the
                    // flag passed to TextStickerView and in the decode bound.
                    if (str.contains("sticker_")) {
                        TextStickerView textStickerView = new TextStickerView(brasalio_EditActivity.this, false);
                        // The sticker fills the parent, its bottom and top aligned with
                        // R.id.image.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
                        photoLayout.addView(textStickerView, layoutParams);
                        // The full sticker image is the thumbnail name with thumb_ removed,
                        // decoded within 720 by 720 before it is scaled.
                        Bitmap loadAsset = BitmapLoader.loadAsset(brasalio_EditActivity.this, new int[]{720, 720}, str.replace("thumb_", ""));
                        // The sticker is scaled so its longer side is half the screen width.
                        // Example: on a 1080 px screen a 720 by 360 asset becomes 540 by 270,
                        // while a 400 by 720 asset takes the portrait path and becomes 300 by 540.
                        if (loadAsset.getWidth() >= loadAsset.getHeight()) {
                            scale = BitmapScaler.scale(loadAsset, screenWidth / 2, (loadAsset.getHeight() * (screenWidth / 2)) / loadAsset.getWidth());
                            textStickerView.setImage(scale, true);
                            // The tag keeps the thumbnail name that produced this sticker.
                            textStickerView.setTag(str);
                            return;
                        }
                        scale = BitmapScaler.scale(loadAsset, (loadAsset.getWidth() * (screenWidth / 2)) / loadAsset.getHeight(), screenWidth / 2);
                        textStickerView.setImage(scale, true);
                        textStickerView.setTag(str);
                    } else if (str.contains("text_")) {
                        // Only this branch passes true to the sticker constructor.
                        TextStickerView textStickerView = new TextStickerView(brasalio_EditActivity.this, true);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
                        photoLayout.addView(textStickerView, layoutParams);
                        Bitmap loadAsset = BitmapLoader.loadAsset(brasalio_EditActivity.this, new int[]{720, 720}, str.replace("thumb_", ""));
                        if (loadAsset.getWidth() >= loadAsset.getHeight()) {
                            scale = BitmapScaler.scale(loadAsset, screenWidth / 2, (loadAsset.getHeight() * (screenWidth / 2)) / loadAsset.getWidth());
                            textStickerView.setImage(scale, true);
                            textStickerView.setTag(str);
                            return;
                        }
                        scale = BitmapScaler.scale(loadAsset, (loadAsset.getWidth() * (screenWidth / 2)) / loadAsset.getHeight(), screenWidth / 2);
                        textStickerView.setImage(scale, true);
                        textStickerView.setTag(str);
                    } else if (str.contains("snap_")) {
                        TextStickerView textStickerView = new TextStickerView(brasalio_EditActivity.this, false);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
                        photoLayout.addView(textStickerView, layoutParams);
                        // Unlike the other kinds, snap stickers load the listed name itself,
                        // prefix included, within 512 by 512.
                        Bitmap loadAsset = BitmapLoader.loadAsset(brasalio_EditActivity.this, new int[]{512, 512}, str);
                        if (loadAsset.getWidth() >= loadAsset.getHeight()) {
                            scale = BitmapScaler.scale(loadAsset, screenWidth / 2, (loadAsset.getHeight() * (screenWidth / 2)) / loadAsset.getWidth());
                            textStickerView.setImage(scale, true);
                            textStickerView.setTag(str);
                            return;
                        }
                        scale = BitmapScaler.scale(loadAsset, (loadAsset.getWidth() * (screenWidth / 2)) / loadAsset.getHeight(), screenWidth / 2);
                        textStickerView.setImage(scale, true);
                        textStickerView.setTag(str);
                    } else if (str.contains("crown_") || str.contains("hair_") || str.contains("heart_") ||
                            str.contains("eye_") || str.contains("horn_") || str.contains("rainbow_") ||
                            str.contains("sparkle_") || str.contains("star_") ||
                            str.contains("unicorn_")) {
                        TextStickerView textStickerView = new TextStickerView(brasalio_EditActivity.this, false);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
                        photoLayout.addView(textStickerView, layoutParams);
                        Bitmap loadAsset = BitmapLoader.loadAsset(brasalio_EditActivity.this, new int[]{720, 720}, str.replace("thumb_", ""));
                        if (loadAsset.getWidth() >= loadAsset.getHeight()) {
                            scale = BitmapScaler.scale(loadAsset, screenWidth / 2, (loadAsset.getHeight() * (screenWidth / 2)) / loadAsset.getWidth());
                            textStickerView.setImage(scale, true);
                            textStickerView.setTag(str);
                            return;
                        }
                        scale = BitmapScaler.scale(loadAsset, (loadAsset.getWidth() * (screenWidth / 2)) / loadAsset.getHeight(), screenWidth / 2);
                        textStickerView.setImage(scale, true);
                        textStickerView.setTag(str);
                    }
                }
            }
        };
    }

    /**
     * Lists the sparkles asset folder, keeps only entries whose names contain thumb_, and shows
     * them through a fresh sticker adapter. The folder is prepended because asset listing returns
     * bare file names. onCreate calls this so sparkles are the first list shown, and the sparkle
     * button calls it again.
     */
    private void loadSparkles() {
        try {
            assetNames = getAssets().list("sparkles");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (assetNames != null) {
            ArrayList<String> arrayList = new ArrayList();
            for (String str2 : assetNames) {
                if (str2.contains("thumb_")) {
                    arrayList.add("sparkles/" + str2);
                }
            }
            assetNames = arrayList.toArray(new String[arrayList.size()]);
            stickerAdapter = new StickerAdapter(assetNames, brasalio_EditActivity.this);
            selectList.setAdapter(stickerAdapter);
            // The listener belongs to the adapter instance, so it has to be set on each new
            // adapter.
            setStickerListener();
        }
    }

    /**
     * Hides the soft keyboard for the focused view. With nothing focused there is no window token,
     * so it does nothing.
     */
    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Builds the stepped slider: a 30 dp thumb made from the slider image, 13 tick images under
     * the track, and a listener that moves the value label while dragging and commits the value on
     * release. Any failure during setup is swallowed, which can leave the slider without its ticks
     * or listener.
     */
    private void setupSlider() {
        RelativeLayout.LayoutParams layoutParams;
        int i;
        try {
            Bitmap sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slidersmall);
            thumbSize = DisplayUtils.dpToPx(this, 30.0F);
            slider.setThumb(new BitmapDrawable(getResources(), BitmapScaler.scale(sliderBitmap, thumbSize, thumbSize)));
            // Worked layout at 1080 px width with a 90 px thumb: tick size 30, ticks 120 px from
            // the top, spacing (1080 - 180) / 12 = 75, first tick at left 75 and last at 975. The
            // 12 gaps fit 13 ticks.
            int tickSize = thumbSize / 3;
            int tickTop = thumbSize + tickSize;
            centerX = screenWidth / 2;
            tickSpacing = (screenWidth - (thumbSize * 2)) / 12;
            int tickLeft = thumbSize - tickSize / 2;

            // 13 tick marks under the slider, one per step
            for (i = 0; i < 13; i++) {
                layoutParams = new RelativeLayout.LayoutParams(tickSize, tickSize);
                layoutParams.setMargins(tickLeft, tickTop, 0, 0);
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(sliderBitmap);
                sliderLayout.addView(imageView);
                tickLeft += tickSpacing;
            }
            // Draws the seek bar above the tick images, which were added after it.
            slider.bringToFront();
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                    // Calls to setProgress arrive here with fromUser false. Skipping them keeps
                    // applySliderProgress, which itself calls setProgress, from re-entering.
                    if (fromUser) {
                        applySliderProgress(i);
                    }
                }

                @Override
                public final void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar) {
                    // Only the release stores the value in the current tool's field and
                    // re-renders. Dragging only moves the label, so the GPU filter is rebuilt once
                    // per gesture.
                    if (currentTool == 1) {
                        exposure = seekBar.getProgress();
                    } else if (currentTool == 2) {
                        contrast = seekBar.getProgress();
                    } else if (currentTool == 3) {
                        sharpen = seekBar.getProgress();
                    } else if (currentTool == 4) {
                        highlight = seekBar.getProgress();
                    } else if (currentTool == 5) {
                        shadow = seekBar.getProgress();
                    } else if (currentTool == 6) {
                        temperature = seekBar.getProgress();
                    } else if (currentTool == 7) {
                        vignetteValue = seekBar.getProgress();
                    }
                    applySliderProgress(seekBar.getProgress());
                    applyFilters();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the whole filter chain from the seven adjustment fields and effectName, then hands
     * it to the GPU view. Adjustments at their neutral value are left out, and if nothing is added
     * a pass-through filter is set so the original photo shows. The order is fixed: exposure,
     * contrast, sharpen, highlight/shadow, white balance, vignette, lookup. Errors are swallowed,
     * which leaves the previous filter on screen.
     */
    final void applyFilters() {
        try {
            float progress;
            float progress2;
            GPUImageLookupFilter lookupFilter;
            Boolean shadePresent = false;
            GPUImageFilterGroup gpuFilterGroup = new GPUImageFilterGroup();

            if (exposure != 6) {
                shadePresent = true;
                // Maps to 1 - (exposure - 6) * 0.1, so the value falls as the step rises: 8 gives
                // 0.8, 4 gives 1.2 and 12 gives 0.4.
                progress = 2.0f - (1.0f + ((exposure - 6) * 0.1f));
                GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter();
                exposureFilter.setExposure(progress);
                gpuFilterGroup.addFilter(exposureFilter);
            }

            if (contrast != 0) {
                shadePresent = true;
                // Contrast is 1 plus a tenth per step: 5 gives 1.5.
                progress2 = contrast * 0.1f + 1.0f;
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                contrastFilter.setContrast(progress2);
                gpuFilterGroup.addFilter(contrastFilter);
            }

            if (sharpen != 0) {
                shadePresent = true;
                // Sharpness is a tenth per step: 4 gives 0.4.
                progress = sharpen * 0.1F;
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(progress);
                gpuFilterGroup.addFilter(sharpenFilter);
            }

            // Highlights and shadows share one filter, added when either is non-zero. Highlights
            // fall from 1 and shadows rise from 0 by 0.08 per step, so highlight 5 and shadow 5
            // give 0.6 and 0.4.
            if (highlight != 0 || shadow != 0) {
                shadePresent = true;
                progress2 = 1.0f - (highlight * 0.08F);
                float shadowValue = shadow * 0.08F;
                GPUImageHighlightShadowFilter highlightShadowFilter = new GPUImageHighlightShadowFilter();
                highlightShadowFilter.setHighlights(progress2);
                highlightShadowFilter.setShadows(shadowValue);
                gpuFilterGroup.addFilter(highlightShadowFilter);
            }

            if (temperature != 6) {
                shadePresent = true;
                // Each step below neutral is worth 200 and each step above is worth 400, measured
                // from 5000. So 3 gives 4400, 9 gives 6200, 0 gives 3800 and 12 gives 7400.
                int step = temperature < 6 ? 200 : 400;
                float temperatureValue = (temperature - 6) * step + 5000.0f;
                GPUImageWhiteBalanceFilter temperatureFilter = new GPUImageWhiteBalanceFilter();
                temperatureFilter.setTemperature(temperatureValue);
                gpuFilterGroup.addFilter(temperatureFilter);
            }

            if (vignetteValue != 0) {
                shadePresent = true;
                // Black vignette centred on the image. Its third constructor value drops by 0.01
                // per step, so 10 gives 0.9.
                PointF vignettePointF = new PointF();
                vignettePointF.x = 0.5F;
                vignettePointF.y = 0.5F;
                float[] vignetteFloatArray = new float[]{0.0F, 0.0F, 0.0F};
                gpuFilterGroup.addFilter(new GPUImageVignetteFilter(vignettePointF, vignetteFloatArray, 1.0F - vignetteValue * 0.01F));
            }

            // By default effectName holds the first effect's name, which means no lookup.
            // Otherwise the table is the thumbnail path with thumb_ removed and jpg changed to png
            // (for example effects/thumb_effect_00003.jpg becomes effects/effect_00003.png),
            // decoded within 512 by 512.
            if (!effectName.contains("thumb_effect_00001")) {
                shadePresent = true;
                lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(BitmapLoader.loadAsset(this, new int[]{512, 512}, effectName.replace("thumb_", "").replace("jpg", "png")));
                gpuFilterGroup.addFilter(lookupFilter);
            }

            if (shadePresent) {
                gpuImageView.setFilter(gpuFilterGroup);
                gpuImageView.requestRender();
                return;
            }

            gpuImageView.setFilter(new PassThroughFilter());
            gpuImageView.requestRender();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads toolbar colors and title from intent extras, sets up the toolbar, starts both ads and
     * decodes the photo. It then wires every tool button, the text panel and the slider. The photo
     * container is sized only after the first layout pass, when measured sizes exist. The intent
     * is expected to carry data whose path names an image file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brasalio_activity_edit);

        Intent intent = getIntent();
        // Missing color extras fall back to color resources.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // An empty or missing title falls back to the edit-photo string.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.editphoto);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);

        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setTextColor(toolbarWidgetColor);
        titleView.setText(toolbarTitle);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), ViewUtils.DEFAULT_FONT));

        // mutate gives this cross icon its own state, so the tint does not change the shared
        // drawable.
        Drawable toolbarCancelDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        toolbarCancelDrawable.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCancelDrawable);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        // The first menu shows the save action rather than the loader.
        cropReady = false;
        interstitialAd = new InterstitialAd(brasalio_EditActivity.this, getString(R.string.fb_interstitial_main));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The interstitial is shown as soon as it finishes loading; nothing else triggers
                // it.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
        // The banner is created in code and placed in the layout's ad container. That container's
        // measured height later reduces the photo area.
        adView = new AdView(brasalio_EditActivity.this, getString(R.string.fb_banner_main), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        adContainer.addView(adView);
        adView.loadAd();
        cropRequested = false;

        screenWidth = DisplayUtils.getScreenWidth(this);
        // The image is decoded within a 1440 by 1440 bound. A null result closes the editor with a
        // toast, and onCreate stops before any view is set up.
        sourceBitmap = BitmapLoader.loadFile(new int[]{1440, 1440}, new File(intent.getData().getPath()).getAbsolutePath());
        if (this.sourceBitmap == null) {
            finish();
            try {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Photos wider than the screen are scaled to screen width with the same aspect ratio: 1440
        // by 1080 on a 1080 px screen becomes 1080 by 810. Narrower photos keep their size.
        if (sourceBitmap.getWidth() > screenWidth) {
            sourceBitmap = BitmapScaler.scale(sourceBitmap, screenWidth, (sourceBitmap.getHeight() * screenWidth) / sourceBitmap.getWidth());
        }
        doneIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_done);
        doneIcon.mutate();
        doneIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        saveIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_save);
        saveIcon.mutate();
        saveIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        // Background
        backLayout = (RelativeLayout) findViewById(R.id.rlback);
        // Photo view
        photoLayout = (RelativeLayout) findViewById(R.id.rlphoto);
        // Photo gpu image view
        gpuImageView = (GPUImageView) findViewById(R.id.gpuview);
        // The GPU view keeps this bitmap as its source; applyFilters only changes the filter drawn
        // over it.
        gpuImageView.setImage(this.sourceBitmap);
        photoImage = (ImageView) findViewById(R.id.ivphoto);
        // Recycler view initialization
        selectList = (RecyclerView) findViewById(R.id.rvselect);
        frameImage = (ImageView) findViewById(R.id.ivframe);
        // One horizontal list serves stickers, frames, effects and tint colors; each tool swaps in
        // its own adapter.
        selectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        heartButton = (ImageView) findViewById(R.id.icheart);
        // Each category button lists one asset folder, keeps the thumbnail entries with the folder
        // prefixed, and swaps in a new sticker adapter with the shared listener. The crown,
        // rainbow and star buttons repeat this pattern with their own folders.
        heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                titleView.setText(getResources().getString(R.string.hearts));

                try {
                    assetNames = getAssets().list("hearts");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (assetNames != null) {
                    ArrayList<String> arrayList = new ArrayList();
                    for (String str2 : assetNames) {
                        if (str2.contains("thumb_")) {
                            arrayList.add("hearts/" + str2);
                        }
                    }
                    assetNames = arrayList.toArray(new String[arrayList.size()]);
                    stickerAdapter = new StickerAdapter(assetNames, brasalio_EditActivity.this);
                    selectList.setAdapter(stickerAdapter);
                    setStickerListener();
                }
            }
        });

        crownButton = (ImageView) findViewById(R.id.iccrown);
        crownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                titleView.setText(getResources().getString(R.string.crown));

                try {
                    assetNames = getAssets().list("crowns");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (assetNames != null) {
                    ArrayList<String> arrayList = new ArrayList();
                    for (String str2 : assetNames) {
                        if (str2.contains("thumb_")) {
                            arrayList.add("crowns/" + str2);
                        }
                    }
                    assetNames = arrayList.toArray(new String[arrayList.size()]);
                    stickerAdapter = new StickerAdapter(assetNames, brasalio_EditActivity.this);
                    selectList.setAdapter(stickerAdapter);
                    setStickerListener();
                }
            }
        });

        adjustButton = (ImageView) findViewById(R.id.icadjust);
        // Enters adjustment mode on the exposure tool. The slider is moved to the stored exposure
        // before the panel shows, the action becomes done, and the main buttons are disabled until
        // the panel closes.
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                editMode = 3;
                currentTool = 1;
                applySliderProgress(exposure);
                showToolTitle();
                changeLayout.setVisibility(View.VISIBLE);
                sliderLayout.setVisibility(View.VISIBLE);
                cropMenuItem.setIcon(doneIcon);
                setToolButtonsClickable(false);
            }
        });

        effectButton = (ImageView) findViewById(R.id.iceffect);
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Choosing effects clears the adjustment tool selection.
                currentTool = 0;
                titleView.setText(getResources().getString(R.string.effects));

                try {
                    assetNames = getAssets().list("effects");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (assetNames != null) {
                    ArrayList<String> arrayList = new ArrayList();
                    for (String str2 : assetNames) {
                        if (str2.contains("thumb_")) {
                            arrayList.add("effects/" + str2);
                        }
                    }
                    assetNames = arrayList.toArray(new String[arrayList.size()]);

                    // The effect adapter needs the list height, so wait for layout
                    selectList.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public final void onGlobalLayout() {
                                    // The listener removes itself on its first call, so the
                                    // adapter is built once per button press. The older removal
                                    // method is used before API 16.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        selectList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        selectList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                    effectAdapter = new EffectAdapter(assetNames, brasalio_EditActivity.this, selectList.getHeight());
                                    selectList.setAdapter(effectAdapter);
                                    effectAdapter.listener = new EffectAdapter.OnEffectSelected() {
                                        @Override
                                        public final void onSelected(String str) {
                                            // Effects apply only while no panel is open and only
                                            // for names from the effects list; choosing one
                                            // re-renders at once.
                                            if (textLayout.getVisibility() == View.GONE && changeLayout.getVisibility() == View.GONE && str.contains("thumb_effect_")) {
                                                effectName = str;
                                                applyFilters();
                                            }
                                        }
                                    };
                                }
                            }
                    );
                }
            }
        });

        rainbowButton = (ImageView) findViewById(R.id.icrainbow);
        rainbowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                titleView.setText(getResources().getString(R.string.rainbow));

                try {
                    assetNames = getAssets().list("rainbows");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (assetNames != null) {
                    ArrayList<String> arrayList = new ArrayList();
                    for (String str2 : assetNames) {
                        if (str2.contains("thumb_")) {
                            arrayList.add("rainbows/" + str2);
                        }
                    }
                    assetNames = arrayList.toArray(new String[arrayList.size()]);
                    stickerAdapter = new StickerAdapter(assetNames, brasalio_EditActivity.this);
                    selectList.setAdapter(stickerAdapter);
                    setStickerListener();
                }
            }
        });

        starButton = (ImageView) findViewById(R.id.icstar);
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                titleView.setText(getResources().getString(R.string.stars));

                try {
                    assetNames = getAssets().list("stars");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (assetNames != null) {
                    ArrayList<String> arrayList = new ArrayList();
                    for (String str2 : assetNames) {
                        if (str2.contains("thumb_")) {
                            arrayList.add("stars/" + str2);
                        }
                    }
                    assetNames = arrayList.toArray(new String[arrayList.size()]);
                    stickerAdapter = new StickerAdapter(assetNames, brasalio_EditActivity.this);
                    selectList.setAdapter(stickerAdapter);
                    setStickerListener();
                }
            }
        });

        sparkleButton = (ImageView) findViewById(R.id.icsparkle);
        sparkleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                titleView.setText(getResources().getString(R.string.sparkle));
                loadSparkles();
            }
        });

        textButton = (ImageView) findViewById(R.id.ictext);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the text panel for a new text. The preview and editor are cleared,
                // alignment goes to centre (tag 1), the shadow toggle goes off (tag 0), color is
                // set to white with the default font, and the keyboard is requested for the
                // editor.
                editMode = 1;
                titleView.setText(getResources().getString(R.string.addtext));
                textLayout.setVisibility(View.VISIBLE);
                fontList.setVisibility(View.GONE);
                textEditor.setVisibility(View.VISIBLE);
                textEditor.requestFocus();
                overlayText.setText("");
                textEditor.setText("");
                alignButton.setTag(1);
                overlayText.setGravity(Gravity.CENTER);
                alignButton.setImageResource(R.drawable.iccentertextalignment);
                circleButton.setTag(0);
                circleButton.setImageResource(R.drawable.iccircle);
                overlayText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                setToolButtonsClickable(false);
                // With an empty text argument, updateText keeps the cleared text and sets only
                // color and font.
                updateText("#ffffff", ViewUtils.DEFAULT_FONT, "");
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
                cropMenuItem.setIcon(doneIcon);
            }
        });

        textLayout = (RelativeLayout) findViewById(R.id.rltext);
        fontList = (RecyclerView) findViewById(R.id.rvtext);
        overlayText = (AutofitTextView) findViewById(R.id.afltext);
        textEditor = (EditText) findViewById(R.id.edtext);

        ((ImageView) findViewById(R.id.ivchangetext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Switches the text panel from a font or color list back to the editor and reopens
                // the keyboard.
                fontList.setVisibility(View.GONE);
                textEditor.setVisibility(View.VISIBLE);
                textEditor.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The editor always uses this font; only the preview and the sticker take the chosen one.
        textEditor.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf"));
        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Live preview: every edit is copied to overlayText, which is the view captured
                // when the text is accepted.
                overlayText.setText(charSequence.toString());
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }
        });

        ((ImageView) findViewById(R.id.ivchangefont)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Font and color choices share the fontList RecyclerView, which replaces the
                // editor while it is shown. The keyboard is hidden so the list can be seen.
                fontList.setVisibility(View.VISIBLE);
                textEditor.setVisibility(View.GONE);
                hideKeyboard();
                fontList.setLayoutManager(new LinearLayoutManager(brasalio_EditActivity.this, LinearLayoutManager.HORIZONTAL, false));

                try {
                    fontNames = getAssets().list("fonts");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fontNames != null) {
                    // Asset listing returns bare names, so each is prefixed in place to form the
                    // path Typeface.createFromAsset needs.
                    for (int i = 0; i < fontNames.length; i++) {
                        fontNames[i] = "fonts/" + fontNames[i];
                    }
                    FontAdapter fontAdapter = new FontAdapter(fontNames, brasalio_EditActivity.this);
                    fontList.setAdapter(fontAdapter);
                    fontAdapter.listener = new FontAdapter.OnFontSelected() {
                        @Override
                        public final void onSelected(String str) {
                            // Only the font changes; empty color and text leave those settings
                            // alone.
                            updateText("", str, "");
                        }
                    };
                }
            }
        });

        ((ImageView) findViewById(R.id.ivchangecolor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                fontList.setVisibility(View.VISIBLE);
                textEditor.setVisibility(View.GONE);
                hideKeyboard();
                fontList.setLayoutManager(new LinearLayoutManager(brasalio_EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorPaletteAdapter colorPaletteAdapter = new ColorPaletteAdapter(colorPalette, brasalio_EditActivity.this);
                fontList.setAdapter(colorPaletteAdapter);
                colorPaletteAdapter.listener = new ColorPaletteAdapter.OnColorSelected() {
                    @Override
                    public final void onSelected(String str) {
                        updateText(str, "", "");
                    }
                };
            }
        });

        alignButton = (ImageView) findViewById(R.id.ivalign);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Cycles the tag 1 centre, 2 left, 3 right, then back to 1. The tag is later
                // stored on the sticker as its align value.
                if (alignButton.getTag().equals(1)) {
                    overlayText.setGravity(Gravity.LEFT);
                    alignButton.setImageResource(R.drawable.icalignleft);
                    alignButton.setTag(2);
                } else if (alignButton.getTag().equals(2)) {
                    overlayText.setGravity(Gravity.RIGHT);
                    alignButton.setImageResource(R.drawable.icalignright);
                    alignButton.setTag(3);
                } else if (alignButton.getTag().equals(3)) {
                    overlayText.setGravity(Gravity.CENTER);
                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                    alignButton.setTag(1);
                }
            }
        });

        circleButton = (ImageView) findViewById(R.id.ivcircle);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Toggles the tag between 0 and 1. On draws a white shadow of radius 1.6, offset 4
                // px right and down, behind the text; off sets radius 0, which removes it.
                if (circleButton.getTag().equals(0)) {
                    circleButton.setImageResource(R.drawable.iccirclepressed);
                    circleButton.setTag(1);
                    overlayText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                } else {
                    if (circleButton.getTag().equals(1)) {
                        circleButton.setTag(0);
                        circleButton.setImageResource(R.drawable.iccircle);
                        overlayText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                    }
                }
            }
        });
        // Change layout
        exposureButton = (ImageView) findViewById(R.id.ivchangeexposure);
        contrastButton = (ImageView) findViewById(R.id.ivchangecontrast);
        sharpenButton = (ImageView) findViewById(R.id.ivchangesharpen);
        temperatureButton = (ImageView) findViewById(R.id.ivchangetemperature);
        highlightButton = (ImageView) findViewById(R.id.ivchangehighlight);
        shadowButton = (ImageView) findViewById(R.id.ivchangeshadow);
        vignetteButton = (ImageView) findViewById(R.id.ivchangevignette);
        controlScroll = (HorizontalScrollView) findViewById(R.id.hsvcontrol);
        changeLayout = (LinearLayout) findViewById(R.id.llchange);
        sliderLayout = (RelativeLayout) findViewById(R.id.rlslider);
        slider = (SeekBar) findViewById(R.id.sbslider);
        sliderValueView = (TextView) findViewById(R.id.tvslider);
        // Needs slider, sliderLayout and screenWidth, so it runs only after those have been
        // assigned.
        setupSlider();

        // Each sub-button selects its tool, moves the slider to that tool's stored step and
        // retitles the toolbar. Nothing is re-rendered until the slider is next released.
        exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                currentTool = 1;
                applySliderProgress(exposure);
                showToolTitle();
            }
        });

        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                currentTool = 2;
                applySliderProgress(contrast);
                showToolTitle();
            }
        });

        sharpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                currentTool = 3;
                applySliderProgress(sharpen);
                showToolTitle();
            }
        });

        highlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                currentTool = 4;
                applySliderProgress(highlight);
                showToolTitle();
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                currentTool = 5;
                applySliderProgress(shadow);
                showToolTitle();
            }
        });

        temperatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                currentTool = 6;
                applySliderProgress(temperature);
                showToolTitle();
            }
        });

        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                currentTool = 7;
                applySliderProgress(vignetteValue);
                showToolTitle();
            }
        });

        // The list starts out showing the sparkle stickers.
        loadSparkles();
        // Sizes the photo area once measured sizes exist. The background loses the ad height and
        // 125 dp for the tools, plus a 10 dp top margin for portrait photos. The container is then
        // fitted inside, keeping the photo's aspect. Example at 1080 px wide: height 1500, margin
        // 30, ad 150 and tools 375 leave 945. A 1080 by 810 photo fits as 1080 by 810; an 810 by
        // 1080 photo becomes 708 by 945.
        backLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        backLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        backLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(backLayout.getMeasuredWidth(), backLayout.getMeasuredHeight());
                    int topMargin = DisplayUtils.dpToPx(brasalio_EditActivity.this, 10.0F);
                    int adViewHeight = adContainer.getMeasuredHeight();
                    int toolContainerHeight = DisplayUtils.dpToPx(brasalio_EditActivity.this, 125.0F);
                    if (sourceBitmap.getHeight() > sourceBitmap.getWidth()) {
                        backLayoutParams = new RelativeLayout.LayoutParams(backLayout.getMeasuredWidth(), (backLayout.getMeasuredHeight() - topMargin) - adViewHeight - toolContainerHeight);
                        backLayoutParams.setMargins(0, topMargin, 0, 0);
                    } else {
                        backLayoutParams = new RelativeLayout.LayoutParams(backLayout.getMeasuredWidth(), (backLayout.getMeasuredHeight() - adViewHeight) - toolContainerHeight);
                        backLayoutParams.setMargins(0, 0, 0, 0);
                    }
                    backLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    backLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
                    backLayout.setLayoutParams(backLayoutParams);
                    RelativeLayout.LayoutParams photoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adViewHeight);
                    photoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    photoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
                        // Landscape or square photos fit by width unless the resulting height
                        // exceeds the area; in that case they fit by height.
                        if ((screenWidth * sourceBitmap.getHeight()) / sourceBitmap.getWidth() > backLayoutParams.height) {
                            RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams((backLayoutParams.height * sourceBitmap.getWidth()) / sourceBitmap.getHeight(), backLayoutParams.height);
                            photoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            photoLayout.setLayoutParams(photoParams);
                            return;
                        }
                        RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(screenWidth, (screenWidth * sourceBitmap.getHeight()) / sourceBitmap.getWidth());
                        photoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        photoLayout.setLayoutParams(photoParams);
                        return;
                    }
                    // Portrait photos fit by height unless the resulting width exceeds the screen;
                    // in that case they fit by width.
                    if ((backLayoutParams.height * sourceBitmap.getWidth()) / sourceBitmap.getHeight() > screenWidth) {
                        RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(screenWidth, (screenWidth * sourceBitmap.getHeight()) / sourceBitmap.getWidth());
                        photoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        photoLayout.setLayoutParams(photoParams);
                        return;
                    }
                    RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams((backLayoutParams.height * sourceBitmap.getWidth()) / sourceBitmap.getHeight(), backLayoutParams.height);
                    photoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    photoLayout.setLayoutParams(photoParams);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
    }

    /**
     * Inflates the menu, tints and starts the animated loader icon, and keeps the save/done item
     * in cropMenuItem with the save icon.
     */
    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        // The loader item's icon is cast to Animatable and started here, so it is already running
        // whenever cropReady makes it visible.
        MenuItem menuItem = menu.findItem(R.id.menu_loader);
        Drawable loaderIcon = menuItem.getIcon();
        if (loaderIcon != null) {
            try {
                loaderIcon.mutate();
                loaderIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
                menuItem.setIcon(loaderIcon);
            } catch (IllegalStateException e) {
                Log.i("Photos to Collage", e.getMessage());
            }
            ((Animatable) menuItem.getIcon()).start();
        }
        cropMenuItem = menu.findItem(R.id.menu_crop);
        cropMenuItem.setIcon(saveIcon);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the save action and the loader is visible, chosen by cropReady.
        menu.findItem(R.id.menu_crop).setVisible(!cropReady);
        menu.findItem(R.id.menu_loader).setVisible(cropReady);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The toolbar action and the home button mean different things in each editMode. In main mode
     * the action saves and home closes the screen. In text mode the action turns the preview into
     * a sticker, and any item closes the panel. In adjustment mode the action keeps the new
     * values, and any other item restores the saved ones. Every path ends with the save icon back
     * on the action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (editMode == 0) {
            if (item.getItemId() == R.id.menu_crop) {
                // Main mode: the action starts a save, which may first ask for storage permission.
                cropRequested = true;
                savePhoto();
            } else if (item.getItemId() == android.R.id.home) {
                cropRequested = false;
                finish();
            }
        } else if (editMode == 1) {
            if (item.getItemId() == R.id.menu_crop) {
                // Empty text creates or changes nothing, but the panel still closes below.
                textContent = overlayText.getText().toString();
                if (!textContent.equals("")) {
                    // The preview's drawing cache is copied with Bitmap.createBitmap before the
                    // cache is switched off, because disabling the cache releases the cached
                    // bitmap.
                    overlayText.setDrawingCacheEnabled(true);
                    overlayText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap textBitmap = Bitmap.createBitmap(overlayText.getDrawingCache());
                    overlayText.setDrawingCacheEnabled(false);
                    int i = 0;
                    Integer num = null;
                    // Looks for the sticker flagged selected (the one opened for editing) and
                    // updates its text, style and image in place.
                    while (i < photoLayout.getChildCount()) {
                        try {
                            if (photoLayout.getChildAt(i) instanceof TextStickerView && ((TextStickerView) photoLayout.getChildAt(i)).selected) {
                                try {
                                    ((TextStickerView) photoLayout.getChildAt(i)).setEdit(false);
                                    ((TextStickerView) photoLayout.getChildAt(i)).setText(textContent);
                                    ((TextStickerView) photoLayout.getChildAt(i)).setColor(textColor);
                                    ((TextStickerView) photoLayout.getChildAt(i)).setFont(fontPath);
                                    ((TextStickerView) photoLayout.getChildAt(i)).setAlign((Integer) alignButton.getTag());
                                    ((TextStickerView) photoLayout.getChildAt(i)).setCircle((Integer) circleButton.getTag());
                                    ((TextStickerView) photoLayout.getChildAt(i)).setImage(textBitmap, false);
                                    // num marks that an existing sticker was updated, so no new
                                    // sticker is created.
                                    num = 1;
                                    break;
                                } catch (Exception e2) {
                                }
                            }
                        } catch (Exception e3) {
                            Log.i("Photos to Collage", e3.getMessage());
                            i++;
                        }
                        i++;
                    }
                    // No sticker was being edited, so the text becomes a new sticker tagged text,
                    // spanning the container and aligned to the image.
                    if (num == null) {
                        TextStickerView textStickerView = new TextStickerView(this, true);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
                        photoLayout.addView(textStickerView, layoutParams);
                        textStickerView.setImage(textBitmap, true);
                        textStickerView.setTag("text");
                        textStickerView.setColor(textColor);
                        textStickerView.setFont(fontPath);
                        textStickerView.setText(textContent);
                        textStickerView.setAlign((Integer) alignButton.getTag());
                        textStickerView.setCircle((Integer) circleButton.getTag());
                    }
                }
            }
            // Reached for any item in text mode, whether accepted or not.
            stopEditingStickers();
            textLayout.setVisibility(View.GONE);
            editMode = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setToolButtonsClickable(true);
            hideKeyboard();
        } else if (editMode == 3) {
            if (item.getItemId() == R.id.menu_crop) {
                // Done makes the current values the saved snapshot. Any other item restores the
                // snapshot and re-renders, undoing changes made since the panel opened.
                savedExposure = exposure;
                savedContrast = contrast;
                savedHighlight = highlight;
                savedShadow = shadow;
                savedSharpen = sharpen;
                savedTemperature = temperature;
                savedVignette = vignetteValue;
            } else {
                exposure = savedExposure;
                contrast = savedContrast;
                highlight = savedHighlight;
                shadow = savedShadow;
                sharpen = savedSharpen;
                temperature = savedTemperature;
                vignetteValue = savedVignette;
                applyFilters();
            }
            // Restores the main bar and list, and hides the adjustment panel and slider.
            controlScroll.setVisibility(View.VISIBLE);
            selectList.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.GONE);
            sliderLayout.setVisibility(View.GONE);
            editMode = 0;
            currentTool = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setToolButtonsClickable(true);
        }
        cropMenuItem.setIcon(saveIcon);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the slider to progress, shows the value in the label, then slides the label along with
     * the thumb. Exposure and temperature display progress minus 6, so neutral 6 reads 0; the
     * others display the raw step. It neither stores the value nor re-renders.
     */
    private void applySliderProgress(int progress) {
        try {
            slider.setProgress(progress);
            if (currentTool == 1) {
                sliderValueView.setText(String.valueOf(progress - 6));
            } else if (currentTool == 2) {
                sliderValueView.setText(String.valueOf(progress));
            } else if (currentTool == 3) {
                sliderValueView.setText(String.valueOf(progress));
            } else if (currentTool == 4) {
                sliderValueView.setText(String.valueOf(progress));
            } else if (currentTool == 5) {
                sliderValueView.setText(String.valueOf(progress));
            } else if (currentTool == 6) {
                sliderValueView.setText(String.valueOf(progress - 6));
            } else if (currentTool == 7) {
                sliderValueView.setText(String.valueOf(progress));
            }
            // Keep the value label above the slider thumb
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sliderValueView.getLayoutParams();
            // The label's left margin is the centre minus the thumb, plus one tick gap per step
            // away from 6. At 1080 px with a 90 px thumb and 75 px gaps: step 6 gives 450, step 0
            // gives 0 and step 12 gives 900.
            layoutParams.setMargins(((centerX - thumbSize) + (tickSpacing * (progress - 6))), DisplayUtils.dpToPx(brasalio_EditActivity.this, 5.0F), 0, 0);
            sliderValueView.setLayoutParams(layoutParams);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the toolbar title for the current tool; tool 0 leaves the title unchanged.
     */
    private void showToolTitle() {
        try {
            if (currentTool == 1) {
                titleView.setText(getResources().getString(R.string.editexposure));
            } else if (currentTool == 2) {
                titleView.setText(getResources().getString(R.string.editcontrast));
            } else if (currentTool == 3) {
                titleView.setText(getResources().getString(R.string.editsharpen));
            } else if (currentTool == 4) {
                titleView.setText(getResources().getString(R.string.edithightlightsave));
            } else if (currentTool == 5) {
                titleView.setText(getResources().getString(R.string.editshadowsave));
            } else if (currentTool == 6) {
                titleView.setText(getResources().getString(R.string.edittemperature));
            } else if (currentTool == 7) {
                titleView.setText(getResources().getString(R.string.editvignette));
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * Releases both ads before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        interstitialAd.destroy();
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Back mirrors the toolbar cancel. Main mode closes the editor, text mode closes the panel
     * without applying, and adjustment mode restores the saved values and re-renders. The two
     * panel cases return without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode == 0) {
                cropRequested = false;
                finish();
            } else if (editMode == 1) {
                stopEditingStickers();
                editMode = 0;
                textLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.editphoto));
                setToolButtonsClickable(true);
                cropMenuItem.setIcon(saveIcon);
                return false;
            } else if (editMode == 3) {
                exposure = savedExposure;
                contrast = savedContrast;
                highlight = savedHighlight;
                shadow = savedShadow;
                sharpen = savedSharpen;
                temperature = savedTemperature;
                vignetteValue = savedVignette;
                applyFilters();
                editMode = 0;
                currentTool = 0;
                controlScroll.setVisibility(View.VISIBLE);
                selectList.setVisibility(View.VISIBLE);
                changeLayout.setVisibility(View.GONE);
                sliderLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.editphoto));
                setToolButtonsClickable(true);
                cropMenuItem.setIcon(saveIcon);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only request code 102 is handled here, and only a granted first permission retries the save;
     * any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 102) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            savePhoto();
        }
    }

    /**
     * Clears focusable on every sticker view. dispatchTouchEvent treats focusable as the mark of
     * the one sticker whose handles respond, so this runs before another sticker is focused.
     */
    private void unfocusStickers() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof TextStickerView) {
                    photoLayout.getChildAt(i).setFocusable(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Calls setEdit(false) on every sticker view when the text panel closes, so no sticker stays
     * in edit state.
     */
    private void stopEditingStickers() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof TextStickerView) {
                    ((TextStickerView) photoLayout.getChildAt(i)).setEdit(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Hit-tests sticker views before normal dispatch, but only while the text panel is hidden. On
     * press it walks the container's children from top to bottom and stops at the first sticker
     * hit; handles count only on the focused sticker. On release, stickers lose focus unless one
     * was hit. The event is always passed on afterwards, and an exception there reports it as
     * unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (textLayout.getVisibility() == View.GONE) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchHandled = false;
                // Converts window coordinates into the container's space by subtracting the
                // container's position.
                int x = ((int) motionEvent.getX()) - ViewUtils.getLocationX(photoLayout);
                int y = ((int) motionEvent.getY()) - ViewUtils.getLocationY(photoLayout);
                // Later children draw on top, so walking backwards finds the visible sticker
                // first. The loop ends once touchHandled is set, even after a continue.
                for (int i = photoLayout.getChildCount() - 1; i >= 0 && !touchHandled; i--) {
                    try {
                        if (!(photoLayout.getChildAt(i) instanceof TextStickerView)) {
                            continue;
                        }
                        TextStickerView textStickerView = (TextStickerView) photoLayout.getChildAt(i);
                        // Close, flip and move hits on the focused sticker are only marked as
                        // handled here.
                        if (textStickerView.hitsCloseHandle((float) x, (float) y) && textStickerView.isFocusable()) {
                            touchHandled = true;
                            break;
                        } else if (textStickerView.hitsFlipHandle((float) x, (float) y) && textStickerView.isFocusable()) {
                            touchHandled = true;
                            break;
                        } else if (textStickerView.hitsEditHandle((float) x, (float) y) && textStickerView.isFocusable()) {
                            touchHandled = true;
                            // A sticker without text gets the tint list; one with text opens the
                            // text panel loaded with its settings.
                            if (textStickerView.getText().equals("")) {
                                colorAdapter = new TextColorAdapter(colorPalette, this, selectList.getHeight());
                                selectList.setAdapter(colorAdapter);
                                colorAdapter.listener = new TextColorAdapter.OnColorSelected() {
                                    @Override
                                    public final void onSelected(String str) {
                                        // Tints the first focused, editable sticker. SRC_IN keeps
                                        // the bitmap's alpha and replaces its color, and it is
                                        // drawn onto the same bitmap, so the tint stays with that
                                        // sticker.
                                        for (int index = 0; index < photoLayout.getChildCount(); index++) {
                                            try {
                                                if ((photoLayout.getChildAt(index) instanceof TextStickerView) && ((TextStickerView) photoLayout.getChildAt(index)).isFocusable() && ((TextStickerView) photoLayout.getChildAt(index)).editable) {
                                                    TextStickerView textStickerView = (TextStickerView) photoLayout.getChildAt(index);
                                                    int parseColor = Color.parseColor(str);
                                                    Paint paint = new Paint();
                                                    paint.setColorFilter(new PorterDuffColorFilter(parseColor, PorterDuff.Mode.SRC_IN));
                                                    new Canvas(textStickerView.bitmap).drawBitmap(textStickerView.bitmap, 0.0f, 0.0f, paint);
                                                    textStickerView.postInvalidate();
                                                    return;
                                                }
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                };
                            } else {
                                titleView.setText(getResources().getString(R.string.edittext));
                                editMode = 1;
                                textStickerView.setEdit(true);
                                textLayout.setVisibility(View.VISIBLE);
                                fontList.setVisibility(View.GONE);
                                textEditor.setVisibility(View.VISIBLE);
                                // The sticker's stored align and circle values set the panel
                                // toggles, icons and preview; its color, font and text are then
                                // loaded through updateText.
                                alignButton.setTag(textStickerView.getAlign());
                                textEditor.requestFocus();
                                if (alignButton.getTag().equals(1)) {
                                    overlayText.setGravity(Gravity.CENTER);
                                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                                } else {
                                    if (alignButton.getTag().equals(2)) {
                                        overlayText.setGravity(Gravity.LEFT);
                                        alignButton.setImageResource(R.drawable.icalignleft);
                                    } else {
                                        if (alignButton.getTag().equals(3)) {
                                            overlayText.setGravity(Gravity.RIGHT);
                                            alignButton.setImageResource(R.drawable.icalignright);
                                        }
                                    }
                                }
                                circleButton.setTag(textStickerView.getCircle());
                                if (circleButton.getTag().equals(0)) {
                                    circleButton.setImageResource(R.drawable.iccircle);
                                    overlayText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                } else {
                                    if (circleButton.getTag().equals(1)) {
                                        circleButton.setImageResource(R.drawable.iccirclepressed);
                                        overlayText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                    }
                                }
                                updateText(textStickerView.getColor(), textStickerView.getFont(), textStickerView.getText());
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
                            }
                        } else if (textStickerView.hitsMoveHandle((float) x, (float) y) && textStickerView.isFocusable()) {
                            touchHandled = true;
                            break;
                        } else if (textStickerView.getContentRect().contains((float) x, (float) y)) {
                            touchHandled = true;
                            // Tapping an unfocused sticker makes it the only focused one and
                            // raises it above the others.
                            if (!textStickerView.isFocusable()) {
                                unfocusStickers();
                                textStickerView.setFocusable(true);
                                textStickerView.bringToFront();
                            }
                            // A second tap within 300 ms opens the text for editing
                            if (!lastTapPending || System.currentTimeMillis() - lastTapTime > 300) {
                                // A first tap, or a tap after the 300 ms window has passed, only
                                // starts the timer.
                                lastTapPending = true;
                                lastTapTime = System.currentTimeMillis();
                                continue;
                            } else {
                                lastTapPending = false;
                                // A double tap on a sticker without text does nothing further.
                                if (textStickerView.getText().equals("")) {
                                    continue;
                                } else {
                                    // Same panel setup as the edit-handle path above.
                                    titleView.setText(getResources().getString(R.string.edittext));
                                    editMode = 1;
                                    textStickerView.setEdit(true);
                                    textLayout.setVisibility(View.VISIBLE);
                                    fontList.setVisibility(View.GONE);
                                    textEditor.setVisibility(View.VISIBLE);
                                    alignButton.setTag(textStickerView.getAlign());
                                    textEditor.requestFocus();
                                    if (alignButton.getTag().equals(1)) {
                                        overlayText.setGravity(Gravity.CENTER);
                                        alignButton.setImageResource(R.drawable.iccentertextalignment);
                                    } else {
                                        if (alignButton.getTag().equals(2)) {
                                            overlayText.setGravity(Gravity.LEFT);
                                            alignButton.setImageResource(R.drawable.icalignleft);
                                        } else {
                                            if (alignButton.getTag().equals(3)) {
                                                overlayText.setGravity(Gravity.RIGHT);
                                                alignButton.setImageResource(R.drawable.icalignright);
                                            }
                                        }
                                    }
                                    circleButton.setTag(textStickerView.getCircle());
                                    if (circleButton.getTag().equals(0)) {
                                        circleButton.setImageResource(R.drawable.iccircle);
                                        overlayText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                    } else {
                                        if (circleButton.getTag().equals(1)) {
                                            circleButton.setImageResource(R.drawable.iccirclepressed);
                                            overlayText.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                        }
                                    }
                                    updateText(textStickerView.getColor(), textStickerView.getFont(), textStickerView.getText());
                                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        } else {
                            continue;
                        }
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }
                }
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                Rect rect = new Rect(0, selectList.getTop(), screenWidth, selectList.getTop() + selectList.getHeight());
                // A release outside every sticker unfocuses them all, except when the tint list is
                // showing and the release falls within the list's full-width band; that keeps the
                // tint target focused.
                if (!touchHandled && (selectList.getAdapter() != colorAdapter || !rect.contains((int) motionEvent.getX(), (int) motionEvent.getY()))) {
                    unfocusStickers();
                }
            }
        }
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * Runs a save. onPreExecute turns cropReady on, and doInBackground does nothing. The capture
     * and file write run in onPostExecute on the main thread, because they read view drawing
     * caches. It then turns cropReady off and either opens the save screen with the new path or
     * shows a toast when the path is empty.
     */
    final class SaveTask extends AsyncTask {
        @Override
        public final void onPreExecute() {
            // Marks a save in progress; onPrepareOptionsMenu shows the loader in this state.
            cropReady = true;
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            return "";
        }

        @Override
        public final void onPostExecute(Object obj) {
            savedPath = saveBitmapToFile();
            cropReady = false;
            if (savedPath.equals("")) {
                Toast.makeText(brasalio_EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent nextScreen = new Intent().setClass(brasalio_EditActivity.this, brasalio_SaveActivity.class);
            // The save screen receives the file path as the intent data.
            nextScreen.setData(Uri.parse(savedPath));
            startActivity(nextScreen);
        }
    }

    /**
     * Saves only with write-storage permission. Otherwise it asks through the inherited
     * requestPermission and returns, and onRequestPermissionsResult calls it again once permission
     * is granted.
     */
    private void savePhoto() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_write_storage_rationale));
            return;
        }
        new SaveTask().execute(new Void[0]);
    }

    /**
     * Returns the absolute path of the written JPEG, or an empty string on failure. The filtered
     * bitmap goes into photoImage so the capture shows the filter under the stickers, and the
     * container's drawing cache is written to the save folder, created if missing. The file name
     * is the day as yyyyMMdd, then the epoch milliseconds, then .jpg. The finally block turns the
     * cache off and clears photoImage whether or not the write succeeded.
     */
    private String saveBitmapToFile() {
        String path = "";
        Bitmap bitmap;
        String str;
        File file;
        FileOutputStream fileOutputStream = null;
        try {
            GPUImage gpuImage = gpuImageView.getGPUImage();
            photoImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
            photoLayout.setDrawingCacheEnabled(true);
            photoLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            bitmap = photoLayout.getDrawingCache();
            str = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.valueOf(System.currentTimeMillis()) + ".jpg";
            file = new File(getSaveDirectory());
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            return path;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Compressed as JPEG at quality 100 into memory first, then written to the file in one
            // call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

            File file2 = new File(file.getAbsolutePath() + File.separator + str);

            file2.createNewFile();
            fileOutputStream = new FileOutputStream(file2);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
            // path is set only after the stream has been flushed and closed, so any earlier
            // failure still returns an empty string.
            path = file.getAbsolutePath() + File.separator + str;
            try {
                // Registers the file in the media store by its path. A failure here is only
                // logged, and the path is still returned.
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", path);
                contentValues.put("mime_type", "image/jpeg");
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        } catch (Exception e) {
            try {
                Log.i("Photos to Collage", e.getMessage());
            } catch (Exception ignored) {
            }
        } finally {
            try {
                photoLayout.setDrawingCacheEnabled(false);
                photoImage.setImageBitmap(null);
            } catch (Exception ignored) {
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
        return path;
    }

    /**
     * Chooses the save folder: Pictures plus the app folder name when external storage is mounted,
     * otherwise the app folder under internal files storage.
     */
    private String getSaveDirectory() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            try {
                return Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + ViewUtils.FOLDER_NAME;
            } catch (Exception e) {
                return Environment.getExternalStorageDirectory() + File.separator + ViewUtils.FOLDER_NAME;
            }
        }
        return getFilesDir() + File.separator + ViewUtils.FOLDER_NAME;
    }
}
