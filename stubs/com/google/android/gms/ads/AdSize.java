/*
 * Stand-in for the ad SDK's banner size, which no registry serves.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
