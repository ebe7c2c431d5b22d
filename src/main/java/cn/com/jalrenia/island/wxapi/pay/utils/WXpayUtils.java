package cn.com.jalrenia.island.wxapi.pay.utils;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import cn.com.jalrenia.island.util.Constant;

/**
 * WeChat Pay v2 helpers: nonce, MD5 sign, and the PayReq handed to WeChat.
 */
public class WXpayUtils {

    /** 32 random hex characters. */
    public static String genNonceStr() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes).toLowerCase();
    }

    /** Fills the PayReq for a prepay id, signed with the merchant key as WeChat checks it. */
    public static void genPayReq(String partnerId, String prepayId, PayReq req) {
        req.appId = Constant.WX_APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = genSign(params, Constant.WX_PAY_API_KEY);
    }

    /** The sign of a request bean: its String fields by name. */
    public static String genSign(Object bean) {
        Map<String, String> params = new TreeMap<>();
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                params.put(field.getName(), (String) field.get(bean));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return genSign(params, Constant.WX_PAY_API_KEY);
    }

    /** MD5 over the non-empty params but sign, sorted by name as k=v&..., then &key=KEY; upper-case hex. */
    public static String genSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey()) || entry.getValue() == null || entry.getValue().isEmpty()) continue;
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        try {
            return hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }
}
