/*
 * Drives SplashActivity through its consent dialog and its start-up config fetch, then checks what
 * each path leaves in preferences and which activity it starts next. Tests that need a config
 * answer start a local HTTP server with TestServer.start, and its field/value pairs become the
 * answer. The server field lets stop() close that server after each test. The fetch runs off the
 * main thread, so tests wait with TestServer.await until the splash is finishing before they read
 * the next started activity.
 */
package cn.com.jalrenia.island;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talvelor.Home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that start a config server and null otherwise, which is why stop() checks
     * for null.
     */
    HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** First start: consent dialog with both links; allow stores the consent and the server's AD, then Home. */
    @Test
    public void firstStartConsentThenHome() throws Exception {
        // noadvalue 0 does not name the app's versionCode, so ad "true" is stored unchanged.
        server = TestServer.start("ad", "true", "noadvalue", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() runs create, start and resume, so the dialog is already showing; it must not be
        // cancelable, so Back cannot skip the choice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        TextView txt = dialog.findViewById(R.id.dialog_yingsi_txt);
        HashSet<String> opened = new HashSet<>();
        // Every clickable span must open GameSettingDetail; collecting the html extras in a set
        // checks that the two links open the two documents in either order.
        for (ClickableSpan link : ((Spanned) txt.getText()).getSpans(0, txt.length(), ClickableSpan.class)) {
            link.onClick(txt);
            // getNextStartedActivity removes the intent it returns, so each pass reads the one its
            // own click started.
            Intent detail = shadowOf(splash).getNextStartedActivity();
            assertEquals(GameSettingDetail.class.getName(), detail.getComponent().getClassName());
            opened.add(detail.getStringExtra("html"));
        }
        assertEquals(new HashSet<>(Arrays.asList(Constant.yonghuxieyi, Constant.yinsi)), opened);

        // btn_yes belongs to the dialog library's layout, not to this app's R.
        dialog.findViewById(cn.carbs.android.library.R.id.btn_yes).performClick();
        assertEquals("true", T.getSP(app, "IS_AGREE_YINGSI", "is_agree_yingsi", ""));
        // Consent is stored at once, but moving on to Home waits for the fetch on another thread,
        // so the test waits before checking Home and AD.
        TestServer.await(splash::isFinishing);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", T.getSP(app, "AD", "ad", ""));
    }

    @Test
    public void declineFinishesAndStoresNothing() {
        // No server is started, so the decline path must not depend on the config fetch.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(cn.carbs.android.library.R.id.btn_no).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", T.getSP(app, "IS_AGREE_YINGSI", "is_agree_yingsi", ""));
    }

    /** A second start shows no dialog and goes on to Home although no server answers; AD stays. */
    @Test
    public void secondStartWithoutServerGoesHome() throws Exception {
        // Stored consent makes the splash skip the dialog; AD "false" is the value that must
        // survive the failed fetch.
        T.putSP(app, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");
        T.putSP(app, "AD", "ad", "false");
        // Starting a server and stopping it at once points Constant.APP_SERVER_URL at a port
        // nobody listens on, so the fetch fails.
        TestServer.start().stop(0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        TestServer.await(splash::isFinishing);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("false", T.getSP(app, "AD", "ad", ""));
    }

    /** ad "true" turns ads off for the version the server names in noadvalue (versionCode 1). */
    @Test
    public void noAdForTheVersionNamedByServer() throws Exception {
        T.putSP(app, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");
        // Here noadvalue matches, so ad "true" is stored as "false".
        server = TestServer.start("ad", "true", "noadvalue", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.await(splash::isFinishing);
        assertEquals("false", T.getSP(app, "AD", "ad", ""));
    }
}
