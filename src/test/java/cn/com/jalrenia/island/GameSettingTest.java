/*
 * Clicks each row of the GameSetting screen and reads the activity it started from the
 * application's started-activity queue. The four rows in rows[] all open GameSettingDetail and
 * differ only in the "html" extra. Feedback opens Feedback. About's intent is then fed into a real
 * GameSettingDetail so that the rendered text can be checked.
 */
package cn.com.jalrenia.island;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.jalrenia.island.util.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameSettingTest {

    @Test
    public void rowsOpenTheirPages() {
        GameSetting screen = Robolectric.setupActivity(GameSetting.class);
        Application app = screen.getApplication();
        int[] rows = {R.id.setting_yonghuxieyi, R.id.setting_yingsi, R.id.setting_list_personal_info, R.id.setting_list_sdk_info};
        String[] pages = {Constant.yonghuxieyi, Constant.yinsi, Constant.list_personal_info_cn, Constant.list_sdk_info_cn};
        // rows[i] pairs with pages[i]; getNextStartedActivity takes each start off the queue, so
        // every iteration reads the intent its own click produced.
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(GameSettingDetail.class.getName(), next.getComponent().getClassName());
            assertEquals(pages[i], next.getStringExtra("html"));
        }

        screen.findViewById(R.id.setting_feedback).performClick();
        assertEquals(Feedback.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // "about" shows the app name, the version and the manifest's channel on the detail page
        screen.findViewById(R.id.setting_about).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        // Building GameSettingDetail from the captured intent lets the assertions read what the
        // screen renders from whatever extras the about row put there.
        GameSettingDetail detail = Robolectric.buildActivity(GameSettingDetail.class, about).setup().get();
        String shown = ((TextView) detail.findViewById(R.id.yinsi_html)).getText().toString();
        assertTrue(shown, shown.contains(app.getString(R.string.app_name)));
        assertTrue(shown, shown.contains("版本：V1.0 official"));
    }
}
