/*
 * Runs the LiveScore screen against a local HttpServer. Before each test the server's address is
 * written into Constant.LIVESCORE_URL so the screen's fetches go to it, and the server is stopped
 * after each test. open builds the screen and waits through TestServer.await until the loading
 * panel is hidden; tapRow clicks a match row, allowing for the list's single header view. The
 * tests cover listing matches and sending a tapped one to the island, the empty-list panel and
 * pull to reload, load failures and the offline toast, and the rule that after the first match
 * only a VIP may pick another.
 */
package cn.com.jalrenia.island.livescore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import cn.com.jalrenia.island.Controls;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.TestServer;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.widget.pulltorefresh.P2refreshListView;
import standin.LiveScoreSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveScoreTest {
    Application app = RuntimeEnvironment.getApplication();
    HttpServer site;

    @Before
    public void startSite() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // to build the URL.
        site = LiveScoreSite.start(0);
        // LIVESCORE_URL is a static field, so any test that points it at another server changes it
        // for every later fetch until it is set again.
        Constant.LIVESCORE_URL = "http://127.0.0.1:" + site.getAddress().getPort();
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    /** Opens the screen and waits until its first load is over. */
    LiveScore open() throws Exception {
        LiveScore screen = Robolectric.buildActivity(LiveScore.class).setup().get();
        View loading = screen.findViewById(R.id.livescore_loading_ll);
        // A hidden loading panel marks the first load as over, whether it succeeded or failed, so
        // callers can assert on the result right away.
        TestServer.await(() -> loading.getVisibility() == View.GONE);
        return screen;
    }

    void tapRow(LiveScore screen, int row) {
        P2refreshListView list = screen.findViewById(R.id.livescore_ptrlv);
        // The adapter position is row + 1 because of the header, and the child index also
        // subtracts the first visible position: with nothing scrolled, row 0 is child 1, position
        // 1, id 0.
        list.performItemClick(list.getChildAt(row + 1 - list.getFirstVisiblePosition()), row + 1, row);
    }

    @Test
    public void listsMatchesAndPutsTappedOneOnIsland() throws Exception {
        LiveScore screen = open();
        P2refreshListView list = screen.findViewById(R.id.livescore_ptrlv);
        assertEquals(1, list.getHeaderViewsCount());
        // six matches today, the one still to come has no score yet
        assertEquals(5, list.getAdapter().getCount() - 1);
        LiveScoreEntry first = LiveScore.livescore_adapter.getList().get(0);
        TextView home = list.getChildAt(1).findViewById(R.id.livescore_homeTeam);
        assertEquals(first.getHomeTeam(), home.getText().toString());

        tapRow(screen, 0);
        // The add broadcast arrives later than the tap, so the test waits for it before reading
        // its extras.
        TestServer.await(() -> Controls.lastBroadcast(app, "from_livescore_service") != null);
        Intent add = Controls.lastBroadcast(app, "from_livescore_service");
        assertEquals("add", add.getStringExtra("status"));
        assertEquals(first.getHomeTeam(), add.getStringExtra("homeTeam"));
        assertEquals(first.getScore(), add.getStringExtra("score"));
        assertEquals(first.getLink(), add.getStringExtra("link"));
        // The match link is expected to be built from the current LIVESCORE_URL, which is why the
        // URL must be set before the screen loads.
        assertTrue(first.getLink().startsWith(Constant.LIVESCORE_URL + "/live/detail-"));
        assertNotNull(add.getByteArrayExtra("homeTeamLogo"));
        assertNotNull(add.getByteArrayExtra("guestTeamLogo"));
        assertEquals(app.getString(R.string.livescore_set_success), ShadowToast.getTextOfLatestToast());
        // After the first successful pick, LIVESCORE_FIRST is stored as false; the last test sets
        // this directly to reach the VIP-only branch.
        assertEquals("false", T.getSP(app, "LIVESCORE_FIRST", "livescore_first", "true"));
    }

    @Test
    public void emptyListShowsPanelAndPullReloads() throws Exception {
        // A second server returns a page whose list is empty, so the first load finds no matches
        // and the empty panel is shown.
        HttpServer empty = HttpServer.create(new InetSocketAddress(0), 0);
        empty.createContext("/", ex -> {
            byte[] page = "<html><body><div id=\"app\"><ul></ul></div></body></html>".getBytes();
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        empty.start();
        Constant.LIVESCORE_URL = "http://127.0.0.1:" + empty.getAddress().getPort();
        LiveScore screen = open();
        empty.stop(0);
        View none = screen.findViewById(R.id.livescore_null_ll);
        assertEquals(View.VISIBLE, none.getVisibility());

        // Pointing the URL back at the full site before pulling makes the reload find the matches
        // and hide the empty panel.
        Constant.LIVESCORE_URL = "http://127.0.0.1:" + site.getAddress().getPort();
        P2refreshListView list = screen.findViewById(R.id.livescore_ptrlv);
        long t = SystemClock.uptimeMillis();
        // A down at y 10, a move to y 400 and an up, spread over 200 ms, form the pull-down
        // gesture the list is expected to turn into a reload.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
        TestServer.await(() -> list.getAdapter().getCount() > 1);
        assertEquals(5, list.getAdapter().getCount() - 1);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void failedLoadAndOfflineToast() throws Exception {
        // a match page that can't be fetched ends the loading with the error toast
        LiveScore listed = open();
        // Stopping the site after the list has loaded makes the tapped match's page fetch fail,
        // which must end loading with the list_error toast and send no broadcast.
        site.stop(0);
        tapRow(listed, 0);
        View loading = listed.findViewById(R.id.livescore_loading_ll);
        TestServer.await(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(app.getString(R.string.list_error), ShadowToast.getTextOfLatestToast());
        assertNull(Controls.lastBroadcast(app, "from_livescore_service"));

        // Clearing recorded toasts ensures the next list_error comes from opening the screen
        // against the stopped site, not from the earlier tap.
        ShadowToast.reset();
        open();
        assertEquals(app.getString(R.string.list_error), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the screen must show network_error and still hide the
        // loading panel.
        shadowOf(cm).setActiveNetworkInfo(null);
        LiveScore screen = open();
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.livescore_loading_ll).getVisibility());
    }

    @Test
    public void afterFirstMatchOnlyVipMayPickAnother() throws Exception {
        // With the first pick marked as used, a non-VIP tap must give the trial-over toast and
        // open AccountCenter, leaving the loading panel hidden.
        T.putSP(app, "LIVESCORE_FIRST", "livescore_first", "false");
        LiveScore screen = open();
        tapRow(screen, 1);
        assertEquals(app.getString(R.string.try_over_toast_livescore), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, screen.findViewById(R.id.livescore_loading_ll).getVisibility());

        // Once the user is a VIP, the same row can be picked: the broadcast carries row 1's guest
        // team and no further activity is started.
        T.putSP(app, "IS_VIP", "is_vip", "true");
        tapRow(screen, 1);
        TestServer.await(() -> Controls.lastBroadcast(app, "from_livescore_service") != null);
        assertEquals(LiveScore.livescore_adapter.getList().get(1).getGuestTeam(),
                Controls.lastBroadcast(app, "from_livescore_service").getStringExtra("guestTeam"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
