// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    /**
     * The smart banner's height on this screen: 32 dp up to 400 dp of screen height, 50 dp up to
     * 720 dp, else 90 dp.
     */
    public int getHeightInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float alto = dm.heightPixels / dm.density;
        int dp = alto <= 400 ? 32 : alto <= 720 ? 50 : 90;
        return Math.round(dp * dm.density);
    }
}
