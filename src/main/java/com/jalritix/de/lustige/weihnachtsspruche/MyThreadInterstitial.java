package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Shows the own interstitial, imgs/<tipo>-inter.png, in the ImageView that IntelecAds spread over
 * the window. A tap opens htmls/<tipo>-inter.html and takes the ImageView off the window.
 */
public class MyThreadInterstitial extends MyThreadBanner {

    // Nothing in the callers says what rellenarAlReves changes, so it is taken and not used.
    public MyThreadInterstitial(ImageView iv, Activity activity, String tipo, Boolean rellenarAlReves) {
        super(iv, activity, tipo, "inter");
    }

    @Override
    void alPulsar() {
        quitar(iv);
    }
}
