/*
 * Puts ads on an activity's content frame: AdMob banners and interstitials by unit id, or an
 * IntelectAdsNetwork when one is set. It also shows image-based own banners, interstitials and app
 * walls, each filled by a worker thread. The first mostrarInterstitial call tries AdMob, and later
 * calls show the own interstitial; primerBanner records that switch. All state is static, and
 * activity always holds the latest activity passed in.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class IntelecAds {
    /**
     * Device language code, set by the id-based inicializar.
     */
    public static String loc = "all";
    public static AdView adView;
    /**
     * False until the first mostrarInterstitial call; after that, own interstitials are shown
     * instead of AdMob.
     */
    public static boolean primerBanner = false;
    public static String bannerAdmob;
    public static String interstitialAdmob;
    public static InterstitialAd interstitial;
    public static FrameLayout root;
    public static Activity activity;
    public static View v1, v2, v3;
    /**
     * When non-null, takes the place of AdMob for banners and for interstitial loading.
     */
    public static IntelectAdsNetwork red = null;

    /**
     * Guarda los ids de AdMob del banner y del interstitial.
     */

    public static void inicializar(Context context, String bannerAdsSource,
                                   String interstitialAdsSource) {


        loc = Locale.getDefault().getLanguage();
        bannerAdmob = bannerAdsSource;
        interstitialAdmob = interstitialAdsSource;


    }

    /**
     * Usa una red de publicidad externa en lugar de AdMob.
     */

    public static void inicializar(Context context, IntelectAdsNetwork network) {
        red = network;

    }

    /**
     * Añade un banner propio en la parte inferior de la pantalla.
     */

    public static void cargarBanner(Activity activity, String tipo) {


                // The image view goes to the worker thread first, and is then sized and attached
                // to the content frame below.
                IntelecAds.activity = activity;
                root = activity.findViewById(android.R.id.content);
                ImageView ivb = new ImageView(activity);
                MyThreadBanner nt = new MyThreadBanner(ivb, activity, tipo);
                nt.start();
        Resources r = activity.getResources();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The banner spans the full width.
        int screen_Width = displaymetrics.widthPixels;
        int windowSize = (IntelecAds.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        int px = 0;

        // Pantallas grandes: banner de 90dp, resto 50dp
        if (windowSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // applyDimension multiplies by the screen density, so at density 2.0, 90dp is 180 px
            // and 50dp is 100 px.
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, r.getDisplayMetrics());
        } else {
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
        }


        // Width is the full screen width in pixels, and gravity pins the bar to the bottom of the
        // content frame.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screen_Width, px);
        flp.gravity = Gravity.BOTTOM;
        ivb.setLayoutParams(flp);
        root.addView(ivb);



    }

    /**
     * Muestra siempre el interstitial propio, sin cambiar el estado de primerBanner.
     */
    public static void cargarAppDia(Activity activity, String tipo) {
        boolean temp = primerBanner;
        primerBanner = true;
        mostrarInterstitial(activity, tipo);
        primerBanner = temp;


    }

    /**
     * Precarga el interstitial de AdMob para mostrarlo más tarde.
     */
    public static void cargarInterstitial(Activity activity) {
        IntelecAds.activity = activity;
        cargarInterstitialAdmob(activity);

    }

    /**
     * Refreshes root to this activity's content frame before starting the app wall worker.
     */
    public static void cargarAppWall(Activity activity, String tipo) {

        IntelecAds.activity = activity;
        root = activity.findViewById(android.R.id.content);
        MyThreadAppWall m = new MyThreadAppWall(IntelecAds.activity, tipo);
        m.start();

    }

    /**
     * Runs on the UI thread because it creates and attaches views. The AdView goes into the
     * activity's content frame, bottom-centred, and SMART_BANNER sizes it to the screen width.
     */
    public static void cargarBannerAdmob(final Activity activity, ViewGroup wrap_content) {
        IntelecAds.activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (red != null) {
                    red.cargarBanner(IntelecAds.activity);
                } else {
                    adView = new AdView(IntelecAds.activity);
                    adView.setAdUnitId(bannerAdmob);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                    adView.setLayoutParams(flp);

                    root = IntelecAds.activity.findViewById(android.R.id.content);
                    root.addView(adView);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }


            }
        });

    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Only without an external network: creates a new InterstitialAd and starts loading it.
     * mostrarInterstitialAdmob calls this again after each show, so the next one preloads.
     */
    public static void cargarInterstitialAdmob(Activity activity) {

        if (red == null) {
            IntelecAds.activity = activity;
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(interstitialAdmob);


            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }

    }

    /**
     * rellenarAlReves is passed to the worker thread; mostrarInterstitialAdmob passes true when
     * AdMob had nothing loaded.
     */
    public static void mostrarInterstitial(Activity activity, String tipo, Boolean rellenarAlReves) {
        IntelecAds.activity = activity;
        if (!primerBanner) {
            primerBanner = true;

            mostrarInterstitialAdmob(activity, tipo);

        } else {
            root = activity.findViewById(android.R.id.content);
            ImageView ivb = new ImageView(activity);
            MyThreadInterstitial nt = new MyThreadInterstitial(ivb, activity, tipo, rellenarAlReves);
            nt.start();


            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screen_Width = displaymetrics.widthPixels;
            int screen_Height = displaymetrics.heightPixels;
            // The own interstitial image covers the full screen, in pixels.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screen_Width, screen_Height);
            ivb.setLayoutParams(flp);
            root.addView(ivb);
        }
    }

    public static void mostrarInterstitial(Activity activity, String tipo) {
        mostrarInterstitial(activity, tipo, false);
    }

    /**
     * A loaded AdMob ad is shown and the next one preloaded; an unloaded one falls back to the own
     * interstitial. With no AdMob object, as when red was set and loading was skipped, the request
     * goes to red.
     */
    public static void mostrarInterstitialAdmob(Activity activity, String tipo) {
        if (interstitial != null) {
            if (interstitial.isLoaded()) {

                interstitial.show();
                cargarInterstitialAdmob(activity);
            } else {
                mostrarInterstitial(activity, tipo, true);
            }
        } else {
            red.cargarInterstitial(activity);
        }
    }
}
