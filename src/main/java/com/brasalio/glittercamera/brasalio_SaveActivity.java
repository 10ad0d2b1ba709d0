/*
 * Shows a share screen for one saved photo, whose file path arrives as the intent data. The photo
 * appears as a square thumbnail one third of the screen width, and tapping it opens
 * brasalio_ViewPhotoActivity. onCreate asks the PackageManager for every activity that accepts an
 * ACTION_SEND of an image. It moves packages that contain any of a fixed list of substrings to the
 * front, in the order the substrings are listed. The first three targets fill three fixed icon
 * slots, and a fourth "more" button opens the system chooser. Shared files go out as FileProvider
 * URIs. An interstitial ad, shown on load, and a native ad drawn into the adView container are
 * also loaded, and both are destroyed in onDestroy.
 */
package com.brasalio.glittercamera;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bitmap.BitmapLoader;
import util.DisplayUtils;
import util.ViewUtils;

/**
 * It shows the share screen. Here user can share the saved photo in different social media.
 */
public class brasalio_SaveActivity extends AppCompatActivity {
    private int toolbarColor, toolbarWidgetColor;

    /**
     * Every ACTION_SEND image target on the device. After removeMatchedTargets it holds the
     * reordered list that the share slots read by index.
     */
    private List<ResolveInfo> shareTargets;
    /**
     * Package names already matched. removeMatchedTargets uses it to skip those targets during its
     * second pass.
     */
    private List<String> matchedPackages;
    /**
     * The reordered result as it is being built. Matched targets come first, in match order.
     */
    private List<ResolveInfo> filteredTargets;
    private String title ;
    private String photoPath;
    NativeAd nativeAd;

    InterstitialAd interstitialAd;

    public brasalio_SaveActivity() {
    }

    /**
     * Appends every target whose package name contains the substring, keeping shareTargets order.
     * One substring can match several packages, so "foo" takes both "com.foo" and "com.foo.lite".
     * The order of the calls decides priority. Both helper lists must already exist, so onCreate
     * creates them just before the first call.
     */
    private void collectMatchingPackages(String packageName){
        for(int i=0; i<shareTargets.size(); i++){
            ResolveInfo target = shareTargets.get(i);

            String name = target.activityInfo.packageName;
            if(name.contains(packageName)){
                matchedPackages.add(name);
                filteredTargets.add(target);
            }
        }
    }

    /**
     * Puts the matched share targets first, followed by all other share targets.
     */
    private void removeMatchedTargets(){
        // Second pass: appends each target not matched earlier. For shareTargets [P, Q, R], where
        // R matched first and P second, filteredTargets goes from [R, P] to [R, P, Q].
        for(int i=0; i<shareTargets.size(); i++) {
            ResolveInfo target = shareTargets.get(i);
            String name = target.activityInfo.packageName;
            if(!matchedPackages.contains(name)){
                filteredTargets.add(target);
            }
        }
        // Rewrites the list returned by queryIntentActivities in place. filteredTargets is copied
        // in before it is cleared.
        shareTargets.clear();
        shareTargets.addAll(filteredTargets);
        matchedPackages.clear();
        filteredTargets.clear();

        // After this the helper lists are null, so neither helper can run again until onCreate
        // creates new lists.
        matchedPackages = null;
        filteredTargets = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brasalio_activity_save);

