/*
 * Stand-in for WeChat's sign-in (OAuth) and pay (v2) hosts, which are sign-in and billing services
 * that cannot be had here. Sign-in: /sns/oauth2/access_token turns a code into a token for the user
 * the code stands for (the same code, the same openid/unionid), /sns/userinfo answers for that token.
 * Pay: /pay/unifiedorder and /pay/orderquery check the merchant's MD5 sign (Constant.WX_PAY_API_KEY)
 * and keep the orders in memory. An order is never paid here: it stays NOTPAY; only test code may
 * change an order's trade_state in {@link #orders}.
 * Usage: java -cp CLASSES standin.WeChatServer 8081, then run the app with -Disland.server=127.0.0.1
 * (Constant looks for it on port 8081)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.jalrenia.island.util.Constant;

public class WeChatServer {
    /** Orders by out_trade_no: the fields taken, prepay_id and trade_state. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Tokens handed out: access_token to openid. */
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    static final Pattern ELEMENT = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>", Pattern.DOTALL);

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WeChatServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/sns/oauth2/access_token")) {
                send(ex, "application/json", accessToken(query(ex)));
            } else if (path.equals("/sns/userinfo")) {
                send(ex, "application/json", userInfo(query(ex)));
            } else if (path.equals("/pay/unifiedorder") || path.equals("/pay/orderquery")) {
                Map<String, String> req = parseXml(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                send(ex, "text/xml", toXml(path.endsWith("unifiedorder") ? unifiedOrder(req) : orderQuery(req)));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    static String accessToken(Map<String, String> q) {
        if (!Constant.WX_APP_ID.equals(q.get("appid"))) return error(40013, "invalid appid");
        if (!Constant.WX_APP_SECRET.equals(q.get("secret"))) return error(40125, "invalid appsecret");
        if (!"authorization_code".equals(q.get("grant_type"))) return error(40002, "invalid grant_type");
        String code = q.get("code");
        if (code == null || code.isEmpty()) return error(40029, "invalid code");
        // Any non-empty code is accepted here, and it can be used again and again. WeChat's own
        // codes are single-use and expire after a few minutes.
        String openid = "o" + md5("openid" + code).substring(0, 27).toLowerCase();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, openid);
        // WeChat also returns expires_in, refresh_token and scope, which this answer omits. Tokens
        // here never expire, unlike WeChat's, which last 7200 seconds.
        return "{\"access_token\":\"" + token + "\",\"openid\":\"" + openid + "\",\"unionid\":\"" + unionId(openid) + "\"}";
    }

    static String userInfo(Map<String, String> q) {
        String openid = tokens.get(String.valueOf(q.get("access_token")));
        if (openid == null) return error(40001, "invalid credential, access_token is invalid or not latest");
        if (!openid.equals(q.get("openid"))) return error(40003, "invalid openid");
        // a user without a head image gets "" as headimgurl
        return "{\"openid\":\"" + openid + "\",\"nickname\":\"微信用户" + openid.substring(1, 5)
                + "\",\"headimgurl\":\"\",\"unionid\":\"" + unionId(openid) + "\"}";
    }

    static String unionId(String openid) {
        return "u" + md5("unionid" + openid).substring(0, 27).toLowerCase();
    }

    static String error(int code, String msg) {
        return "{\"errcode\":" + code + ",\"errmsg\":\"" + msg + "\"}";
    }

    static Map<String, String> unifiedOrder(Map<String, String> req) {
        // Only the presence of these fields is checked. WeChat also requires openid when
        // trade_type is JSAPI and requires total_fee to be a positive whole number of fen.
        Map<String, String> res = check(req, "body", "out_trade_no", "total_fee", "spbill_create_ip", "notify_url", "trade_type");
        if (res != null) return res;
        String no = req.get("out_trade_no");
        if (orders.containsKey(no)) return result(req, "OUT_TRADE_NO_USED", "商户订单号重复");
        Map<String, String> order = new ConcurrentHashMap<>(req);
        order.remove("sign");
        order.remove("nonce_str");
        order.put("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.put("trade_state", "NOTPAY");
        orders.put(no, order);
        res = result(req, null, null);
        res.put("trade_type", req.get("trade_type"));
        res.put("prepay_id", order.get("prepay_id"));
        return res;
    }

    static Map<String, String> orderQuery(Map<String, String> req) {
        // WeChat accepts transaction_id in place of out_trade_no. This stub requires out_trade_no
        // and ignores transaction_id.
        Map<String, String> res = check(req, "out_trade_no");
        if (res != null) return res;
        Map<String, String> order = orders.get(req.get("out_trade_no"));
        if (order == null || !order.get("mch_id").equals(req.get("mch_id"))) return result(req, "ORDERNOTEXIST", "此交易订单号不存在");
        res = result(req, null, null);
        res.put("out_trade_no", order.get("out_trade_no"));
        res.put("total_fee", order.get("total_fee"));
        res.put("trade_state", order.get("trade_state"));
        return res;
    }

    /** The FAIL answer for a request that lacks a field, names another app or is wrongly signed; null if fine. */
    static Map<String, String> check(Map<String, String> req, String... fields) {
        Map<String, String> res = new TreeMap<>();
        res.put("return_code", "FAIL");
        for (String f : new String[]{"appid", "mch_id", "nonce_str", "sign"}) {
            if (isEmpty(req.get(f))) res.put("return_msg", "缺少参数" + f);
        }
        for (String f : fields) {
            if (isEmpty(req.get(f))) res.put("return_msg", "缺少参数" + f);
        }
        if (res.containsKey("return_msg")) return res;
        if (!Constant.WX_APP_ID.equals(req.get("appid"))) {
            res.put("return_msg", "appid不存在");
        } else if (!sign(req).equals(req.get("sign"))) {
            res.put("return_msg", "签名错误");
        } else {
            return null;
        }
        return res;
    }

    /** A signed SUCCESS answer; with an err_code its result_code is FAIL. */
    static Map<String, String> result(Map<String, String> req, String errCode, String errDes) {
        Map<String, String> res = new TreeMap<>();
        res.put("return_code", "SUCCESS");
        res.put("return_msg", "OK");
        res.put("appid", req.get("appid"));
        res.put("mch_id", req.get("mch_id"));
        res.put("nonce_str", md5(UUID.randomUUID().toString()).toLowerCase());
        res.put("result_code", errCode == null ? "SUCCESS" : "FAIL");
        if (errCode != null) {
            res.put("err_code", errCode);
            res.put("err_code_des", errDes);
        }
        return res;
    }

    /** WeChat Pay v2: MD5 of the sorted non-empty k=v pairs but sign, joined by &, plus &key=KEY. */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign") && !isEmpty(e.getValue())) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(sb.append("key=").append(Constant.WX_PAY_API_KEY).toString());
    }

    static String toXml(Map<String, String> res) {
        if ("SUCCESS".equals(res.get("return_code"))) res.put("sign", sign(res));
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : res.entrySet()) {
            xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
        }
        return xml.append("</xml>").toString();
    }

    static Map<String, String> parseXml(String xml) {
        Map<String, String> map = new TreeMap<>();
        Matcher m = ELEMENT.matcher(xml);
        while (m.find()) {
            map.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3).replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
        }
        return map;
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new TreeMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return map;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("WeChat sign-in/pay stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
