/*
 * Both public calls set the bean's sign before turning it into XML, so the sign element is part of
 * the posted body. post then sends the body asynchronously through a shared OkHttpClient. OkHttp's
 * callbacks read the answer on their own thread, and a Handler on the main looper passes the
 * result to the listener, so the listener runs on the main thread. Success gets the body text only
 * for HTTP 200; any other code or a network failure goes to Faiulre.
 */
package cn.com.jalrenia.island.wxapi.pay.common;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.wxapi.pay.bean.OrderQueryInfo;
import cn.com.jalrenia.island.wxapi.pay.bean.OrederSendInfo;
import cn.com.jalrenia.island.wxapi.pay.utils.WXpayUtils;
import cn.com.jalrenia.island.wxapi.pay.utils.XmlUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts signed WeChat Pay v2 requests (unified order, order query) and hands the answer's XML
 * back on the main thread.
 */
public class NetWorkFactory {

    public interface Listerner {
        void Success(String xml);

        void Faiulre(String error);
    }

    /**
     * One client shared by every call, so OkHttp reuses its connections and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void UnfiedOrder(OrederSendInfo info, Listerner listerner) {
        // Must come before toXml, or the posted XML holds no sign.
        info.setSign(WXpayUtils.genSign(info));
        post(Constant.WX_PAY_UNIFIEDORDER_URL, XmlUtil.toXml(info), listerner);
    }

    public static void QueryOrder(OrderQueryInfo info, Listerner listerner) {
        info.setSign(WXpayUtils.genSign(info));
        post(Constant.WX_PAY_ORDERQUERY_URL, XmlUtil.toXml(info), listerner);
    }

    private static void post(String url, String xml, final Listerner listerner) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null message into the text "null" instead of
                        // passing null.
                        listerner.Faiulre(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // Read here, off the main thread, because string() blocks while it reads and
                // consumes the body; only the text is passed on.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the HTTP status is checked: an error reported inside a 200 body
                        // still arrives through Success.
                        if (code == 200) {
                            listerner.Success(body);
                        } else {
                            listerner.Faiulre("HTTP " + code);
                        }
                    }
                });
            }
        });
    }
}
