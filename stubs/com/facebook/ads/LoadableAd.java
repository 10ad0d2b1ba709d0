// Plain stand-in for the ad service (it cannot be reached here): no ad content; every load succeeds.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Loading shared by the ads: a load completes later on the main thread, never inside loadAd. */
abstract class LoadableAd implements Ad {
    private boolean loaded;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                onLoaded();
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Tells the listener, if any, that the ad has loaded. */
    abstract void onLoaded();
}
