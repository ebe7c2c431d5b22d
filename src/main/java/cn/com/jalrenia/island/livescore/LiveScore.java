/*
 * Shows live score entries in a pull-to-refresh list, keeping its views, list, service and chosen
 * match in static fields shared with a static Handler. onCreate calls genLiveScore, which makes a
 * LiveScoreService; the service fetches on a background thread and posts codes back to
 * handlerLiveScore: 1 fills the list, 2 shows the empty view, 3 shows an error, 4 ends load-more,
 * 5 carries a tapped match. A permitted tap loads the match page for both team logos, and
 * genLiveScoreNotif then broadcasts the match and clears the LIVESCORE_FIRST flag.
 */
package cn.com.jalrenia.island.livescore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.BitmapUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.widget.pulltorefresh.P2refreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LiveScore extends Activity {
    static Tuotuoapp app;
    public static LiveScore self;
    public static P2refreshListView livescore_ptrlv;
    public static LinearLayout livescore_loading_ll;
    public static LinearLayout livescore_null_ll;
    public static String type = "";
    public static int curPageNo = 0;
    public static int myPageCount = 1;
    public static List<LiveScoreEntry> liveScoreList;
    static LiveScoreService lss;
    public static LiveScoreAdapter livescore_adapter;
    public static LiveScoreEntry cur_livescore;
    public static Bitmap homeLogoBmp,guestLogoBmp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livescore);
        // self must be set before genLiveScore runs; the service, toasts and listeners in the
        // static methods all use it.
        self = this;
        app = (Tuotuoapp) this.getApplication();
        // 设置状态栏颜色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        livescore_ptrlv = (P2refreshListView) findViewById(R.id.livescore_ptrlv);
        // Load-more stays off, since the service parses only page 0 and answers any later page
        // with code 4.
        livescore_ptrlv.setCanLoadMore(false);
        livescore_loading_ll = (LinearLayout) findViewById(R.id.livescore_loading_ll);
        livescore_null_ll = (LinearLayout) findViewById(R.id.livescore_null_ll);
        // Page 0 makes the service parse the entries instead of replying with code 4.
        genLiveScore(0);
    }

    /**
     * Installs the refresh listener, resets liveScoreList and builds a new service bound to
     * handlerLiveScore before fetching. With no network it hides the loading view and shows a
     * toast, leaving the adapter as it was.
     */
    public static void genLiveScore(final int pageNo) {
        livescore_ptrlv.setOnRefreshListener(new P2refreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                livescore_ptrlv.setCanLoadMore(false);
                livescore_loading_ll.setVisibility(View.GONE);
                // A refresh restarts at page 0 with action "init", so its result replaces the
                // whole list.
                curPageNo = 0;
                lss.getLiveScoreFromNet(type, 0, "init");
            }
        });
        livescore_loading_ll.setVisibility(View.VISIBLE);
        liveScoreList = new ArrayList<LiveScoreEntry>();
        // Each call creates a new service, but every one reports to the same static handler.
        lss = new LiveScoreService(self, handlerLiveScore);
        if (!T.isNetworkAvailable(self)) {
            livescore_loading_ll.setVisibility(View.GONE);
            Toast.makeText(self, self.getString(R.string.network_error), Toast.LENGTH_LONG).show();
        } else {
            lss.getLiveScoreFromNet(type, pageNo, "init");
        }
    }

    /**
     * new Handler() binds to the looper of the thread that initializes this class.
     */
    static Handler handlerLiveScore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map<String, Object> map = (HashMap<String, Object>) msg.obj;
                    List<LiveScoreEntry> tList = (List<LiveScoreEntry>) map.get("tList");
                    String action = (String) map.get("action");
                    // The service sends the string "0", so T.intValue gives 0; 0 is also the
                    // fallback.
                    myPageCount = T.intValue((String) map.get("myPageCount"), 0);
                    livescore_loading_ll.setVisibility(View.GONE);
                    livescore_null_ll.setVisibility(View.GONE);
                    initLiveScore(tList, action);
                    livescore_ptrlv.setCanLoadMore(false);
                    break;
                case 2:
                    livescore_null_ll.setVisibility(View.VISIBLE);
                    livescore_loading_ll.setVisibility(View.GONE);
                    // Passing a fresh empty list with "init" replaces the adapter with an empty
                    // one and ends the pull refresh.
                    liveScoreList = new ArrayList<LiveScoreEntry>();
                    initLiveScore(liveScoreList, "init");
                    break;
                case 3:
                    livescore_loading_ll.setVisibility(View.GONE);
                    Toast.makeText(self, self.getString(R.string.list_error), Toast.LENGTH_LONG).show();
                    // Both completion calls run because the failure may come from either a refresh
                    // or a load-more.
                    livescore_ptrlv.onRefreshComplete();
                    livescore_ptrlv.onLoadMoreComplete();
                    break;
                case 4:
                    livescore_ptrlv.setCanLoadMore(false);
                    livescore_ptrlv.onLoadMoreComplete();
                    break;
                case 5:
                    // The tapped entry and its logos travel in the message, so a later tap does
                    // not mix into them.
                    Object[] match = (Object[]) msg.obj;
                    cur_livescore = (LiveScoreEntry) match[0];
                    homeLogoBmp = (Bitmap) match[1];
                    guestLogoBmp = (Bitmap) match[2];
                    genLiveScoreNotif();
                    break;
            }
        }
    };

    /**
     * With "init", tList is copied into liveScoreList, but the new adapter keeps tList itself, so
     * the two lists differ until a later append calls setList. Any other action appends to
     * liveScoreList and hands it to the existing adapter, which an earlier "init" must have
     * created. The item click listener is installed again on every call.
     */
    public static void initLiveScore(List<LiveScoreEntry> tList, String action) {
        if ("init".equals(action)) {
            liveScoreList.clear();
            liveScoreList.addAll(tList);
            livescore_adapter = new LiveScoreAdapter(self, tList, livescore_ptrlv);
            livescore_ptrlv.setAdapter(livescore_adapter);
            livescore_ptrlv.onRefreshComplete();
        } else {
            liveScoreList.addAll(tList);
            livescore_adapter.setList(liveScoreList);
            livescore_adapter.notifyDataSetChanged();
            livescore_ptrlv.onLoadMoreComplete();
        }
        livescore_ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                // Blocks only when LIVESCORE_FIRST is no longer "true" and IS_VIP is "false".
                // Example: first "false", vip "false" leads to the toast and AccountCenter; first
                // "true" goes on to load the match.
                if (!T.getSP(self, "LIVESCORE_FIRST", "livescore_first", "true").equals("true") && T.getSP(self, "IS_VIP", "is_vip", "false").equals("false")) {
                    Toast.makeText(self, R.string.try_over_toast_livescore, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(self, AccountCenter.class);
                    self.startActivity(intent);
                } else {
                    livescore_loading_ll.setVisibility(View.VISIBLE);
                    // Click positions run one ahead of the adapter list, so position 1 reads entry
                    // 0.
                    cur_livescore = livescore_adapter.getList().get(position - 1);
                    // The entry and link are copied into finals, so the thread works on this tap's
                    // match.
                    final LiveScoreEntry entry = cur_livescore;
                    final String link = cur_livescore.getLink();
                    new Thread() {
                        public void run() {
                            try {
                                // Runs off the main thread with a 30 s timeout. Results reach the
                                // UI through message 5, failures through message 3.
                                Document doc = Jsoup.connect(link).timeout(30000).get();
                                if (doc != null) {
                                    Elements son = doc.select("div.son");
                                    // Expects at least two div.son blocks, home then guest.
                                    // Otherwise the failure is reported with message 3.
                                    Element homediv = son.get(0);
                                    Element guestdiv = son.get(1);
                                    // Each logo URL is the data-src of the first img inside the
                                    // block's first div.team-logo. If either element is absent,
                                    // first() returns null, and the resulting exception becomes
                                    // message 3.
                                    String homeLogoUrl = homediv.select("div.team-logo").first().getElementsByTag("img").first().attr("data-src");
                                    String guestLogoUrl = guestdiv.select("div.team-logo").first().getElementsByTag("img").first().attr("data-src");
                                    // Both logos download on this thread before the result is
                                    // posted.
                                    Bitmap homeLogo = BitmapUtil.getImageBitmap(homeLogoUrl);
                                    Bitmap guestLogo = BitmapUtil.getImageBitmap(guestLogoUrl);
                                    handlerLiveScore.obtainMessage(5, new Object[]{entry, homeLogo, guestLogo}).sendToTarget();
                                }
                            } catch (Exception e) {
                                handlerLiveScore.sendEmptyMessage(3);
                                Log.i("TAG1", e.getMessage());
                            }
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Runs on the main thread after message 5 has set cur_livescore and both bitmaps. The action
     * is "from_livescore_service" plus the package name, so only receivers registered for that
     * exact string get it. The logos travel as byte arrays from BitmapUtil.
     */
    public static void genLiveScoreNotif() {
        Intent intent = new Intent("from_livescore_service" + self.getPackageName());
        intent.putExtra("status", "add");
        intent.putExtra("association", cur_livescore.getAssociation());
        intent.putExtra("time", cur_livescore.getTime());
        intent.putExtra("score", cur_livescore.getScore());
        intent.putExtra("homeTeam", cur_livescore.getHomeTeam());
        intent.putExtra("guestTeam", cur_livescore.getGuestTeam());
        intent.putExtra("link", cur_livescore.getLink());
        intent.putExtra("homeTeamLogo", BitmapUtil.getByteArrayFromBitmap(homeLogoBmp));
        intent.putExtra("guestTeamLogo", BitmapUtil.getByteArrayFromBitmap(guestLogoBmp));
        self.sendBroadcast(intent);
        livescore_loading_ll.setVisibility(View.GONE);
        Toast.makeText(self, R.string.livescore_set_success, Toast.LENGTH_LONG).show();
        // Once this flag is "false", later taps by users whose IS_VIP is "false" go to
        // AccountCenter instead.
        T.putSP(self, "LIVESCORE_FIRST", "livescore_first", "false");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishing on ACTION_DOWN and returning true stops the default back handling from also
        // running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
