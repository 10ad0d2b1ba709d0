// Plain stand-in for the ad service (it cannot be reached here): no ad content; every load succeeds.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** An ad laid out by the app; its texts are empty here. */
public class NativeAd extends LoadableAd {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    /** Nothing to register: no ad can be clicked here. */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }

    /** Lets the ad go: a load that completes later tells nobody. */
    public void destroy() {
        listener = null;
    }

    @Override
    void onLoaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }
}
