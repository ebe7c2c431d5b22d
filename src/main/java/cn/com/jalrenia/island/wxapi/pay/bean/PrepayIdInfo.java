package cn.com.jalrenia.island.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat Pay unifiedorder answer to an APP order. AccountCenter reads it with a plain XStream, so
 * every element such an answer may hold is declared.
 */
@XStreamAlias("xml")
public class PrepayIdInfo {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String device_info;
    private String nonce_str;
    private String sign;
    private String result_code;
    private String err_code;
    private String err_code_des;
    private String trade_type;
    private String prepay_id;

    public String getPrepay_id() {
        return prepay_id;
    }
}
