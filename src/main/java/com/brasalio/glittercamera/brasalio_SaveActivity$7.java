package com.brasalio.glittercamera;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class brasalio_SaveActivity$7 implements NativeAdListener {
    final brasalio_SaveActivity activity;
    final LinearLayout container;
    final Context context;

    brasalio_SaveActivity$7(brasalio_SaveActivity saveActivity, LinearLayout layout, Context adContext) {
        activity = saveActivity;
        container = layout;
        context = adContext;
    }

    public final void onAdClicked(Ad ad) {
    }

    public final void onAdLoaded(Ad ad) {
        // 0 is View.VISIBLE; the container is shown as soon as any ad arrives.
        container.setVisibility(0);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching. Clearing the container first means a repeated load replaces
        // the previous ad unit instead of stacking a second one.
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
        titleView.setText(activity.nativeAd.getAdvertiserName());
        socialContextView.setText(activity.nativeAd.getAdSocialContext());
        bodyView.setText(activity.nativeAd.getAdBodyText());
        int visibility;
        // 4 is View.INVISIBLE, so a missing call to action keeps the button's space and the layout
        // does not shift.
        if (activity.nativeAd.hasCallToAction())
        {
            visibility = 0;
        } else
        {
            visibility = 4;
        }
        button.setVisibility(visibility);
        button.setText(activity.nativeAd.getAdCallToAction());
        sponsoredLabel.setText(activity.nativeAd.getSponsoredTranslation());
        ((LinearLayout)adUnit.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(context, activity.nativeAd, true));
        List clickableViews = new ArrayList();
        clickableViews.add(titleView);
        clickableViews.add(button);
        // Only the title and the button are registered as clickable. The body, social context and
        // sponsored label do not respond to taps.
        activity.nativeAd.registerViewForInteraction(adUnit, mediaView, iconView, Arrays.asList(new View[] {
                titleView, button
        }));
    }

    public final void onError(Ad ad, AdError adError) {
        // Errors are only logged, and the container keeps whatever it showed before.
        Log.i("hr", (new StringBuilder("onError:n ")).append(adError.getErrorCode()).append(" ").append(adError.getErrorMessage()).toString());
    }

    public final void onLoggingImpression(Ad ad) {
    }

    public final void onMediaDownloaded(Ad ad) {
    }
}
