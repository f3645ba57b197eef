/*
 * Robolectric test that banner, interstitial and native slots fall back from AdMob to the own web
 * ads, and that a shown own interstitial blocks one asked for right after.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void admobFailuresPassToTheOwnAdsAndAShownInterstitialPausesTheNext() throws Exception {
        MenuIdiomas menu = MenuIdiomasTest.abrirMenu();
        FrameLayout banner = new FrameLayout(menu);
        InPubli.cargarBanner(banner);
        // AdMob is tried first; after its no-fill answer, the container holds only the own
        // WebView.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        shadowOf(menu.getMainLooper()).idle(); // AdMob answers "no fill"
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof WebView);

        // Starts with no pause pending, so the first cargarInter opens InInterstitial and the
        // second, asked for at once, opens nothing.
        Common.sin_anuncios_hasta = 0;
        InPubli.cargarInter();
        assertEquals(InInterstitial.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        InPubli.cargarInter();
        assertNull(shadowOf(menu).getNextStartedActivity());

        FrameLayout nativo = new FrameLayout(menu);
        // The native slot ends with the own WebView as well.
        InPubli.cargarNativo(nativo);
        assertTrue(nativo.getChildAt(0) instanceof WebView);
    }
}
