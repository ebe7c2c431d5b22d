/*
 * Tests the Home launch screen under Robolectric, with TestServer serving a configuration built
 * from the key and value pairs each test passes. The first test checks the version label and waits
 * for the configuration to reach shared preferences. It then follows the start, privacy and
 * registration links. The second test shows the update dialog when the served value is above the
 * app's version code, and clicks its button on the dialog's own thread. The third removes the
 * active network and checks the no-network dialog. No server is started for that test.
 */
package com.talvelor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talvelor.activites.PermissionsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.jalrenia.island.Help;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.TestServer;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Context app = RuntimeEnvironment.getApplication();
    HttpServer server;

    @After
    public void stop() {
        // noNetworkShowsDialog starts no server, so the field can still be null here.
        if (server != null) server.stop(0);
    }

    /** Label, the server's config stored, and the three links. */
    @Test
    public void storesConfigAndOpensItsLinks() throws Exception {
        // Arguments alternate key and value. ad is served as true but expected to be stored as
        // false, so the stored AD is not a plain copy of that key.
        server = TestServer.start("channel", "http://127.0.0.1/dl", "ad", "true", "noadvalue", "1",
                "cpu_url", "http://127.0.0.1/cpu", "money_server_id", "3", "pid", "42", "value", "1");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("V1.0  @official", ((TextView) home.findViewById(R.id.jalrenia)).getText().toString());
        // The configuration is stored asynchronously, so the test waits for pid. The other keys
        // are then asserted at once, which assumes they are written no later than pid.
        TestServer.await(() -> "42".equals(T.getSP(app, "PID", "pid", "")));
        assertEquals("http://127.0.0.1/dl", T.getSP(app, "CHANNEL", "channel", ""));
        assertEquals("false", T.getSP(app, "AD", "ad", ""));
        assertEquals("http://127.0.0.1/cpu", T.getSP(app, "CPU_URL", "cpu_url", ""));
        assertEquals("3", T.getSP(app, "MONEY_SERVER_ID", "money_server_id", ""));

        // The start button opens PermissionsActivity.
        home.findViewById(R.id.start).performClick();
        assertEquals(PermissionsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The privacy link opens Help and passes Constant.HELP_URL_QA as the help_url extra.
        home.findViewById(R.id.privacy).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        assertEquals(Constant.HELP_URL_QA, help.getStringExtra("help_url"));
        // The registration link starts an activity whose data is the site address asserted below.
        home.findViewById(R.id.beian).performClick();
        assertEquals("https://beian.miit.gov.cn", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** value above versionCode: the update dialog; "webpage" opens the server's channel. */
    @Test
    public void updateDialogWhenServerVersionIsNewer() throws Exception {
        // A served value of 2 is above the test app's version code, so the update dialog appears,
        // and its text ends with the served versionName.
        server = TestServer.start("value", "2", "versionName", "2.0", "channel", "http://127.0.0.1/dl");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The dialog is shown on Home's worker thread, which then loops on for its clicks.
        final Dialog[] shown = new Dialog[1];
        final Handler[] handler = new Handler[1];
        // A decor view's handler is non-null only while the view is attached. This loop therefore
        // waits until the dialog is really shown, and also captures the looper it runs on.
        TestServer.await(() -> {
            shown[0] = ShadowDialog.getLatestDialog();
            handler[0] = shown[0] == null ? null : shown[0].getWindow().getDecorView().getHandler();
            return handler[0] != null;
        });
        final Dialog dialog = shown[0];
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_update_txt)).getText().toString().endsWith("2.0"));

        // The dialog lives on Home's worker thread, so the click is posted to a handler on that
        // thread's looper instead of being performed from the test thread.
        final Looper looper = handler[0].getLooper();
        new Handler(looper).post(() -> dialog.findViewById(cn.carbs.android.library.R.id.btn_no).performClick());
        // dismissing the dialog ends the worker thread's looper, and the thread with it
        looper.getThread().join(5000);
        // The worker thread must have finished within five seconds, which proves its looper quit
        // when the dialog was dismissed.
        assertFalse(looper.getThread().isAlive());
        assertFalse(dialog.isShowing());
        // The button tapped above opens the served channel address.
        assertEquals("http://127.0.0.1/dl", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void noNetworkShowsDialog() {
        // A null active network makes Home treat the device as offline, so the dialog appears
        // during setup with no server running.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Home.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit button dismisses the dialog.
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
    }
}
