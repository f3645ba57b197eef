/*
 * Robolectric tests of IntelecAds' own banner, interstitial and app wall, served as 7x3 PNGs for
 * tipo "t", and of handing the banner to a network the caller registers. Each load runs on threads
 * that esperar joins before idling the main looper, so the views posted with runOnUiThread are on
 * screen when the asserts run.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics are needed to decode the served PNGs into bitmaps of their real size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntelecAdsTest {
    @Rule
    public AdServerRule server = new AdServerRule();

    final Activity activity = Robolectric.setupActivity(Activity.class);
    ViewGroup root;

    @Before
    public void imagenes() throws Exception {
        // Static state survives between tests; clearing it keeps a network registered by another
        // test from taking these loads.
        IntelecAds.red = null;
        root = activity.findViewById(android.R.id.content);
        for (String nombre : new String[]{"banner", "inter", "wall1", "wall2", "wall3"}) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Width 7 is what ancho checks later, proving the served picture is shown and not some
            // other drawable.
            ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", png);
            server.write("imgs/t-" + nombre + ".png", png.toByteArray());
        }
    }

    void esperar(Runnable accion) throws Exception {
        AdServerRule.awaitThreads(accion);
        // Runs the UI work that the finished threads posted.
        shadowOf(activity.getMainLooper()).idle();
    }

    void abrePagina(View v, String pagina) {
        v.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InInterstitial.class.getName(), started.getComponent().getClassName());
        // The page takes the picture's name; for example, t-banner.png leads to t-banner.html.
        assertEquals(InPubli.URL_BASE + "htmls/" + pagina, started.getStringExtra("url"));
    }

    static int ancho(View iv) {
        return ((BitmapDrawable) ((ImageView) iv).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void ownBannerShowsTheServedPictureAtTheBottom() throws Exception {
        esperar(() -> IntelecAds.cargarBanner(activity, "t"));
        // The banner is the last child added to the content view.
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(7, ancho(banner));
        abrePagina(banner, "t-banner.html");
    }

    @Test
    public void ownInterstitialCoversTheWindowUntilTapped() throws Exception {
        int antes = root.getChildCount();
        esperar(() -> IntelecAds.cargarAppDia(activity, "t"));
        View inter = root.getChildAt(antes);
        // The interstitial is as tall as the whole display.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, inter.getLayoutParams().height);
        assertEquals(7, ancho(inter));
        abrePagina(inter, "t-inter.html");
        // The tap took the interstitial off, so the child count is back to what it was.
        assertEquals(antes, root.getChildCount());
    }

    @Test
    public void appWallShowsThreeServedPictures() throws Exception {
        int antes = root.getChildCount();
        esperar(() -> IntelecAds.cargarAppWall(activity, "t"));
        // Each of the three slots shows a served picture.
        for (View v : new View[]{IntelecAds.v1, IntelecAds.v2, IntelecAds.v3}) {
            assertEquals(7, ancho(v));
        }
        // Tapping the middle image opens wall2 and removes the whole wall, not only that image.
        abrePagina(IntelecAds.v2, "t-wall2.html");
        assertEquals(antes, root.getChildCount());
    }

    @Test
    public void aMissingPictureLeavesNothingOnTheWindow() throws Exception {
        int antes = root.getChildCount();
        // No pictures exist for "nada", so both loads fail; the banner's ImageView is removed
        // again and the wall is never added.
        esperar(() -> IntelecAds.cargarBanner(activity, "nada"));
        esperar(() -> IntelecAds.cargarAppWall(activity, "nada"));
        assertEquals(antes, root.getChildCount());
    }

    @Test
    public void aCallersNetworkGetsTheBanner() throws Exception {
        final Activity[] recibido = new Activity[1];
        IntelecAds.inicializar(activity, new IntelectAdsNetwork() {
            public void cargarBanner(Activity a) { recibido[0] = a; }
            public void cargarInterstitial(Activity a) { }
        });
        // With a network registered, the AdMob banner call goes to it with the same activity.
        esperar(() -> IntelecAds.cargarBannerAdmob(activity, null));
        assertSame(activity, recibido[0]);
    }
}
