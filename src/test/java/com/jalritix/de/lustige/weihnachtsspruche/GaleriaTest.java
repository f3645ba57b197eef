/*
 * Robolectric tests of the gallery activity, each one opened with the very Intent that the menu
 * starts once permissions are granted. They check endless paging with an interstitial along the
 * way, saving the shown picture as JPEG, sharing it through a chooser, and both ways back to the
 * menu.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GaleriaTest {
    Intent abrir;

    @Before
    public void desdeElMenu() throws Exception {
        // Static ad state carries over between tests; zero here lets the interstitial that page 60
        // asks for actually open.
        Common.sin_anuncios_hasta = 0;
        MenuIdiomas menu = MenuIdiomasTest.abrirMenu();
        menu.findViewById(R.id.start).performClick();
        // Takes the Intent started by the permission request off the queue, so the next one read
        // is the gallery's.
        shadowOf(menu).getNextStartedActivity();
        // Request code 1 with a single granted result is the answer the menu turns into opening
        // Galeria.
        menu.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        abrir = shadowOf(menu).getNextStartedActivity();
    }

    Galeria galeria() {
        // setup() drives the activity through creation to resumed, so the pager and buttons exist
        // when a test gets it.
        return Robolectric.buildActivity(Galeria.class, abrir).setup().get();
    }

    @Test
    public void swipesEndlesslyAndAsksForAnInterstitialAtPage60() {
        Galeria galeria = galeria();
        ViewPager vp = galeria.findViewById(R.id.pager);
        // A page number well past the start; getting imagen2 there shows the page number is
        // wrapped onto the pictures, and passing page 60 asks for the interstitial.
        vp.setCurrentItem(61, false);
        // Runs the posted work, so the pager builds its fragments and the interstitial has been
        // started before the checks.
        shadowOf(galeria.getMainLooper()).idle();
        // Asks the adapter for the fragment at page 61 to read its ImageView.
        Fragment pagina = (Fragment) vp.getAdapter().instantiateItem(vp, 61);
        assertEquals(R.drawable.imagen2, shadowOf(((ImageView) pagina.getView()).getDrawable()).getCreatedFromResId());
        assertEquals(InInterstitial.class.getName(), shadowOf(galeria).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * NATIVE graphics let the bitmap really be compressed, so the saved file holds actual JPEG
     * bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesTheCurrentPictureAsJpeg() throws Exception {
        galeria().findViewById(R.id.guardar).performClick();
        // The folder must hold exactly one file: the picture just saved.
        File[] fotos = new File(Environment.getExternalStorageDirectory(), "ChristmasGreetings").listFiles();
        assertEquals(1, fotos.length);
        byte[] jpeg = Files.readAllBytes(fotos[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals("Picture saved!", ShadowToast.getTextOfLatestToast());
        // The saved path must also go to the media scanner so the picture is listed on the device.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(fotos[0].getPath()));
    }

    @Test
    public void sharesTheSavedPicture() {
        Galeria galeria = galeria();
        Common.sin_anuncios_hasta = Long.MAX_VALUE; // within an interstitial's pause: only the chooser opens
        galeria.findViewById(R.id.compartir).performClick();
        Intent chooser = shadowOf(galeria).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        Uri foto = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A file Uri pointing at an existing file shows that sharing saves the picture first.
        assertEquals("file", foto.getScheme());
        assertTrue(new File(foto.getPath()).isFile());
    }

    @Test
    public void homeAndBackReturnToTheMenu() {
        Galeria galeria = galeria();
        galeria.findViewById(R.id.home).performClick();
        assertEquals(MenuIdiomas.class.getName(), shadowOf(galeria).getNextStartedActivity().getComponent().getClassName());
        // Both ways also finish the gallery, so it is not left under the menu.
        assertTrue(galeria.isFinishing());

        // A fresh gallery, since the first one is already finishing.
        galeria = galeria();
        galeria.onBackPressed();
        assertEquals(MenuIdiomas.class.getName(), shadowOf(galeria).getNextStartedActivity().getComponent().getClassName());
        assertTrue(galeria.isFinishing());
    }
}
