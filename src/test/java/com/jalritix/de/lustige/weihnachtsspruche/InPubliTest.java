/*
 * Robolectric tests of how InPubli picks ad networks, run against a local file server that each
 * test fills. They cover which cascade a locale gets, how far a cascade may run, the stored config
 * used when the server is down, and which own banner page is shown. The listener only records the
 * network numbers InPubli asks for, so each order is read from two lists.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InPubliTest {
    /**
     * Starts the file server before each test and removes it and its folder after.
     */
    @Rule
    public AdServerRule server = new AdServerRule();

    final Activity activity = Robolectric.setupActivity(Activity.class);
    final List<Integer> banners = new ArrayList<>();
    final List<Integer> inters = new ArrayList<>();
    /**
     * Records only the network indexes; native and rewarded loads are ignored.
     */
    final InPubli.inPubliListener ipl = new InPubli.inPubliListener() {
        public void cargarBanner(int red, ViewGroup contenedor) { banners.add(red); }
        public void cargarInter(int red) { inters.add(red); }
        public void cargarNativo(int red, ViewGroup contenedor) { }
        public void cargarIncentivado(int red) { }
    };

    /**
     * Three networks with a different banner cascade at each level: 2-1-0 in general, 1-2-0 for
     * German, 0-2-1 for Austria. extra is spliced in before the specific-page keys.
     */
    static String config(String extra) {
        return "{\"nombre\":\"prueba\",\"numero_redes\":\"3\",\"general\":{\"cascada_banner\":\"2-1-0\",\"cascada_inter\":\"1\"},"
                + "\"lang_de\":{\"cascada_banner\":\"1-2-0\"},\"zone_at\":{\"cascada_banner\":\"0-2-1\"}," + extra
                + "\"banner_especifico\":\"\",\"inter_especifico\":\"\"}";
    }

    void inicializar(Locale locale) throws Exception {
        Locale.setDefault(locale);
        SystemClock.sleep(1); // the config is downloaded again once its load time has passed
        // Joins the loader thread that InPubli starts, so the new config is in place before any
        // cascade call.
        AdServerRule.awaitThreads(() -> InPubli.inicializar(7, activity, 2, ipl));
    }

    /**
     * One first banner, then veces - 1 next ones, returned as a copy. The container is null
     * because the listener ignores it.
     */
    List<Integer> banners(int veces) {
        banners.clear();
        InPubli.cargarBanner(null);
        for (int i = 1; i < veces; i++) {
            InPubli.cargarSiguienteBanner(null);
        }
        return new ArrayList<>(banners);
    }

    @Test
    public void cascadesPreferCountryThenLanguageThenGeneralAndWrapUpTo25Tries() throws Exception {
        server.write("jsons/GP-7v1.json", config(""));
        server.write("jsons/anuncios.json", "{}");
        inicializar(new Locale("de", "AT"));
        // de-AT matches both lang_de and zone_at, and the country entry wins.
        assertEquals(Arrays.asList(0, 2, 1), banners(3));
        inicializar(new Locale("de", "DE"));
        assertEquals(Arrays.asList(1, 2, 0), banners(3));
        inicializar(new Locale("fr", "FR"));
        // With only the general cascade, the fourth try wraps back to its start: 2, 1, 0, 2.
        assertEquals(Arrays.asList(2, 1, 0, 2), banners(4));
        // Thirty requests stop after 25 tries.
        assertEquals(25, banners(30).size());

        // "1" is shorter than numero_redes: the natural order.
        InPubli.cargarInter();
        InPubli.cargarSiguienteInter();
        InPubli.cargarSiguienteInter();
        // inters has gathered every interstitial request made since the test began.
        assertEquals(Arrays.asList(0, 1, 2), inters);
    }

    @Test
    public void downloadedConfigIsStoredAndTheStoredOneServesWhenTheServerIsDown() throws Exception {
        server.write("jsons/GP-7v1.json", config(""));
        server.write("jsons/anuncios.json", "{\"banners\":{}}");
        inicializar(Locale.FRANCE);
        SharedPreferences sp = activity.getSharedPreferences("InPubli", 0);
        // Both downloads are stored exactly as served in the InPubli preferences.
        assertEquals(config(""), sp.getString("json", ""));
        assertEquals("{\"banners\":{}}", sp.getString("jsonAds", ""));
        assertEquals(Arrays.asList(2), banners(1));

        // With the server down, only the stored copy can carry the edited 1-0-2 cascade, so a
        // first banner of 1 proves it was used.
        server.stop();
        sp.edit().putString("json", config("").replace("2-1-0", "1-0-2")).commit();
        inicializar(Locale.FRANCE);
        assertEquals(Arrays.asList(1), banners(1));
    }

    String bannerNuestro() {
        FrameLayout contenedor = new FrameLayout(activity);
        InPubli.cargarBannerNuestro(contenedor, activity);
        return shadowOf((WebView) contenedor.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void ownBannerTakesTheSpecificPageElseTheNextEntryElseTheDefault() throws Exception {
        server.write("jsons/GP-7v1.json", config(""));
        // Only entries 0 and 2 name pages, and all the others are empty.
        server.write("jsons/anuncios.json", "{\"banners\":{\"0\":\"a.html\",\"1\":\"\",\"2\":\"b.html\",\"3\":\"\",\"4\":\"\","
                + "\"5\":\"\",\"6\":\"\",\"7\":\"\",\"8\":\"\",\"9\":\"\"}}");
        inicializar(Locale.FRANCE);
        String primero = bannerNuestro();
        String segundo = bannerNuestro();
        // Two calls in a row show both named pages once each, in either order; the empty entries
        // never come up.
        assertEquals(Arrays.asList(InPubli.URL_BASE + "htmls/a.html", InPubli.URL_BASE + "htmls/b.html"),
                primero.endsWith("a.html") ? Arrays.asList(primero, segundo) : Arrays.asList(segundo, primero));

        // A non-empty banner_especifico takes precedence over the banners list.
        server.write("jsons/GP-7v1.json", config("").replace("\"banner_especifico\":\"\"", "\"banner_especifico\":\"esp.html\""));
        inicializar(Locale.FRANCE);
        assertEquals(InPubli.URL_BASE + "htmls/esp.html", bannerNuestro());

        server.write("jsons/GP-7v1.json", config(""));
        server.write("jsons/anuncios.json", "{}");
        inicializar(Locale.FRANCE);
        // With no banners list and no specific page, the default GP-banner-default.html is loaded.
        assertEquals(InPubli.URL_BASE + "htmls/GP-banner-default.html", bannerNuestro());
    }
}
