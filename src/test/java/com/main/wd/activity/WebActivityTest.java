/*
 * Opens WebActivity with a URL under its companion's extra key. A usable URL is loaded into a
 * WebView added as the first child of view_group, and the URL's title query parameter becomes the
 * toolbar title. An empty URL instead shows an error toast, finishes the screen and adds no
 * WebView.
 */
package com.main.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.main.wd.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static WebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.Companion.getExtraKey(), url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlUnderItsTitleAndBackCloses() {
        String url = "http://127.0.0.1:1/docs/help.html?title=Help";
        WebActivity a = open(url);
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.view_group)).getChildAt(0);
        // The WebView shadow only records the loaded URL; nothing is fetched.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Help", ((TextView) a.findViewById(R.id.txt_top_center)).getText().toString());
        a.findViewById(R.id.view_top_start).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyUrlToastsAndCloses() {
        WebActivity a = open("");
        assertEquals("系统出错", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // A child count of zero shows that the WebView was never added.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.view_group)).getChildCount());
    }
}
