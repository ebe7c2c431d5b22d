/*
 * Robolectric test that the skin setting screen's download button starts an ACTION_VIEW intent for
 * the skin app's market page. The intent is read from the application's queue of started
 * activities.
 */
package cn.com.jalrenia.island.skin;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.jalrenia.island.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinSettingTest {

    /** Job 6: the download button opens the store page of the skin app. */
    @Test
    public void downloadOpensStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        SkinSetting s = Robolectric.buildActivity(SkinSetting.class).setup().get();
        s.findViewById(R.id.skin_setting_download).performClick();
        // getNextStartedActivity returns the oldest intent not yet taken, which here is the only
        // one.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=cn.com.jalrenia.skin", store.getDataString());
    }
}
