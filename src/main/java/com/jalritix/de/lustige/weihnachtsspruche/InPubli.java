/*
 * Keeps, for each ad type, an ordered list of ad network numbers and loads ads by handing the
 * current number to a listener. It also shows its own web-hosted house ads. inicializar must run
 * first: it stores the listener and opens the preferences, and it saves a default config if none
 * exists. It then either parses the saved config or starts a thread that downloads the app's
 * config and a house ad catalogue. Each cascade is built from the config's country, language or
 * general section. cargarX starts a new cycle and cargarSiguienteX moves to the next network, at
 * most 25 times per cycle. All state is static and shared by every caller and by the download
 * thread.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONObject;

public class InPubli {

    /**
     * Prefix placed before the app id in the config file name and before the default house ad page
     * names.
     */
    private static final String PREFIJO_PLATAFORMA = "GP-";
    /**
     * Minimum gap in milliseconds between config downloads, added to the stored load time.
     */
    private static final long TIEMPO_ENTRE_CARGAS = 0;
    /**
     * Base for every config and house ad address, taken from the inpubli.url system property, with
     * a built-in default when the property is unset.
     */
    static final String URL_BASE = System.getProperty("inpubli.url", "https://ads.example/publi/");
    /**
     * Preferences named "InPubli" hold the saved config under "json", the catalogue under
     * "jsonAds" and the last download time; they are only opened in inicializar, so every other
     * method depends on it having run.
     */
    private static SharedPreferences sp;
    private static SharedPreferences.Editor ed;
    private static long tiempo_ultimo_inter = 0;
    /**
     * Time in ms of the last saved download, restored from preferences at start.
     */
    private static long tiempo_json_cargado = 0;
    private static inPubliListener ipl;
    /**
     * Parsed app config; it stays null until inicializar parses one, and methods that read it
     * meanwhile end in their catch blocks.
     */
    private static JSONObject datos;
    /**
     * Parsed house ad catalogue, with lists "banners", "inters", "nativos" and "incentivados"
     * keyed "0", "1", and so on; filled only by a successful download.
     */
    private static JSONObject datosAdsNuestros;
    /**
     * Lower-cased country code used to look up a "zone_" section, with lang used the same way for
     * "lang_".
     */
    private static String zona = "";
    private static int idApp;
    /**
     * Number of networks: first the caller's value, then overwritten by each cascade loader with
     * the config's numero_redes; it is also the wrap limit for the cascade indices.
     */
    private static int num_redes;

    private static String lang = "";
    private static int version = 1;

    /**
     * Network order per ad type: each entry is a network number for the listener, and position 0
     * is tried first.
     */
    private static int[] cascadaBanner;
    private static int[] cascadaInter;
    private static int[] cascadaNativo;
    private static int[] cascadaIncentivado;


    /**
     * Cascade position last tried per type; a reset sets it to -1 so the first advance lands on 0.
     */
    private static int indice_banner = 0;
    private static int indice_inter = 0;
    private static int indice_nativo = 0;
    private static int indice_incentivado = 0;

    /**
     * Next catalogue entry per house ad type, kept across calls so successive house ads rotate.
     */
    private static int indice_ads_banner = 0;
    private static int indice_ads_inter = 0;
    private static int indice_ads_nativo = 0;
    private static int indice_ads_incentivado = 0;


    /**
     * Tries since the last reset per type; advancing stops after 25.
     */
    private static int siguientesInter = 0;
    private static int siguientesBanner = 0;
    private static int siguientesNativo = 0;
    private static int siguientesIncentivado = 0;


    /**
     * Must be called before any other method. num_redes fixes the default order 0..num_redes-1
     * until a config gives another.
     */
    public static void inicializar(int id_app, Activity activity, int num_redes, inPubliListener ipl) {
        InPubli.ipl = ipl;
        idApp = id_app;
        sp = activity.getSharedPreferences("InPubli", Context.MODE_PRIVATE);
        ed = sp.edit();
        InPubli.num_redes = num_redes;
        tiempo_json_cargado = sp.getLong("tiempo_json_cargado", 0);

        // Both codes are lower-cased to form keys such as "lang_de" or "zone_de".
        lang = Locale.getDefault().getLanguage().toLowerCase();
        zona = Locale.getDefault().getCountry().toLowerCase();


        // The version code becomes part of the config file name; if the lookup fails it stays 1.
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (Exception e) {

        }


        // Configuración por defecto: todas las redes en su orden natural
        if (sp.getString("json", "").length() < 1) {
            // Builds "0-1-...-(n-1)": num_redes 3 gives "0-1-2", and num_redes 1 gives just "0".
            String cascada = "0";

            for (int i = 1; i < num_redes; i++) {
                cascada += "-" + i;
            }


            // The default has the same shape as a downloaded config: numero_redes, a general
            // section with one cascade per type, and empty _especifico fields, so house ads rotate
            // through the catalogue.
            String str_json = "{ \"nombre\":\"sin_titulo\", \"numero_redes\":\"" + num_redes + "\", \"nombre_redes\": {}, \"general\": { " +
                    "\"cascada_banner\":\"" + cascada + "\", \"cascada_inter\":\"" + cascada + "\", \"cascada_nativo\":\"" + cascada + "\", \"cascada_incentivado\":\"" + cascada + "\", \"cascada_especial\":\"" + cascada + "\"" +
                    " }, \"banner_especifico\":\"\", \"inter_especifico\":\"\", \"nativo_especifico\":\"\", \"incentivado_especifico\":\"\" }";

            ed.putString("json", str_json);
            // commit writes synchronously, so the default is stored before the branch below reads
            // "json".
            ed.commit();

        }


        // TIEMPO_ENTRE_CARGAS is zero, so this reloads whenever the stored load time is earlier
        // than now. The else branch runs only if that time lies in the future.
        if ((tiempo_json_cargado + TIEMPO_ENTRE_CARGAS) < System.currentTimeMillis()) {
            // The download runs on its own thread; until it finishes the cascades may be null, and
            // the cargarSiguiente methods then call nothing.
            cargarDatos(activity);
        } else {
            // Parses the saved config on the calling thread; if parsing fails, the cascades keep
            // their previous values.
            String jsonUsuario = sp.getString("json", "");
            try {
                datos = new JSONObject(jsonUsuario);
                cargarCascadaBanner();
                cargarCascadaInter();
                cargarCascadaNativa();
                cargarCascadaIncentivada();
            } catch (Exception e) {
            }
        }


    }

    /**
     * Downloads the config, then the catalogue, on a new thread. Any failure in either step falls
     * back to the saved config, replacing even a config that was just downloaded.
     */
    private static void cargarDatos(Activity activity) {

        Thread cargador = new Thread(new Runnable() {
            Activity activity;

            @Override
            public void run() {
                try {


                    // Name is prefix, app id, "v", version code and ".json": app 12 at version 3
                    // gives "GP-12v3.json" under jsons/.
                    String strurl = URL_BASE + "jsons/" + PREFIJO_PLATAFORMA + idApp + "v" + version + ".json";
                    URL url = new URL(strurl);
                    URLConnection conn = url.openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so lines are joined with no separator; the
                        // JSON parser does not need them.
                        builder.append(line);
                    }
                    reader.close();
                    String jsonUsuario = builder.toString();
                    datos = new JSONObject(jsonUsuario);


                    String strurl1 = URL_BASE + "jsons/anuncios.json";
                    URL url1 = new URL(strurl1);
                    URLConnection conn1 = url1.openConnection();
                    BufferedReader reader1 = new BufferedReader(new InputStreamReader(conn1.getInputStream()));

                    StringBuilder builder1 = new StringBuilder();
                    String line1;
                    while ((line1 = reader1.readLine()) != null) {
                        builder1.append(line1);
                    }
                    reader1.close();
                    String jsonUsuarioAds = builder1.toString();
                    datosAdsNuestros = new JSONObject(jsonUsuarioAds);

                    // Saves only when nombre is longer than one character; a config without nombre
                    // throws and takes the fallback below. The load time advances only when it
                    // saves.
                    if (datos.getString("nombre").length() > 1) {
                        tiempo_json_cargado = System.currentTimeMillis();
                        ed.putLong("tiempo_json_cargado", tiempo_json_cargado);
                        ed.putString("json", jsonUsuario);
                        ed.putString("jsonAds", jsonUsuarioAds);

                        ed.commit();
                    }

                    // Cascades are rebuilt from the new config even when it was not saved.
                    cargarCascadaBanner();
                    cargarCascadaInter();
                    cargarCascadaNativa();
                    cargarCascadaIncentivada();


                } catch (Exception e) {
                    // Rebuilds the cascades from the saved config; if that also fails, they keep
                    // their previous values, or null if never built.
                    e.printStackTrace();
                    String jsonUsuario = sp.getString("json", "");
                    try {
                        datos = new JSONObject(jsonUsuario);

                        cargarCascadaBanner();
                        cargarCascadaInter();
                        cargarCascadaNativa();
                        cargarCascadaIncentivada();

                    } catch (Exception e2) {
                        Log.d("", "" + e2.toString());
                    }

                }
            }

            public Runnable setActivity(Activity activity) {
                this.activity = activity;
                return this;
            }
        }.setActivity(activity));

        cargador.start();
    }


    /**
     * Reads numero_redes and the "cascada_banner" string from the chosen section and parses
     * entries in order, so "2-0-1" gives [2,0,1]. Entries past numero_redes are ignored. A missing
     * key, too few entries or a non-number switches to the order 0..n-1, using whatever num_redes
     * holds at that moment.
     */
    private static void cargarCascadaBanner() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes"));
            cascadaBanner = new int[num_redes];
            String[] array_strings = obtenerDatosDispositivo().getString("cascada_banner").split("-");
            for (int i = 0; i < num_redes; i++) {
                cascadaBanner[i] = Integer.parseInt(array_strings[i]);
            }
        } catch (Exception e) {
            cascadaBanner = new int[num_redes];
            for (int i = 0; i < num_redes; i++) {
                cascadaBanner[i] = i;
            }
        }

    }

    /**
     * Same steps as cargarCascadaBanner, reading "cascada_inter".
     */
    private static void cargarCascadaInter() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes"));
            cascadaInter = new int[num_redes];
            String[] array_strings = obtenerDatosDispositivo().getString("cascada_inter").split("-");
            for (int i = 0; i < num_redes; i++) {
                cascadaInter[i] = Integer.parseInt(array_strings[i]);
            }
        } catch (Exception e) {
            cascadaInter = new int[num_redes];
            for (int i = 0; i < num_redes; i++) {
                cascadaInter[i] = i;
            }
        }

    }

    /**
     * Same steps as cargarCascadaBanner, reading "cascada_nativo".
     */
    private static void cargarCascadaNativa() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes"));
            cascadaNativo = new int[num_redes];
            String[] array_strings = obtenerDatosDispositivo().getString("cascada_nativo").split("-");
            for (int i = 0; i < num_redes; i++) {
                cascadaNativo[i] = Integer.parseInt(array_strings[i]);
            }
        } catch (Exception e) {
            cascadaNativo = new int[num_redes];
            for (int i = 0; i < num_redes; i++) {
                cascadaNativo[i] = i;
            }
        }

    }

    /**
     * Same steps as cargarCascadaBanner, reading "cascada_incentivado".
     */
    private static void cargarCascadaIncentivada() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes"));
            cascadaIncentivado = new int[num_redes];
            String[] array_strings = obtenerDatosDispositivo().getString("cascada_incentivado").split("-");
            for (int i = 0; i < num_redes; i++) {
                cascadaIncentivado[i] = Integer.parseInt(array_strings[i]);
            }
        } catch (Exception e) {
            cascadaIncentivado = new int[num_redes];
            for (int i = 0; i < num_redes; i++) {
                cascadaIncentivado[i] = i;
            }
        }

    }

    // Prioridad: configuración por país, luego por idioma, luego la general
    private static JSONObject obtenerDatosDispositivo() {

        // Returns null when datos is null or the chosen section is not an object; the cascade
        // loaders then throw and use their default order. A "zone_" key that exists wins even if
        // its value is unusable.
        JSONObject res = null;
        try {
            if (datos.has("zone_" + zona)) {
                res = datos.getJSONObject("zone_" + zona);
            } else if (datos.has("lang_" + lang)) {

                res = datos.getJSONObject("lang_" + lang);
            } else {
                res = datos.getJSONObject("general");
            }
        } catch (Exception e) {
        }


        return res;
    }

    /**
     * New cycle: counter 0 and index -1, so the call below picks cascade position 0.
     */
    public static void cargarBanner(ViewGroup contenedor) {

        siguientesBanner = 0;
        indice_banner = -1;
        cargarSiguienteBanner(contenedor);
    }

    /**
     * Wraps at num_redes, not at the array length; the modulo in the caller keeps reads in bounds,
     * so num_redes 4 with a 3-entry cascade reads position 0 at index 3.
     */
    private static void aumentarBanner() {

        indice_banner++;
        if (indice_banner >= num_redes) {
            indice_banner = 0;
        }

    }

    /**
     * Each call moves to the next network; the 26th call after a reset does nothing. With 3
     * networks, 25 calls pass through the cascade 8 times plus one.
     */
    public static void cargarSiguienteBanner(ViewGroup contenedor) {
        siguientesBanner++;
        if (siguientesBanner <= 25) {
            aumentarBanner();
            int[] cascada = cascadaBanner;
            if (ipl != null && cascada != null) {
                ipl.cargarBanner(cascada[indice_banner % cascada.length], contenedor);
            }
        }

    }

    /**
     * Same cycle as cargarBanner, for interstitials.
     */
    public static void cargarInter() {

        siguientesInter = 0;
        indice_inter = -1;
        cargarSiguienteInter();

    }

    private static void aumentarInter() {

        indice_inter++;
        if (indice_inter >= num_redes) {
            indice_inter = 0;
        }
    }

    /**
     * Same 25-call cap and wrap as cargarSiguienteBanner.
     */
    public static void cargarSiguienteInter() {
        siguientesInter++;
        if (siguientesInter <= 25) {
            aumentarInter();

            int[] cascada = cascadaInter;
            if (ipl != null && cascada != null) {
                ipl.cargarInter(cascada[indice_inter % cascada.length]);
            }
        }
    }

    /**
     * Same cycle as cargarBanner, for native ads.
     */
    public static void cargarNativo(ViewGroup contenedor) {
        siguientesNativo = 0;
        indice_nativo = -1;
        cargarSiguienteNativo(contenedor);

    }

    private static void aumentarNativo() {
        indice_nativo++;
        if (indice_nativo >= num_redes) {
            indice_nativo = 0;
        }
    }

    public static void cargarSiguienteNativo(ViewGroup contenedor) {
        siguientesNativo++;
        if (siguientesNativo <= 25) {
            aumentarNativo();

            int[] cascada = cascadaNativo;
            if (ipl != null && cascada != null) {
                ipl.cargarNativo(cascada[indice_nativo % cascada.length], contenedor);
            }
        }
    }

    /**
     * Same cycle as cargarBanner, for rewarded ads.
     */
    public static void cargarIncentivado() {
        siguientesIncentivado = 0;
        indice_incentivado = -1;
        cargarSiguienteIncentivado();

    }

    private static void aumentarIncentivado() {
        indice_incentivado++;
        if (indice_incentivado >= num_redes) {
            indice_incentivado = 0;
        }

    }

    public static void cargarSiguienteIncentivado() {
        siguientesIncentivado++;
        if (siguientesIncentivado <= 25) {
            aumentarIncentivado();
            int[] cascada = cascadaIncentivado;
            if (ipl != null && cascada != null) {
                ipl.cargarIncentivado(cascada[indice_incentivado % cascada.length]);
            }
        }
    }


    /**
     * Callbacks the host implements to load an ad from network number red; this class gets no
     * result back from them.
     */
    interface inPubliListener {
        void cargarBanner(int red, ViewGroup contenedor);

        void cargarInter(int red);

        void cargarNativo(int red, ViewGroup contenedor);

        void cargarIncentivado(int red);

    }

    /**
     * Replaces the container's content with a WebView showing a house banner. A non-empty
     * banner_especifico wins; otherwise entries are read from the catalogue starting at
     * indice_ads_banner, skipping empty ones. A missing entry or a null config gives the default
     * page.
     */
    public static void cargarBannerNuestro(ViewGroup contenedor, Activity activity) {


        contenedor.removeAllViews();
        WebView webView = new WebView(activity);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        try {
            String url = "";
            if (!datos.getString("banner_especifico").equals("")) {
                url = datos.getString("banner_especifico");
            }

            while (url.equals("")) {

                // For example, index 4 reads banners "4" and leaves 5; index 9 reads "9" and wraps
                // to 0.
                url = datosAdsNuestros.getJSONObject("banners").getString(indice_ads_banner + "");
                indice_ads_banner++;
                if (indice_ads_banner > 9) {
                    indice_ads_banner = 0;
                }

            }

            // Catalogue values are page paths relative to htmls/.
            webView.loadUrl(URL_BASE + "htmls/" + url);

        } catch (Exception e) {
            webView.loadUrl(URL_BASE + "htmls/" + PREFIJO_PLATAFORMA + "banner-default.html");
        }
        contenedor.addView(webView);
    }

    /**
     * Does nothing when offline; otherwise picks a page the same way as the banner, from "inters"
     * wrapping after entry 9, and opens InInterstitial with it in the "url" extra.
     */
    public static void cargarInterNuestro(Activity activity) {

        if (isOnline(activity)) {
            String interlink;
            try {
                interlink = "";
                if (!datos.getString("inter_especifico").equals("")) {
                    interlink = datos.getString("inter_especifico");
                }

                while (interlink.equals("")) {
                    interlink = datosAdsNuestros.getJSONObject("inters").getString(indice_ads_inter + "");
                    indice_ads_inter++;
                    if (indice_ads_inter > 9) {
                        indice_ads_inter = 0;
                    }
                }

                interlink = URL_BASE + "htmls/" + interlink;


            } catch (Exception e) {
                interlink = URL_BASE + "htmls/" + PREFIJO_PLATAFORMA + "inter-default.html";
            }

            Intent intent = new Intent(activity, InInterstitial.class);
            intent.putExtra("url", interlink);
            activity.startActivity(intent);
        }

    }

    /**
     * Native entries rotate through "0" to "3" only, and this WebView enables JavaScript and
     * script-opened windows, unlike the banner's.
     */
    public static void cargarNativoNuestro(ViewGroup contenedor, Activity activity) {

        contenedor.removeAllViews();
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        try {
            String url = "";
            if (!datos.getString("nativo_especifico").equals("")) {
                url = datos.getString("nativo_especifico");
            }

            while (url.equals("")) {

                url = datosAdsNuestros.getJSONObject("nativos").getString(indice_ads_nativo + "");
                indice_ads_nativo++;
                if (indice_ads_nativo > 3) {
                    indice_ads_nativo = 0;
                }

            }

            webView.loadUrl(URL_BASE + "htmls/" + url);

        } catch (Exception e) {
            webView.loadUrl(URL_BASE + "htmls/" + PREFIJO_PLATAFORMA + "nativo-default.html");
        }
        contenedor.addView(webView);
    }

    /**
     * Same flow as cargarInterNuestro, using incentivado_especifico, "incentivados" entries 0 to 3
     * and the incentivado default page.
     */
    public static void cargarIncentivadoNuestro(Activity activity) {
        if (isOnline(activity)) {
            String interlink;
            try {
                interlink = "";
                if (!datos.getString("incentivado_especifico").equals("")) {
                    interlink = datos.getString("incentivado_especifico");
                }

                while (interlink.equals("")) {
                    interlink = datosAdsNuestros.getJSONObject("incentivados").getString(indice_ads_incentivado + "");
                    indice_ads_incentivado++;
                    if (indice_ads_incentivado > 3) {
                        indice_ads_incentivado = 0;
                    }
                }

                interlink = URL_BASE + "htmls/" + interlink;


            } catch (Exception e) {
                interlink = URL_BASE + "htmls/" + PREFIJO_PLATAFORMA + "incentivado-default.html";
            }

            Intent intent = new Intent(activity, InInterstitial.class);
            intent.putExtra("url", interlink);
            activity.startActivity(intent);
        }
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    public static boolean isOnline(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

}
