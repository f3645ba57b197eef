/*
 * Serves ads for the app's screens through InPubli, which calls back into this class with a
 * network index: 0 means AdMob, while 1 and any other value mean InPubli's own network.
 * inicializar must run first, because every callback reads the stored activity; it also registers
 * this object with InPubli and preloads one AdMob interstitial. After an interstitial is shown, a
 * static timestamp blocks further interstitials for one minute. An AdMob banner or interstitial
 * that fails, or a banner that does not fit its container, is passed back to InPubli so it can try
 * the next network.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Common implements InPubli.inPubliListener {

	/**
	 * Identifier handed to InPubli.inicializar, together with the network count num_redes (2).
	 */
	int id_app = 1454; // para INPUBLI
	Activity activity;
	int num_redes = 2;
	
    /**
     * Time in epoch milliseconds before which cargarInter does nothing. It is static, so every
     * Common instance shares it, and it starts at 0, so the first request is never blocked.
     */
    static long sin_anuncios_hasta = 0;
    /**
     * Length of the quiet window in milliseconds (60000, one minute).
     */
    static long TIEMPO_SIN_ANUNCIOS =  60000;
	String admobBanner = "ca-app-pub-0000000000000000/ADMOB_BANNER_ID",		// Banner red Principal
		   admobInter = "ca-app-pub-0000000000000000/ADMOB_INTER_ID";		// Intersticial red Principal
    /**
     * Static, so the preloaded interstitial outlives any single Common instance; cargarInterAdmob
     * replaces it after each show.
     */
    static InterstitialAd interstitial;

	// *************************************************************************************************************************************
	public void inicializar (Activity activity) {
		this.activity = activity;
		InPubli.inicializar(id_app, activity, num_redes, this);
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(admobInter);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
	}

	// *************************************************************************************************************************************
	@Override
	public void cargarBanner(int red, ViewGroup vg) {
		vg.removeAllViews(); // IMPORTANTE: si hago cargar mas de un banner en un mismo layout sin esto los voy a ir apilando

		// The default branch calls InPubli directly, with the same effect as case 1.
		switch(red) {
			case 0:
				cargarBannerAdmob(vg);
				break;
			case 1:
				cargarBannerNuestro(vg);
				break;
			default:
				InPubli.cargarBannerNuestro(vg, activity);		// propia
		}
	}

    // RED PROPIA
	public void cargarBannerNuestro(ViewGroup vg) {
		InPubli.cargarBannerNuestro(vg, activity);
	}
	
    // Banner red Principal; si no carga o no cabe en el layout se pasa a la siguiente red
	public void cargarBannerAdmob(final ViewGroup vg) {
		AdView adView = new AdView(activity);
		adView.setAdUnitId(admobBanner);
        try {
            adView.setAdSize(AdSize.SMART_BANNER);
            // The AdView is added before loading, so the listener below can compare it against
            // this same container.
            vg.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
				AdView adview;
				ViewGroup vg;
				// Copies vg and adView into the anonymous listener and returns it, so it can be
				// passed straight to setAdListener.
				public AdListener sets(ViewGroup vg, AdView adview) {
					this.adview = adview;
					this.vg = vg;
					return this;
				}
				public void onAdLoaded() {
					// Example: a 150 px smart banner in a 100 px tall container does not fit, so
					// the next network is requested.
					int adview_height = AdSize.SMART_BANNER.getHeightInPixels(activity);
					int layout_height = vg.getHeight();
					if(adview_height > layout_height) {
						InPubli.cargarSiguienteBanner(vg);
					}
					return;
				}
				public void onAdFailedToLoad(int error) {
					InPubli.cargarSiguienteBanner(vg);
				}
			}.sets(vg, adView));
            adView.loadAd(adRequest);
        } catch(Exception e) {
            e.toString();
            return;
        }
		
	}

	// *************************************************************************************************************************************
	@Override
	public void cargarInter(int red) {

		long now = System.currentTimeMillis();
        // Example: an interstitial shown at 1,000,000 ms sets the limit to 1,060,000, so a call at
        // 1,030,000 returns here and one at 1,060,000 goes on.
        if(sin_anuncios_hasta > now) return;

        switch(red) {
			case 0:		// Chequear si cargo, sino cargar siguiente
					cargarInterAdmob();
				break;
			case 1:
					cargarInterNuestro();
				break;
			default:
				InPubli.cargarInterNuestro(activity);		// propia
		}
	}

    // RED PROPIA
    public void cargarInterNuestro() {
		InPubli.cargarInterNuestro(activity);
        // The quiet window starts only on this path; the default branch of cargarInter shows the
        // own ad without setting it.
        sin_anuncios_hasta = System.currentTimeMillis() + TIEMPO_SIN_ANUNCIOS;
	}
    public void cargarInterAdmob () {
        if(interstitial!= null) {
            if (interstitial.isLoaded()) {
                interstitial.show();
                // A fresh interstitial starts loading right after the show, so the next request
                // can find one ready.
                interstitial = new InterstitialAd(activity);
                interstitial.setAdUnitId(admobInter);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                sin_anuncios_hasta = System.currentTimeMillis() + TIEMPO_SIN_ANUNCIOS;
            } else {
                // Not loaded yet: fall back to the next network without starting the quiet window.
                // A null interstitial does nothing at all.
                InPubli.cargarSiguienteInter();
            }
        }
    }

	// *************************************************************************************************************************************
	@Override
	public void cargarNativo(int red, ViewGroup vg) {
		// red is ignored; native ads always come from the own network.
		InPubli.cargarNativoNuestro(vg, activity);
	}

    // Red Principal
    public void cargarNativo0(ViewGroup vg) {
        return;
    }

	// *************************************************************************************************************************************
	@Override
	public void cargarIncentivado(int red) {
        // red is ignored; rewarded ads always come from the own network.
        InPubli.cargarIncentivadoNuestro(activity);
		return;
	}


}
