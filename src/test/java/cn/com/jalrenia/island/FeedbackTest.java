/*
 * Drives the Feedback screen by filling its two fields, clicking commit and reading the
 * feedback_error view, which carries the success text as well as each failure. The screen is built
 * once per test by the field initializer, so the calls within one test share its state.
 */
package cn.com.jalrenia.island;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private Feedback screen = Robolectric.setupActivity(Feedback.class);

    private String submit(String content, String phone) {
        ((EditText) screen.findViewById(R.id.feedback_content)).setText(content);
        ((EditText) screen.findViewById(R.id.feedback_phone)).setText(phone);
        screen.findViewById(R.id.feedback_commit).performClick();
        return ((TextView) screen.findViewById(R.id.feedback_error)).getText().toString();
    }

    @Test
    public void filledFormIsAccepted() {
        assertEquals("您的宝贵意见提交成功，我们已经接收到！", submit("希望增加更多主题", "13800000000"));
    }

    @Test
    public void firstFailedCheckIsShown() {
        assertEquals("意见内容不能为空", submit(" ", ""));
        assertEquals("联系手机不能为空", submit("希望增加更多主题", ""));
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The network message wins even though both fields are blank, so the network check runs
        // before the content check; the earlier " " case shows that whitespace-only content counts
        // as empty.
        assertEquals("无法连接网络，请检查网络。", submit("", ""));
    }
}
