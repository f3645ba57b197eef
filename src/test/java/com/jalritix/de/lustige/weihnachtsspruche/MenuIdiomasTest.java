/*
 * Robolectric tests of the language menu: its controls and the ad config stored at start, the own
 * interstitial behind more apps and app of the day, which opens only when online, and the
 * permission request that leads to the gallery. The other test classes also use abrirMenu to get
 * into the app.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuIdiomasTest {

    /**
     * Waits for the threads the menu starts while it is created, so the stored config is in place;
     * the array carries the activity out of the lambda.
     */
    static MenuIdiomas abrirMenu() throws InterruptedException {
        final MenuIdiomas[] menu = new MenuIdiomas[1];
        AdServerRule.awaitThreads(() -> menu[0] = Robolectric.setupActivity(MenuIdiomas.class));
        return menu[0];
    }

    @Test
    public void startsWithItsControlsAndTheDefaultAdConfig() throws Exception {
        MenuIdiomas menu = abrirMenu();
        assertNotNull(menu.findViewById(R.id.moreapps));
        assertNotNull(menu.findViewById(R.id.appday));
        assertNotNull(menu.findViewById(R.id.start));
        String json = menu.getSharedPreferences("InPubli", 0).getString("json", "");
        // No file server runs in this class, so the stored config is the default one, with banner
        // cascade 0-1.
        assertTrue(json, json.contains("\"cascada_banner\":\"0-1\""));
    }

    @Test
    public void moreAppsAndAppOfTheDayOpenTheOwnInterstitialOnlyWhenOnline() throws Exception {
        MenuIdiomas menu = abrirMenu();
        for (int id : new int[]{R.id.moreapps, R.id.appday}) {
            menu.findViewById(id).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(InInterstitial.class.getName(), started.getComponent().getClassName());
            // Only the prefix is checked, because InPubli chooses which page opens.
            assertTrue(started.getStringExtra("url").startsWith(InPubli.URL_BASE + "htmls/"));
        }
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.moreapps).performClick();
        // Offline, the tap starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void startAsksForPermissionsThenOpensTheGalleryOrSaysDenied() throws Exception {
        MenuIdiomas menu = abrirMenu();
        menu.findViewById(R.id.start).performClick();
        String[] pedidos = shadowOf(menu).getLastRequestedPermission().requestedPermissions;
        // Storage comes before camera, so the results passed below line up with these by index.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(pedidos));
        shadowOf(menu).getNextStartedActivity(); // the system's permission dialog

        // Storage denied with camera granted still gives the toast and no gallery.
        menu.onRequestPermissionsResult(1, pedidos, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.onRequestPermissionsResult(1, pedidos, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(Galeria.class.getName(), started.getComponent().getClassName());
        // The gallery gets the language "es", and the menu finishes so it is not left under the
        // gallery.
        assertEquals("es", started.getStringExtra("lang"));
        assertTrue(menu.isFinishing());
    }
}
