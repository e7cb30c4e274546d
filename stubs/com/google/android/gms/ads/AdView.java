/*
 * Stand-in for the ad SDK's banner view, which no registry serves. It is an empty View that the
 * screens add to their banner container; it loads, shows and sends nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
