// Plain stand-in for the ad service (it cannot be reached here): no ad content; every load succeeds.
package com.facebook.ads;

/** An ad. */
public interface Ad {
}
