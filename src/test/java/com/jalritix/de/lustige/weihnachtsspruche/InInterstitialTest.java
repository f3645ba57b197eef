/*
 * Robolectric test that InInterstitial loads the page named by its "url" extra and that its close
 * icon ends the activity.
 */
package com.jalritix.de.lustige.weihnachtsspruche;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InInterstitialTest {

    @Test
    public void showsItsUrlAndTheCloseIconFinishesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InInterstitial.class).putExtra("url", "http://127.0.0.1/htmls/a.html");
        InInterstitial activity = Robolectric.buildActivity(InInterstitial.class, intent).setup().get();
        ViewGroup fl = activity.findViewById(android.R.id.content);
        // The content's single child holds the WebView first and, second, a group whose first
        // child is the close icon, as the indexes here read it.
        fl = (ViewGroup) fl.getChildAt(0);
        assertEquals("http://127.0.0.1/htmls/a.html", shadowOf((WebView) fl.getChildAt(0)).getLastLoadedUrl());
        ((ViewGroup) fl.getChildAt(1)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