        Intent intent = getIntent();
        // Each missing extra falls back to a color resource.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        title = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing or empty title falls back to the "savephoto" string resource.
        title = !TextUtils.isEmpty(title) ? title : getResources()
                .getString(R.string.savephoto);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(toolbarWidgetColor);
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), ViewUtils.DEFAULT_FONT));

        // mutate() keeps the tint from spreading to other drawables loaded from the same resource.
        final Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        closeIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(closeIcon);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The custom toolbar_title TextView shows the title, so the built-in one is hidden.
            actionBar.setDisplayShowTitleEnabled(false);
        }


        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_main));
        interstitialAd.setAdListener(new InterstitialListener(this));
        // InterstitialListener shows this ad as soon as it finishes loading.
        interstitialAd.loadAd();

        final LinearLayout adContainer = findViewById(R.id.adView);
        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native_main));
        // The activity is passed twice, once to reach nativeAd and once as the Context for
        // inflating layouts.
        nativeAd.setAdListener(new NativeAdUnitListener(this, adContainer, this));

        // Request an ad
        nativeAd.loadAd();




        int width = DisplayUtils.getScreenWidth(this);
        int padding = DisplayUtils.dpToPx(this, 10);
        // The thumbnail is a square one third of the screen width. On a 1080 px wide screen it is
        // 360 × 360 px, with a top margin of 10 dp.
        int photoSize = width / 3;

        Typeface font = Typeface.createFromAsset(getAssets(), ViewUtils.DEFAULT_FONT);


        ImageView photoIV = findViewById(R.id.ivsharephoto);
        RelativeLayout.LayoutParams photoIVLP = new RelativeLayout.LayoutParams(photoSize, photoSize);
        // Placed below the tvviewlager view and centered in its parent.
        photoIVLP.addRule(RelativeLayout.BELOW, R.id.tvviewlager);
        photoIVLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        photoIVLP.setMargins(0, padding, 0, 0);
        photoIV.setLayoutParams(photoIVLP);

        // The intent must carry data with a path. brasalio_CreationActivity supplies the photo's
        // file path as that data.
        File photoFile = new File(intent.getData().getPath());

        photoPath = photoFile.getAbsolutePath();
        // Asks BitmapLoader for the file with a requested size of 720 × 720, and shows the result
        // in the thumbnail.
        Bitmap bitmap = BitmapLoader.loadFile(new int[]{720, 720}, photoPath);

        photoIV.setImageBitmap(bitmap);

        // Any failure to open the full-size viewer is only logged.
        photoIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View photoView) {
                try {
                    Intent intent = new Intent().setClass(brasalio_SaveActivity.this, brasalio_ViewPhotoActivity.class);
                    intent.setData(Uri.parse(photoPath));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



        TextView shareTV = findViewById(R.id.tvshare);
        shareTV.setTypeface(font);

        final PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_SEND);
        mainIntent.setType("image/*");
        // This query intent only discovers the share targets. The actual shares below attach a
        // FileProvider URI for the same file instead.
        mainIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));
        shareTargets = pm.queryIntentActivities(mainIntent, 0);

        matchedPackages = new ArrayList<>();
        filteredTargets = new ArrayList<>();

        // The call order sets the priority. Matches for the first substring take slot one, and so
        // on.
        collectMatchingPackages("facebook.katana");
        collectMatchingPackages("instagram.android");
        collectMatchingPackages("facebook.orca");
        collectMatchingPackages("snapchat.android");
        collectMatchingPackages("whatsapp");
        collectMatchingPackages("pinterest");
        collectMatchingPackages("twitter.android");
        collectMatchingPackages("naver.line.android");
        collectMatchingPackages("viber.voip");
        collectMatchingPackages("linkedin.android");
        collectMatchingPackages("android.imoim");

        // Has to run after all collectMatchingPackages calls, because it nulls the lists they
        // append to.
        removeMatchedTargets();

        // Each of the three slots is filled only when enough targets exist. Unfilled slots keep
        // what the layout defines and get no click listener.
        if(shareTargets.size() > 0){
            ImageView shareIV = findViewById(R.id.ivshare1);
            final TextView shareTV1 = findViewById(R.id.tvshare1);

            // Captured as final so the click listener uses the target chosen now, not the list as
            // it stands when the button is tapped.
            final ResolveInfo target = shareTargets.get(0);
            Drawable icon = target.loadIcon(pm);
            shareIV.setImageDrawable(icon);
            shareTV1.setText(target.loadLabel(pm));
            shareTV1.setTypeface(font);
            shareIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ActivityInfo activity = target.activityInfo;
                        // The component built here replaces the class name set a few lines below,
                        // because setComponent runs last.
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.setClassName(activity.packageName, activity.name);
                        // The URI authority comes from the provider string resource. getUriForFile
                        // throws if the file lies outside the provider's configured paths, and the
                        // catch only logs it.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(brasalio_SaveActivity.this, getResources().getString(R.string.provider), new File(photoPath)));
                        intent.setComponent(name);
                        // The explicit intent is still wrapped in a chooser. Any failure is
                        // only logged, so a tap may do nothing.
                        startActivity(Intent.createChooser(intent, "Share"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        if(shareTargets.size() > 1){
            ImageView shareIV = findViewById(R.id.ivshare2);
            TextView shareTV2 = findViewById(R.id.tvshare2);

            // Second slot, built the same way as the first.
            final ResolveInfo target = shareTargets.get(1);
            Drawable icon = target.loadIcon(pm);
            shareIV.setImageDrawable(icon);
            shareTV2.setText(target.loadLabel(pm));
            shareTV2.setTypeface(font);
            shareIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ActivityInfo activity = target.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.setClassName(activity.packageName, activity.name);
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(brasalio_SaveActivity.this, getResources().getString(R.string.provider), new File(photoPath)));
                        intent.setComponent(name);
                        startActivity(Intent.createChooser(intent, "Share"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        if(shareTargets.size() > 2){
            ImageView shareIV = findViewById(R.id.ivshare3);
            TextView shareTV3 = findViewById(R.id.tvshare3);

            // Third slot, built the same way as the first.
            final ResolveInfo target = shareTargets.get(2);
            Drawable icon = target.loadIcon(pm);
            shareIV.setImageDrawable(icon);
            shareTV3.setText(target.loadLabel(pm));
            shareTV3.setTypeface(font);
            shareIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ActivityInfo activity = target.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.setClassName(activity.packageName, activity.name);
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(brasalio_SaveActivity.this, getResources().getString(R.string.provider), new File(photoPath)));
                        intent.setComponent(name);
                        startActivity(Intent.createChooser(intent, "Share"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // The "more" button is always wired, even when no targets were found. It opens the system
        // chooser for every app that can take the image.
        ImageView shareIV = findViewById(R.id.ivsharemore);
        TextView shareTV4 = findViewById(R.id.tvsharemore);
        shareTV4.setTypeface(font);
        shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(brasalio_SaveActivity.this, getResources().getString(R.string.provider), new File(photoPath)));
                    Intent chooser = Intent.createChooser(intent, "Share");
                    // The chooser is started in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooser);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both ads are created in onCreate, so neither field is null here.
        interstitialAd.destroy();
        nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's close icon goes back through onBackPressed.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static listener holding an explicit activity reference. Only onAdLoaded and onError do any
     * work.
     */
    static final class InterstitialListener implements InterstitialAdListener {
        final brasalio_SaveActivity activity;

        InterstitialListener(brasalio_SaveActivity saveActivity) {
            activity = saveActivity;
        }

        public final void onAdClicked(Ad ad) {
        }

        /**
         * Shows the interstitial as soon as it has loaded.
         */
        public final void onAdLoaded(Ad ad) {
            if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded())
            {
                activity.interstitialAd.show();
                return;
            }
        }

        /**
         * A load error is only logged, and no retry follows.
         */
        public final void onError(Ad ad, AdError adError) {
            Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
        }

        public final void onInterstitialDismissed(Ad ad) {
        }

        public final void onInterstitialDisplayed(Ad ad) {
        }

        public final void onLoggingImpression(Ad ad) {
        }
    }

    /**
     * Builds the native ad's view once the ad has loaded and registers it for clicks. It holds the
     * target container and a Context for inflating.
     */
    static final class NativeAdUnitListener implements NativeAdListener {
        final brasalio_SaveActivity activity;
        final LinearLayout container;
        final Context context;

        NativeAdUnitListener(brasalio_SaveActivity saveActivity, LinearLayout layout, Context adContext) {
            activity = saveActivity;
            container = layout;
            context = adContext;
        }

        public final void onAdClicked(Ad ad) {
        }

        public final void onAdLoaded(Ad ad) {
            // The container is shown as soon as any ad arrives.
            container.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without attaching. The container is then emptied before adding, so a later
            // load replaces the earlier unit and does not stack below it.
            LinearLayout adUnit = (LinearLayout)inflater.inflate(R.layout.brasalio_ad_unit, container, false);
            if (container != null)
            {
                container.removeAllViews();
            }
            container.addView(adUnit);

            AdIconView iconView = adUnit.findViewById(R.id.native_ad_icon);
            TextView titleView = adUnit.findViewById(R.id.native_ad_title);
            TextView sponsoredLabel = adUnit.findViewById(R.id.sponsored_label);
            MediaView mediaView = adUnit.findViewById(R.id.native_ad_media);
            TextView socialContextView = adUnit.findViewById(R.id.native_ad_social_context);
            TextView bodyView = adUnit.findViewById(R.id.native_ad_body);
            Button button = adUnit.findViewById(R.id.native_ad_call_to_action);
            // Every text comes from the loaded nativeAd held by the activity.
            titleView.setText(activity.nativeAd.getAdvertiserName());
            socialContextView.setText(activity.nativeAd.getAdSocialContext());
            bodyView.setText(activity.nativeAd.getAdBodyText());
            // A missing call to action leaves the button invisible, so it keeps its space and the layout
            // does not shift.
            button.setVisibility(activity.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            button.setText(activity.nativeAd.getAdCallToAction());
            sponsoredLabel.setText(activity.nativeAd.getSponsoredTranslation());
            ((LinearLayout)adUnit.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, activity.nativeAd, true));
            // Registers the whole unit, with media and icon views. Only the title and the
            // call-to-action button are listed as clickable.
            activity.nativeAd.registerViewForInteraction(adUnit, mediaView, iconView, Arrays.asList(titleView, button));
        }

        public final void onError(Ad ad, AdError adError) {
            // On error the container never has setVisibility(VISIBLE) called and gets no ad unit,
            // so it keeps whatever the layout defines.
            Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
        }

        public final void onLoggingImpression(Ad ad) {
        }

        public final void onMediaDownloaded(Ad ad) {
        }
    }
}
