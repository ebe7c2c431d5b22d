package cn.com.jalrenia.island.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat Pay orderquery request (&lt;xml&gt; with WeChat's element names); NetWorkFactory signs and posts it.
 */
@XStreamAlias("xml")
public class OrderQueryInfo {
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String out_trade_no;
    private String sign;

    public OrderQueryInfo(String appid, String mch_id, String nonce_str, String out_trade_no) {
        this.appid = appid;
        this.mch_id = mch_id;
        this.nonce_str = nonce_str;
        this.out_trade_no = out_trade_no;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
