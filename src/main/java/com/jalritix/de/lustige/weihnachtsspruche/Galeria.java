/*
 * Full-screen gallery that lets the user swipe through 60 drawable images, named imagen1 to
 * imagen60, as Pagina fragments in a ViewPager. The adapter reports a huge page count and wraps
 * positions with a modulo, so swiping appears endless. The save button writes the current image to
 * external storage as a JPEG. The share button saves it the same way and then sends the file
 * through a chooser. Both buttons, and reaching page 60, ask InPubli for an interstitial, and home
 * and back both return to MenuIdiomas.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Galeria extends FragmentActivity {

	String lang;
	/**
	 * Number of distinct images; every page index is reduced modulo this value.
	 */
	int cantidad = 60;
	
	ViewPager vp;
	PagerAdapter pa;
	Common c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.principal);
		
		InPubli.cargarBanner(findViewById(R.id.banner));

		// Obtengo el idioma con el que iniciaron
    	Bundle parametros = this.getIntent().getExtras();
    	// The starting Intent must carry a "lang" extra; it is passed on to every page.
    	lang = parametros.getString("lang");

		// Llamo al ViewPager para hacer el swipe
        vp = findViewById(R.id.pager);

        pa = new Adapter(getSupportFragmentManager());
        vp.setAdapter(pa);

		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Finishing after starting MenuIdiomas keeps this gallery off the back stack.
                Intent i = new Intent(Galeria.this, MenuIdiomas.class);
                startActivity(i);
                finish();
			}
		});

        findViewById(R.id.guardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item = vp.getCurrentItem();
                // Example: pager position 125 gives 125 % 60 = 5, so image 6 is saved, the same
                // one the adapter shows at that position.
                item = (item % cantidad) + 1;
                guardarItem(item);
				// The interstitial is requested whether or not the save succeeded.
				InPubli.cargarInter();
            }
        });

        findViewById(R.id.compartir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item = vp.getCurrentItem();
                item = (item % cantidad) + 1;
                String ruta = guardarItem(item);
                // guardarItem returns "" when writing fails, so nothing is shared in that case.
                if (!ruta.equals("")) compartir(ruta);
				InPubli.cargarInter();
            }
        });
	}

    public void compartir (String nImg) {

        // Builds a file URI from the absolute path that guardarItem returned.
        Uri imagen = Uri.parse("file://"+nImg);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_STREAM, imagen);

        startActivity(Intent.createChooser(intent, "Share"));
    }

    private String RUTA_FOTOS;

    public String guardarItem (int n) {

        // Carpeta de fotos en el almacenamiento externo
        RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath()+"/"+getString(R.string.slug);

        File carpeta = new File(RUTA_FOTOS);

        if (!carpeta.exists()) {
            // mkdir creates only the last folder level, and its result is not checked; a failure
            // shows up later as an IOException.
            carpeta.mkdir();
        }
        // Looks up the drawable by its name, for example "imagen6" for n = 6.
        int resourceId = getResources().getIdentifier("imagen" + n, "drawable", getPackageName());
        Bitmap bm=BitmapFactory.decodeResource(getResources(), resourceId);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses into memory first, as a JPEG at quality 95, then writes the bytes to the file
        // below.
        bm.compress(Bitmap.CompressFormat.JPEG, 95, bytes);

        // The millisecond timestamp in the name keeps repeated saves from overwriting one another.
        String rutaFoto = RUTA_FOTOS+File.separator+"saved_"+ System.currentTimeMillis()+".jpg";
        String res = "";

        File f = new File(rutaFoto);
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // res holds the path only after the write and close both succeed; otherwise it stays
            // "".
            res = rutaFoto;
            Toast.makeText(this, "Picture saved!", Toast.LENGTH_LONG).show();
            // Esto es para que la galeria se actualice y se refleje la imagen que acabo de grabar
            MediaScannerConnection.scanFile(this,
                    new String[]{res},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }
        catch (IOException ex) {
            Toast.makeText(this, "Error saving picutre", Toast.LENGTH_LONG).show();
        }

        return res;

    }

    /**
     * Builds a new Pagina for each position, giving it the language, the image number from 1 to 60
     * and this activity.
     */
    private class Adapter extends FragmentStatePagerAdapter {
        public Adapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Pagina f = new Pagina();
            // Only position 60 itself triggers this, when the first wrap back to image 1 is built;
            // later wraps at 120, 180 and so on do not.
            if(position == cantidad) InPubli.cargarInter();
			// Example: position 60 maps to index 0, so image 1 is shown.
			position = position % cantidad;
            f.set(lang, position + 1, Galeria.this);
            return f;
        }
        @Override
        public int getCount() {
            // A very large count makes the pager feel endless; the modulo in getItem cycles the 60
            // images across it.
            return 99999;
        }
    }
	
	@Override
    public void onBackPressed() {
        // Back behaves like the home button: it opens MenuIdiomas and closes the gallery.
        Intent i = new Intent(this, MenuIdiomas.class);
        startActivity(i);
        finish();
	}
}
