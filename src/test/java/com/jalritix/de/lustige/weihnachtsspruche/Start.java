/*
 * Brings the app up the way a launcher would, but inside Robolectric, and shows what ends up on
 * screen. The server has to be running before the activity is built, because the ad threads
 * download during creation. Those threads are joined and their UI work run before the views are
 * printed and the window is drawn into a PNG. The server is stopped in finally even when a step
 * fails.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: brings the app up under Robolectric from the manifest's launcher activity,
 * with the ad server stand-in serving stubs/adserver/muestra, prints the views on screen and writes
 * target/start.png. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The port comes from URL_BASE so the app's requests reach this server; a port already in
        // use makes start throw before the try.
        HttpServer server = AdServer.start(new File("stubs/adserver/muestra"), new URL(InPubli.URL_BASE).getPort());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // setPackage limits the match to this app's own launcher activity.
            final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
            // asSubclass throws ClassCastException if the resolved class is not an Activity.
            final Class<? extends Activity> clase = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            System.out.println("Launcher activity: " + clase.getName() + ", ad server: " + InPubli.URL_BASE);
            final Activity[] activity = new Activity[1];
            AdServerRule.awaitThreads(new Runnable() {
                @Override
                public void run() {
                    // Building inside awaitThreads lets the ad threads started during creation
                    // finish before the screen is read.
                    activity[0] = Robolectric.buildActivity(clase, launcher).setup().get();
                }
            });
            // Runs the UI work those threads posted, so the downloaded ads are on screen.
            shadowOf(activity[0].getMainLooper()).idle();
            System.out.println("Ad config: " + activity[0].getSharedPreferences("InPubli", 0).getString("json", ""));
            View root = activity[0].getWindow().getDecorView();
            imprimir(root);
            // The bitmap takes the laid-out size of the decor view, and NATIVE graphics let the
            // draw produce real pixels.
            Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bm));
            FileOutputStream out = new FileOutputStream("target/start.png");
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen written to target/start.png");
        } finally {
            // Frees the port even when a step threw, so a later run can bind it.
            server.stop(0);
        }
    }

    private static void imprimir(View v) {
        // Views without an id are not printed, but their children are still walked.
        if (v.getId() != View.NO_ID && v.getResources() != null) {
            try {
                System.out.println("View on screen: " + v.getResources().getResourceName(v.getId()) + " (" + v.getClass().getSimpleName() + ")");
            } catch (Exception e) {
                // A framework id without a name.
            }
        }
        // Depth-first, so the printed order follows the view tree.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
