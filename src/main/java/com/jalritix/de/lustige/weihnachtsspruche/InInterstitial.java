/*
 * Full-screen activity that shows a web page as an interstitial ad. The page comes from the "url"
 * extra of the starting Intent and is loaded into a WebView that fills a FrameLayout. A vertical
 * overlay is added on top of it, with a close icon in the top 5% of the height and an empty spacer
 * below. Tapping the icon finishes the activity.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

public class InInterstitial extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout fl = new FrameLayout(this);
        fl.setBackgroundColor(Color.RED);
        setContentView(fl);
        
        WebView wv = new WebView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT, Gravity.CENTER);
        wv.setLayoutParams(lp);

    	Bundle parametros = this.getIntent().getExtras();
    	// The starting Intent must carry a "url" extra; it is loaded as given.
    	String url = parametros.getString("url");

        wv.loadUrl(url);

        // The WebView is added first, so the overlay added at the end is drawn above it.
        fl.addView(wv);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT);

        ll.setLayoutParams(lp);
        ImageView iv = new ImageView(this);
        iv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Zero height with weights 5 and 95 splits the overlay's height; on a 1000 px tall screen,
        // the icon row gets 50 px and the spacer gets 950 px.
        LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		0, 5);
        
        iv.setLayoutParams(lpll);
        View v = new View(this);
        lpll = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		0, 95);
        v.setLayoutParams(lpll);
        
        ll.addView(iv);
        ll.addView(v);
        // FIT_END scales the icon into its row and aligns it to the end, toward the top-right
        // corner.
        iv.setScaleType(ScaleType.FIT_END);
        
        iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Finishing returns the user to the activity that opened this ad.
				 InInterstitial.this.finish();
			}
		});
        fl.addView(ll);
        
        
	}

}
