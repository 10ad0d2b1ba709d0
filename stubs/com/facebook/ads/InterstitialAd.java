// Plain stand-in for the ad service (it cannot be reached here): no ad content; every load succeeds.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad; it shows nothing here. */
public class InterstitialAd extends LoadableAd {
    private InterstitialAdListener listener;
    /** Whether show() was called: there is nothing else to see. */
    public boolean shown;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Shows nothing. */
    public boolean show() {
        shown = true;
        return true;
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
