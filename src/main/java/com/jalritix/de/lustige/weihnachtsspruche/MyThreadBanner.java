package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the own banner's picture, imgs/<tipo>-banner.png, from InPubli's ad server and shows
 * it in the ImageView that IntelecAds put at the bottom. A tap opens htmls/<tipo>-banner.html in
 * InInterstitial. If the download fails, the ImageView is taken off the window.
 */
public class MyThreadBanner extends Thread {
    ImageView iv;
    Activity activity;
    String nombre;

    public MyThreadBanner(ImageView iv, Activity activity, String tipo) {
        this(iv, activity, tipo, "banner");
    }

    MyThreadBanner(ImageView iv, Activity activity, String tipo, String formato) {
        this.iv = iv;
        this.activity = activity;
        this.nombre = tipo + "-" + formato;
    }

    @Override
    public void run() {
        final Bitmap bm = descargar(nombre);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bm == null) {
                    quitar(iv);
                    return;
                }
                iv.setImageBitmap(bm);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abrir(activity, nombre);
                        alPulsar();
                    }
                });
            }
        });
    }

    void alPulsar() {
    }

    /**
     * Returns the picture imgs/<nombre>.png, or null when it can't be read.
     */
    static Bitmap descargar(String nombre) {
        try {
            InputStream in = new URL(InPubli.URL_BASE + "imgs/" + nombre + ".png").openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens htmls/<nombre>.html in InInterstitial, as InPubli.cargarInterNuestro does.
     */
    static void abrir(Activity activity, String nombre) {
        Intent intent = new Intent(activity, InInterstitial.class);
        intent.putExtra("url", InPubli.URL_BASE + "htmls/" + nombre + ".html");
        activity.startActivity(intent);
    }

    static void quitar(View v) {
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
