package com.brasalio.glittercamera;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class brasalio_SaveActivity$6 implements InterstitialAdListener {
    final brasalio_SaveActivity activity;

    brasalio_SaveActivity$6(brasalio_SaveActivity saveActivity) {
        activity = saveActivity;
    }

    public final void onAdClicked(Ad ad) {
    }

    /**
     * The ad is shown the moment it loads, with no check on whether the activity is still in
     * front.
     */
    public final void onAdLoaded(Ad ad) {
        if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded())
        {
            activity.interstitialAd.show();
            return;
        }
    }

    public final void onError(Ad ad, AdError adError) {
        // Failures are logged under "hr" only, and the interstitial is not retried.
        Log.i("hr", (new StringBuilder("onError:n ")).append(adError.getErrorCode()).append(" ").append(adError.getErrorMessage()).toString());
    }

    public final void onInterstitialDismissed(Ad ad) {
    }

    public final void onInterstitialDisplayed(Ad ad) {
    }

    public final void onLoggingImpression(Ad ad) {
    }
}
