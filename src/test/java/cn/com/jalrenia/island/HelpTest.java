/*
 * Starts Help with a help_url extra and checks that its WebView was asked to load exactly that
 * address.
 */
package cn.com.jalrenia.island;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.jalrenia.island.util.Constant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void loadsGivenUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Help.class)
                .putExtra("help_url", Constant.HELP_URL_QA);
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        WebView web = help.findViewById(R.id.help_webview);
        // The WebView shadow records the last URL passed to it for loading, so no page is actually
        // fetched.
        assertEquals(Constant.HELP_URL_QA, shadowOf(web).getLastLoadedUrl());
    }
}
