/*
 * Start screen that runs full-screen without a title and initialises Common. Two image buttons
 * open a house interstitial. The start button asks for storage and camera permissions, or skips
 * asking on older Android, and then opens Galeria with language "es".
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

public class MenuIdiomas extends Activity {
    String lang = "es";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.menu_idiomas);

        ImageView masapps = findViewById(R.id.moreapps);
        new Common().inicializar(this);
        masapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InPubli.cargarInterNuestro(MenuIdiomas.this);

            }
        });

        ImageView appday = findViewById(R.id.appday);
        appday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InPubli.cargarInterNuestro(MenuIdiomas.this);

            }
        });

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lang = "es";
                // Runtime permission requests exist from API 23; at API 22 and below they were
                // granted at install, so the gallery opens at once.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ActivityCompat.requestPermissions(MenuIdiomas.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                } else {
                    lanzarGaleria();
                }
            }
        });


    }

    public void lanzarGaleria() {
        Intent intent = new Intent(MenuIdiomas.this, Galeria.class);
        intent.putExtra("lang", lang);
        startActivity(intent);
        // finish removes the menu from the back stack, so Back from Galeria does not return here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first result, the storage permission, decides; the camera result and the
        // request code are not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            lanzarGaleria();
        } else {
            // On denial the screen stays open, and pressing start again asks once more.
            Toast.makeText(MenuIdiomas.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
