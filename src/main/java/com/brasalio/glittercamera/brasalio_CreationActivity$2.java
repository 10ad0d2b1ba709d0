package com.brasalio.glittercamera;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class brasalio_CreationActivity$2 implements InterstitialAdListener {
    final brasalio_CreationActivity activity;

    brasalio_CreationActivity$2(brasalio_CreationActivity creationActivity) {
        activity = creationActivity;
    }

    public final void onAdClicked(Ad ad) {
    }

    /**
     * Shows the interstitial immediately when it finishes loading. There is no further gating on
     * the activity's state.
     */
    public final void onAdLoaded(Ad ad) {
        if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded())
        {
            activity.interstitialAd.show();
            return;
        }
    }

    public final void onError(Ad ad, AdError adError) {
        // Load errors are only logged under the tag "hr". No retry is made.
        Log.i("hr", (new StringBuilder("onError:n ")).append(adError.getErrorCode()).append(" ").append(adError.getErrorMessage()).toString());
    }

    public final void onInterstitialDismissed(Ad ad) {
    }

    public final void onInterstitialDisplayed(Ad ad) {
    }

    public final void onLoggingImpression(Ad ad) {
    }
}
