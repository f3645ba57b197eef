/*
 * Fetches the three wall pictures on this background thread and builds the views only after every
 * one has been read, then hands the view work to the UI thread with runOnUiThread. There the three
 * ImageViews share one vertical column, which is added over IntelecAds.root and is also what each
 * tap removes. The static IntelecAds.v1 to v3 end up pointing at the three images.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the app wall: imgs/<tipo>-wall1.png to -wall3.png in IntelecAds.v1, v2 and v3, stacked
 * over the whole window. A tap on one opens htmls/<tipo>-wall<N>.html and takes the wall off. If a
 * picture can't be read, nothing is shown.
 */
public class MyThreadAppWall extends Thread {
    Activity activity;
    String tipo;

    public MyThreadAppWall(Activity activity, String tipo) {
        this.activity = activity;
        this.tipo = tipo;
    }

    @Override
    public void run() {
        // Filled off the UI thread, because descargar blocks on the network; it is final so the UI
        // Runnable can read it.
        final Bitmap[] bms = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            bms[i] = MyThreadBanner.descargar(tipo + "-wall" + (i + 1));
            // One failed picture ends the thread before any view exists and before the later
            // pictures are fetched, so a partial wall never appears.
            if (bms[i] == null) {
                return;
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LinearLayout muro = new LinearLayout(activity);
                muro.setOrientation(LinearLayout.VERTICAL);
                ImageView[] ivs = new ImageView[3];
                for (int i = 0; i < 3; i++) {
                    // Made fresh in each pass so each listener keeps its own name; for example, i
                    // = 1 gives <tipo>-wall2.
                    final String nombre = tipo + "-wall" + (i + 1);
                    ivs[i] = new ImageView(activity);
                    ivs[i].setImageBitmap(bms[i]);
                    ivs[i].setScaleType(ImageView.ScaleType.FIT_XY);
                    ivs[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyThreadBanner.abrir(activity, nombre);
                            // Removes the whole column, not just the tapped image, so all three go
                            // at once.
                            MyThreadBanner.quitar(muro);
                        }
                    });
                    // Height 0 with weight 1 gives each of the three images a third of the
                    // column's height, and FIT_XY stretches each bitmap to fill its third.
                    muro.addView(ivs[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                }
                IntelecAds.v1 = ivs[0];
                IntelecAds.v2 = ivs[1];
                IntelecAds.v3 = ivs[2];
                IntelecAds.root.addView(muro, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }
}
