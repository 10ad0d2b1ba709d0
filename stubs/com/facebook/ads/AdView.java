// Plain stand-in for the ad service (it cannot be reached here): no ad content; every load succeeds.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** A banner: a grey bar of the banner's height. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        int height = Math.round(size.getHeight() * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Nothing to load: the bar already shows. */
    public void loadAd() {
    }

    /** Nothing to release: the bar holds no ad. */
    public void destroy() {
    }
}
