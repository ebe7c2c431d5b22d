/*
 * The constructor sets every field but sign; NetWorkFactory.UnfiedOrder computes the sign from the
 * other fields and sets it before the bean is written as XML.
 */
package cn.com.jalrenia.island.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat Pay unifiedorder request (&lt;xml&gt; with WeChat's element names); NetWorkFactory signs and posts it.
 */
@XStreamAlias("xml")
public class OrederSendInfo {
    private String appid;
    private String mch_id;
    private String nonce_str;
    /**
     * genSign skips the field named sign and any null or empty value, so sign has no effect on its
     * own value.
     */
    private String sign;
    private String body;
    private String out_trade_no;
    private String total_fee;
    private String spbill_create_ip;
    private String notify_url;
    private String trade_type;

    public OrederSendInfo(String appid, String mch_id, String nonce_str, String body, String out_trade_no,
                          String total_fee, String spbill_create_ip, String notify_url, String trade_type) {
        this.appid = appid;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.body = body;
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
        this.spbill_create_ip = spbill_create_ip;
        this.notify_url = notify_url;
        this.trade_type = trade_type;
    }

    /**
     * Must be the last change: altering any other field afterwards leaves a sign that no longer
     * matches.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }
}
