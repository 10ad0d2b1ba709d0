// Plain stand-in for the ad service (it cannot be reached here): no ad content; every load succeeds.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty place for the ad's choices icon. */
public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
