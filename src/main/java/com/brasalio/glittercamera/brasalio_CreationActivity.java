/*
 * Finds the images whose MediaStore path contains the app's folder and shows them in a grid,
 * newest first, or shows a placeholder image when there are none. Tapping a cell opens
 * brasalio_SaveActivity with that file's path as the intent data. The toolbar colors and title
 * come from intent extras, with resource defaults. onCreate starts loading an interstitial ad,
 * which its listener shows as soon as it loads, and a banner ad. onDestroy releases both.
 */
package com.brasalio.glittercamera;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import adapter.GalleryAdapter;
import util.ViewUtils;

/***
 * Shows the photos saved by the app in a grid.
 */

public class brasalio_CreationActivity extends PermissionActivity {

    /**
     * Set once in onCreate by queryImagePaths, so grid positions map directly to indexes in this
     * list.
     */
    private ArrayList<String> photoPaths;
    private ImageView noPhotoView;
    private int toolbarColor, toolbarWidgetColor;
    private String title;
    private AdView bannerAd;


    /**
     * Read by InterstitialListener, which shows the ad once loading finishes.
     */
    InterstitialAd interstitialAd;

    public brasalio_CreationActivity() {
    }

    /**
     * Returns the file paths of images whose path has the app folder as a directory, newest first
     * by DATE_ADDED. Any failure, including a null cursor, ends in the catch and returns whatever
     * was collected so far, possibly an empty list. The cursor is closed either way.
     */
    private ArrayList<String> queryImagePaths(){
        // Filled one row at a time, so a failure partway through still returns the rows read
        // before it.
        ArrayList<String> imagePaths = new ArrayList<>();
        Cursor cur = null;
        try {
            Uri projection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] columns = new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            String src = MediaStore.Images.Media.DATA + " like ? ";
            // Matches any path that has the folder as a full directory name. For a folder named X,
            // "/sdcard/X/a.jpg" matches and "/sdcard/XY/a.jpg" does not.
            String srcName = "%/" + ViewUtils.FOLDER_NAME + "/%";

            cur = getContentResolver().query(projection,
                    columns,
                    src,
                    new String[]{srcName},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // Throws if the DATA column is missing. The catch below absorbs it, and an empty list
            // is returned.
            int col = cur.getColumnIndexOrThrow(columns[0]);
            while (cur.moveToNext()) {
                imagePaths.add(cur.getString(col));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return imagePaths;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.brasalio_activity_creation);

        Intent intent = getIntent();
        // Each missing extra falls back to a color resource, so the activity also works when it is
        // started with a bare intent.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        title = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing or empty title falls back to the "mycreation" string resource.
        title = !TextUtils.isEmpty(title) ? title : getResources()
                .getString(R.string.mycreation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(toolbarWidgetColor);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), ViewUtils.DEFAULT_FONT));
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        final Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        closeIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(closeIcon);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is turned off because the custom toolbar_title TextView shows it.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_main));
        interstitialAd.setAdListener(new InterstitialListener(this));
        // Loading is asynchronous. InterstitialListener.onAdLoaded shows the ad as soon as it
        // arrives.
        interstitialAd.loadAd();



        bannerAd = new AdView(this, getString(R.string.fb_banner_main), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adView);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        photoPaths = queryImagePaths();
        noPhotoView = findViewById(R.id.ivnophoto);
        // The grid gets no adapter or click listener when the list is empty, so only the
        // placeholder is visible.
        if (photoPaths.isEmpty()) {
            noPhotoView.setVisibility(View.VISIBLE);
        }else {
            noPhotoView.setVisibility(View.GONE);
            GridView photosGridView = findViewById(R.id.gvalbum);
            photosGridView.setAdapter(new GalleryAdapter(photoPaths, this));
            photosGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (photoPaths != null && !photoPaths.isEmpty()) {
                        Intent intent = new Intent().setClass(brasalio_CreationActivity.this, brasalio_SaveActivity.class);
                        // The raw file path becomes the intent data. brasalio_SaveActivity reads
                        // it back with getData().getPath().
                        intent.setData(Uri.parse(photoPaths.get(position)));
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Both ads are created in onCreate, so neither field is null here.
        interstitialAd.destroy();
        bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id is sent by the tinted close icon that onCreate sets as the toolbar's
        // navigation icon.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static and holding an explicit activity reference, instead of an anonymous inner class. Only
     * onAdLoaded and onError do any work.
     */
    static final class InterstitialListener implements InterstitialAdListener {
        final brasalio_CreationActivity activity;

        InterstitialListener(brasalio_CreationActivity creationActivity) {
            activity = creationActivity;
        }

        public final void onAdClicked(Ad ad) {
        }

        public final void onAdLoaded(Ad ad) {
            // Shows the ad the moment it loads, with no further trigger from the user.
            if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded())
            {
                activity.interstitialAd.show();
                return;
            }
        }

        public final void onError(Ad ad, AdError adError) {
            // A load error is only logged, so no interstitial appears on this screen.
            Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
        }

        public final void onInterstitialDismissed(Ad ad) {
        }

        public final void onInterstitialDisplayed(Ad ad) {
        }

        public final void onLoggingImpression(Ad ad) {
        }
    }
}
