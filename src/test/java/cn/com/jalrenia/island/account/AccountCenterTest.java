/*
 * Exercises AccountCenter from account display and VIP rules to plan choice, WeChat sign-in,
 * WeChat Pay and account removal. setUp points each WeChat and config URL in Constant at a local
 * HTTP server from WeChatServer, started fresh for each test; its static orders map holds the
 * orders it took. Parse is pointed at a local server, so accounts are real Parse objects, saved
 * remotely and pinned locally. Helpers pin an account, launch the activity and keep its controller
 * for pause/resume, and feed WeChat's answers by starting the entry activities. Work on other
 * threads is awaited through TestServer.await on a visible result.
 */
package cn.com.jalrenia.island.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.com.jalrenia.island.GameSettingDetail;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.TestServer;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.wxapi.WXEntryActivity;
import cn.com.jalrenia.island.wxapi.WXPayEntryActivity;
import cn.com.jalrenia.island.Controls;
import standin.WeChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AccountCenter as the trial gates open it. Needs the Parse server of tools/parse-server.sh on
 * 127.0.0.1:1337; the WeChat sign-in/pay stand-in runs per test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    /**
     * One day in milliseconds, used for expiry dates relative to now.
     */
    static final long DAY = TimeUnit.DAYS.toMillis(1);
    Application app = RuntimeEnvironment.getApplication();
    HttpServer wechat;
    /**
     * Controller of the most recent launch; the pay and login tests pause and resume through it,
     * so it must belong to the activity under test.
     */
    ActivityController<AccountCenter> controller;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, which is read back into the URLs below.
        wechat = WeChatServer.start(0);
        String base = "http://127.0.0.1:" + wechat.getAddress().getPort();
        Constant.WX_ACCESS_TOKEN_URL = base + "/sns/oauth2/access_token";
        Constant.WX_USERINFO_URL = base + "/sns/userinfo";
        Constant.WX_PAY_UNIFIEDORDER_URL = base + "/pay/unifiedorder";
        Constant.WX_PAY_ORDERQUERY_URL = base + "/pay/orderquery";
        // Launches get their config answer from the same server unless a test replaces this URL
        // through TestServer.start.
        Constant.APP_SERVER_URL = base + "/app/config";
        Constant.PARSE_SERVER_URL = "http://127.0.0.1:1337/parse/";
        // Parse is restarted so that it uses the URL just set.
        Controls.restartParse(app);
        // Only IS_FIRST_ASK_KEFU is preset. IS_FIRST_ASK_KEFU_PAY stays unset, so the first pay
        // tap in payOrdersAndWeChatsAnswerGrantsPlan takes its first-time path. The other pay
        // tests set that key to false themselves.
        sp("IS_FIRST_ASK_KEFU", "false");
    }

    @After
    public void tearDown() throws Exception {
        wechat.stop(0);
        // orders is static, so it is cleared to keep one test's orders out of the next.
        WeChatServer.orders.clear();
    }

    /** Job 1: no stored account shows the login panel; a pinned one shows nickname, level and expiry. */
    @Test
    public void showsLoginPanelOrStoredAccount() throws Exception {
        AccountCenter ac = launch();
        // Without ACCOUNT_ID the login panel shows, and IS_VIP is written as "false" rather than
        // left empty.
        assertEquals(View.VISIBLE, ac.account_info_login_ll.getVisibility());
        assertEquals(View.GONE, ac.account_info_detail_ll.getVisibility());
        assertEquals("false", sp("IS_VIP"));

        // vip 2 is the permanent level; head holds an image URL on the local host.
        account("vip", 2, "head", "http://127.0.0.1:1/head.png");
        AccountCenter shown = launch();
        // The stored account is loaded off the main thread; cur_local_account becomes non-null
        // once it is shown.
        TestServer.await(() -> shown.cur_local_account != null);
        assertEquals("岛民甲", shown.account_info_detail_nickname.getText().toString());
        assertEquals("等级：岛王", shown.account_info_detail_vip.getText().toString());
        assertEquals("到期日期：永久会员", shown.account_info_detail_expire.getText().toString());
        assertEquals("true", sp("IS_VIP"));
    }

    /** IS_VIP by status, vip and expireAt. */
    @Test
    public void vipRule() throws Exception {
        // Each row is vip, expireAt, expected level text, expected expiry text and expected
        // IS_VIP. vip 1 counts as VIP only while expireAt lies ahead; vip 0 and -1 never do,
        // whatever the date.
        Date later = new Date(System.currentTimeMillis() + DAY);
        Object[][] cases = {
                {1, later, "等级：岛主", "到期日期：" + T.format(later), "true"},
                {1, new Date(System.currentTimeMillis() - DAY), "等级：岛民", "到期日期：已过期", "false"},
                {0, later, "等级：岛民", "到期日期：未登岛", "false"},
                {-1, later, "等级：岛民", "到期日期：已注销", "false"},
        };
        // account() saves a new record and replaces ACCOUNT_ID, so each launch shows that row's
        // account.
        for (Object[] c : cases) {
            account("vip", c[0], "expireAt", c[1]);
            AccountCenter ac = launch();
            TestServer.await(() -> ac.cur_local_account != null);
            assertEquals(c[2], ac.account_info_detail_vip.getText().toString());
            assertEquals(c[3], ac.account_info_detail_expire.getText().toString());
            assertEquals(c[4], sp("IS_VIP"));
        }
        // a banned account (status != 0) is logged out, even a permanent VIP
        account("vip", 2, "status", 1);
        launch();
        // Logging out clears ACCOUNT_ID, so an empty ACCOUNT_ID is the wait condition.
        TestServer.await(() -> sp("ACCOUNT_ID").isEmpty());
        assertTrue(ShadowToast.showedToast("当前用户状态异常"));
        assertEquals("", sp("ACCOUNT_ID"));
        assertEquals("false", sp("IS_VIP"));
    }

    /** Job 2: plan taps, the agreement links and the config fetch. */
    @Test
    public void plansLinksAndConfig() throws Exception {
        // This server overrides setUp's config URL for this test only, and finally stops it even
        // when an assertion fails.
        HttpServer config = TestServer.start("channel", "huawei", "ad", "true", "noadvalue", "1",
                "cpu_url", "http://127.0.0.1/cpu", "pid", "1900000109");
        try {
            AccountCenter ac = launch();
            assertEquals(View.VISIBLE, ac.account_vip_money_2_rl.getVisibility());
            ac.account_vip_money_2_rl.performClick();
            // The tapped plan becomes cur_money_id, and its label turns white while the other
            // plan's turns gray.
            assertEquals(2, ac.cur_money_id);
            assertEquals(ac.getColor(R.color.white), text(ac.account_vip_money_2_rl, 1).getCurrentTextColor());
            assertEquals(ac.getColor(R.color.gray), text(ac.account_vip_money_1_rl, 0).getCurrentTextColor());
            ac.account_vip_money_1_rl.performClick();
            assertEquals(1, ac.cur_money_id);
            assertEquals(ac.getColor(R.color.white), text(ac.account_vip_money_1_rl, 2).getCurrentTextColor());

            // Span order matters: spans 0 and 1 of the login text open Constant.yonghuxieyi and
            // Constant.yinsi, and span 0 of account_huiyuanxieyi opens Constant.huiyuanxieyi.
            assertEquals(Constant.yonghuxieyi, openLink(ac, ac.account_info_login_yinsi, 0));
            assertEquals(Constant.yinsi, openLink(ac, ac.account_info_login_yinsi, 1));
            assertEquals(Constant.huiyuanxieyi, openLink(ac, ac.account_huiyuanxieyi, 0));

            // The fetch started at launch is asynchronous, so the test waits for PID before
            // reading the other fields from the same answer.
            TestServer.await(() -> "1900000109".equals(sp("PID")));
            assertEquals("1900000109", sp("PID"));
            assertEquals("huawei", sp("CHANNEL"));
            assertEquals("false", sp("AD")); // ad on, but not for this versionCode (noadvalue)
            assertEquals("http://127.0.0.1/cpu", sp("CPU_URL"));

            // MONEY_SERVER_ID "1" hides plan 2 on the next launch.
            sp("MONEY_SERVER_ID", "1");
            assertEquals(View.GONE, launch().account_vip_money_2_rl.getVisibility());
        } finally {
            config.stop(0);
        }
    }

    /** Job 3: WeChat's auth code reaches WXEntryActivity; onResume signs in and creates, later finds, the account. */
    @Test
    public void weChatLoginCreatesThenFindsAccount() throws Exception {
        AccountCenter ac = launch();
        // A new code on each run; sending the same code again below signs in as the same WeChat
        // user.
        String code = "code-" + System.nanoTime();
        fromWeChat(WXEntryActivity.class, authResp(code));
        // WXEntryActivity only stores the code; the sign-in itself happens in AccountCenter's
        // onResume.
        assertEquals(code, T.getSP(app, Constant.WX_TEMP_LOGIN_CODE, "wx_temp_login_code", ""));
        // Pausing and resuming calls onResume again, which picks up the stored code.
        controller.pause().resume();
        TestServer.await(() -> ac.cur_local_account != null);
        String id = sp("ACCOUNT_ID");
        ParseObject onServer = ParseQuery.getQuery(Constant.PARSE_SERVER_DB).get(id);
        String unionId = onServer.getString("unionId");
        assertTrue(unionId.startsWith("u"));
        assertEquals(ac.account_info_detail_nickname.getText().toString(), onServer.getString("nickName"));
        assertEquals("等级：岛民", ac.account_info_detail_vip.getText().toString());
        // The default "x" shows the code was cleared to an empty string, not merely absent.
        assertEquals("", T.getSP(app, Constant.WX_TEMP_LOGIN_CODE, "wx_temp_login_code", "x"));

        // log out, sign in again as the same WeChat user: the same account, no second record
        ac.account_logout_ll_logout.performClick();
        assertEquals("", sp("ACCOUNT_ID"));
        fromWeChat(WXEntryActivity.class, authResp(code));
        controller.pause().resume();
        TestServer.await(() -> !sp("ACCOUNT_ID").isEmpty());
        assertEquals(id, sp("ACCOUNT_ID"));
        // Exactly one record with this unionId: the second sign-in found the first account instead
        // of creating another.
        assertEquals(1, ParseQuery.getQuery(Constant.PARSE_SERVER_DB).whereEqualTo("unionId", unionId).count());
    }

    /** Login refusals: no WeChat; with WeChat the agreement box first; then the auth request goes to WeChat. */
    @Test
    public void loginNeedsWeChatAndAgreement() throws Exception {
        AccountCenter ac = launch();
        // Robolectric's package manager has no WeChat installed, so the tap is refused.
        ac.account_info_login_rl.performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The SDK's expected signature is read by reflection, so the installed package's signature
        // matches what the SDK checks for.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ac.account_info_login_rl.performClick();
        assertEquals("请先阅读并勾选同意协议", ShadowToast.getTextOfLatestToast());
        // While the agreement box is unchecked, nothing is started.
        assertEquals(null, shadowOf(ac).getNextStartedActivity());

        ac.account_info_login_cb.setChecked(true);
        ac.account_info_login_rl.performClick();
        // The auth request leaves as an activity start into WeChat's package, and its extras
        // rebuild the SendAuth.Req.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(toWeChat.getExtras()).scope);
    }

    /** Job 4: the first tap shows the guide only; then the order goes to WeChat Pay, and WeChat's success grants plan 1. */
    @Test
    public void payOrdersAndWeChatsAnswerGrantsPlan() throws Exception {
        // A merchant id is needed before any order; payRefusals covers the empty case.
        sp("PID", "1900000109");
        ParseObject account = account("vip", 0);
        AccountCenter ac = launch();
        TestServer.await(() -> ac.cur_local_account != null);
        // With IS_FIRST_ASK_KEFU_PAY unset, the first tap only shows the guide and stores "false";
        // no order is sent and the button stays enabled.
        ac.account_vip_pay_rl.performClick();
        assertEquals("false", sp("IS_FIRST_ASK_KEFU_PAY"));
        assertTrue(ac.account_vip_pay_rl.isEnabled());
        assertTrue(WeChatServer.orders.isEmpty());

        Map<String, String> order = order(ac);
        // No plan was tapped, so plan 1 is ordered, with total_fee 1990; it grants vip 2, while
        // plan 2 orders 990 and grants vip 1.
        assertEquals("1990", order.get("total_fee"));
        // The out_trade_no the server received is the one the app stored.
        assertEquals(order.get("out_trade_no"), T.getSP(app, Constant.WX_PAY_PARTNER_ORDER_ID, "wx_pay_partner_order_id", ""));
        paidInWeChat(order);
        TestServer.await(() -> "等级：岛王".equals(ac.account_info_detail_vip.getText().toString()));
        account.fetch();
        assertEquals(2, account.getInt("vip"));
        assertEquals(order.get("out_trade_no"), account.getString("orderId"));
        assertEquals("official", account.getString("channel"));
        assertEquals("true", sp("IS_VIP"));
        // The default "x" shows the prepay id was cleared after the grant.
        assertEquals("", T.getSP(app, Constant.WX_TEMP_PREPAY_ID, "wx_temp_prepay_id", "x"));
    }

    /** Pay refusals: not logged in, permanent VIP, timed VIP choosing plan 2, no merchant id. */
    @Test
    public void payRefusals() throws Exception {
        sp("IS_FIRST_ASK_KEFU_PAY", "false");
        // Without a login the tap is refused before any other check.
        launch().account_vip_pay_rl.performClick();
        assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());

        sp("PID", "1900000109");
        account("vip", 2);
        AccountCenter ac = launch();
        TestServer.await(() -> ac.cur_local_account != null);
        ac.account_vip_pay_rl.performClick();
        assertEquals("您已是尊贵的永久会员，无需再充值！", ShadowToast.getTextOfLatestToast());

        account("vip", 1, "expireAt", new Date(System.currentTimeMillis() + DAY));
        AccountCenter timed = launch();
        TestServer.await(() -> timed.cur_local_account != null);
        // A timed VIP (vip 1) may only buy plan 1; choosing plan 2 is refused.
        timed.account_vip_money_2_rl.performClick();
        timed.account_vip_pay_rl.performClick();
        assertEquals("您已是岛主，请选择更加尊贵的岛王进行充值！", ShadowToast.getTextOfLatestToast());

        // With plan 1 chosen, the level check passes and the empty PID is what gets refused.
        sp("PID", "");
        timed.account_vip_money_1_rl.performClick();
        timed.account_vip_pay_rl.performClick();
        assertEquals("商户号为空，请联系客服处理！", ShadowToast.getTextOfLatestToast());
        assertTrue(timed.account_vip_pay_rl.isEnabled());
        // The sleep gives any order request time to arrive, so an empty orders map means none was
        // sent rather than none yet.
        Thread.sleep(300);
        assertTrue(WeChatServer.orders.isEmpty());
    }

    /** Plan 2 adds 366 days: from now when expired, from expireAt when not. */
    @Test
    public void plan2GrantAddsAYear() throws Exception {
        sp("PID", "1900000109");
        sp("IS_FIRST_ASK_KEFU_PAY", "false");
        long now = System.currentTimeMillis();
        // Each row is starting vip, expireAt and the base the year is added to. An expired vip 1
        // gets now + 366 days; vip 0 with expireAt 5 days ahead gets expireAt + 366 days.
        long[][] cases = {{1, now - 10 * DAY, now}, {0, now + 5 * DAY, now + 5 * DAY}};
        for (long[] c : cases) {
            ParseObject account = account("vip", (int) c[0], "expireAt", new Date(c[1]));
            AccountCenter ac = launch();
            TestServer.await(() -> ac.cur_local_account != null);
            ac.account_vip_money_2_rl.performClick();
            Map<String, String> order = order(ac);
            assertEquals("990", order.get("total_fee"));
            paidInWeChat(order);
            TestServer.await(() -> "等级：岛主".equals(ac.account_info_detail_vip.getText().toString()));
            account.fetch();
            assertEquals(1, account.getInt("vip"));
            // A 60 s tolerance covers the time between reading now here and the grant.
            assertEquals(c[2] + 366 * DAY, account.getDate("expireAt").getTime(), 60000);
        }
    }

    /** queryOrder: an unpaid order grants nothing; once paid (test code only) the refresh grants the ordered plan. */
    @Test
    public void queryOrderRecoversPaidOrder() throws Exception {
        sp("PID", "1900000109");
        sp("IS_FIRST_ASK_KEFU_PAY", "false");
        ParseObject account = account("vip", 0);
        AccountCenter ac = launch();
        TestServer.await(() -> ac.cur_local_account != null);
        // Plan 2 is ordered, then plan 1 is reselected; the grant must follow the ordered plan
        // (vip 1), not the current choice.
        ac.account_vip_money_2_rl.performClick();
        Map<String, String> order = order(ac);
        ac.account_vip_money_1_rl.performClick();

        // Tapping the level refreshes the account and queries the order; while it is unpaid, only
        // the refresh toast appears.
        ac.account_info_detail_vip_ll.performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户信息已刷新。\n如有会员问题，联系下方客服处理。", ShadowToast.getTextOfLatestToast());
        assertEquals("等级：岛民", ac.account_info_detail_vip.getText().toString());

        // The map comes straight from WeChatServer.orders, so this marks the order paid on the
        // server.
        order.put("trade_state", "SUCCESS");
        ac.account_info_detail_vip_ll.performClick();
        TestServer.await(() -> "等级：岛主".equals(ac.account_info_detail_vip.getText().toString()));
        account.fetch();
        assertEquals(1, account.getInt("vip"));
        assertEquals("true", sp("IS_VIP"));

        // the order is used up: another account on this device gets nothing from it
        account("vip", 0);
        AccountCenter other = launch();
        TestServer.await(() -> other.cur_local_account != null);
        // Reset so the wait below sees this refresh's toast, not an earlier one.
        ShadowToast.reset();
        other.account_info_detail_vip_ll.performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, other.cur_local_account.getInt("vip"));
    }

    /** Job 5: refresh, contact us (dialog once), log out, delete the account. */
    @Test
    public void refreshContactLogoutDelete() throws Exception {
        ParseObject account = account("vip", 2);
        AccountCenter ac = launch();
        TestServer.await(() -> ac.cur_local_account != null);
        ac.account_info_detail_vip_ll.performClick();
        assertEquals("用户信息已刷新。\n如有会员问题，联系下方客服处理。", ShadowToast.getTextOfLatestToast());

        ac.account_contactus_ll.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yes stores IS_CONTACT_US; the toast follows because the WeChat here lacks online
        // support.
        dialog.findViewById(cn.carbs.android.library.R.id.btn_yes).performClick();
        assertEquals("true", sp("IS_CONTACT_US"));
        assertEquals("当前微信版本不支持在线客服", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ac.account_contactus_ll.performClick();
        // The second tap opens no new dialog: the latest dialog is still the same object.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("当前微信版本不支持在线客服", ShadowToast.getTextOfLatestToast());

        ac.account_logout_ll_logout.performClick();
        assertEquals("退出登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp("ACCOUNT_ID"));
        assertEquals("false", sp("IS_VIP"));
        assertEquals(View.VISIBLE, ac.account_info_login_ll.getVisibility());
        // The local datastore may be emptied after logout returns, hence the wait.
        TestServer.await(() -> ParseQuery.getQuery(Constant.PARSE_SERVER_DB).fromLocalDatastore().count() == 0);
        assertEquals(0, ParseQuery.getQuery(Constant.PARSE_SERVER_DB).fromLocalDatastore().count());

        // Re-pinning and restoring ACCOUNT_ID logs in again without going through WeChat.
        account.pin();
        sp("ACCOUNT_ID", account.getObjectId());
        AccountCenter again = launch();
        TestServer.await(() -> again.cur_local_account != null);
        again.account_logout_ll_del.performClick();
        // On this dialog btn_no is the button that goes ahead with the deletion.
        ShadowDialog.getLatestDialog().findViewById(cn.carbs.android.library.R.id.btn_no).performClick();
        TestServer.await(() -> sp("ACCOUNT_ID").isEmpty());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        account.fetch();
        assertEquals(-1, account.getInt("vip"));
    }

    /**
     * setup() runs create, start and resume; the controller is kept for later pause/resume.
     */
    AccountCenter launch() {
        controller = Robolectric.buildActivity(AccountCenter.class).setup();
        return controller.get();
    }

    /** An account saved on the server and pinned as after a login, with the given fields. */
    ParseObject account(Object... fields) throws Exception {
        // Defaults are a unique unionId, a nickname and expireAt set to now; fields, given as
        // name, value pairs, overwrite them.
        ParseObject account = new ParseObject(Constant.PARSE_SERVER_DB);
        account.put("unionId", "u" + System.nanoTime());
        account.put("nickName", "岛民甲");
        account.put("expireAt", new Date());
        for (int i = 0; i < fields.length; i += 2) {
            account.put((String) fields[i], fields[i + 1]);
        }
        // Saving first gives the account an objectId; pinning lets the activity find it locally,
        // and ACCOUNT_ID points the app at it.
        account.save();
        account.pin();
        sp("ACCOUNT_ID", account.getObjectId());
        return account;
    }

    /** Taps pay and returns the order the WeChat Pay stand-in took. */
    Map<String, String> order(AccountCenter ac) throws Exception {
        // Clearing the orders and the stored order id first lets the wait tell this order from an
        // earlier one.
        WeChatServer.orders.clear();
        T.putSP(app, Constant.WX_PAY_PARTNER_ORDER_ID, "wx_pay_partner_order_id", "");
        ac.account_vip_pay_rl.performClick();
        TestServer.await(() -> !T.getSP(app, Constant.WX_PAY_PARTNER_ORDER_ID, "wx_pay_partner_order_id", "").isEmpty());
        // Exactly one order must have reached the server from this tap.
        assertEquals(1, WeChatServer.orders.size());
        return WeChatServer.orders.values().iterator().next();
    }

    /** The user pays in WeChat: the order is paid and WeChat answers WXPayEntryActivity; the app comes back. */
    void paidInWeChat(Map<String, String> order) throws Exception {
        // The order is marked paid before WeChat answers, so a query made on the answer already
        // sees SUCCESS.
        order.put("trade_state", "SUCCESS");
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = order.get("prepay_id");
        // The answer names the prepay id the server returned for this order.
        fromWeChat(WXPayEntryActivity.class, resp);
        // Coming back to AccountCenter runs onResume, which acts on the answer.
        controller.pause().resume();
    }

    static SendAuth.Resp authResp(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return resp;
    }

    /** Starts the entry activity with the intent WeChat sends back (token, checksum, the answer's bundle). */
    void fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + Constant.WX_APP_ID;
        int sdk = 638058496;
        // The extras copy WeChat's return intent; the checksum comes from the SDK's own routine
        // over content, sdk version and package, so the SDK accepts the intent.
        Intent intent = new Intent(app, entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        // Entry activities finish right after handling the answer; one still running fails this
        // assertion.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
    }

    String openLink(AccountCenter ac, TextView view, int index) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[index].onClick(view);
        // Only the span's onClick is called, so this reads the intent it started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameSettingDetail.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("html");
    }

    static TextView text(RelativeLayout plan, int index) {
        // Each plan layout keeps its labels in a LinearLayout as its second child, and index picks
        // one label in it.
        return (TextView) ((LinearLayout) plan.getChildAt(1)).getChildAt(index);
    }

    /**
     * The preference file is named by the key name and the key is its lower case; an empty result
     * means unset.
     */
    String sp(String name) {
        return T.getSP(app, name, name.toLowerCase(), "");
    }

    void sp(String name, String value) {
        T.putSP(app, name, name.toLowerCase(), value);
    }
}
