/*
 * Lets another ad network take over IntelecAds' banner and interstitial loading.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;

public interface IntelectAdsNetwork {
    void cargarBanner(Activity activity);

    void cargarInterstitial(Activity activity);
}
