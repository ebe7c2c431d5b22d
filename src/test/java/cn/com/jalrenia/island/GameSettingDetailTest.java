/*
 * Checks that GameSettingDetail renders the HTML passed in its "html" extra into the yinsi_html
 * text view, with the app name filled in.
 */
package cn.com.jalrenia.island;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.jalrenia.island.util.Constant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameSettingDetailTest {

    @Test
    public void showsHtmlWithAppName() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GameSettingDetail.class).putExtra("html", Constant.yinsi);
        GameSettingDetail detail = Robolectric.buildActivity(GameSettingDetail.class, intent).setup().get();
        String shown = ((TextView) detail.findViewById(R.id.yinsi_html)).getText().toString();
        assertTrue(shown.contains(app.getString(R.string.app_name)));
        // Besides containing the app name, the text must hold no $$$$$$$ marker and no '<', so the
        // markup is rendered rather than printed raw.
        assertFalse(shown.contains("$$$$$$$"));
        assertFalse(shown.contains("<"));
    }
}
