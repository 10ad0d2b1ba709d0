// Plain stand-in for the ad service (it cannot be reached here): no ad content; every load succeeds.
package com.facebook.ads;

/** A banner size. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}
