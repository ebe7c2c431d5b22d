package cn.com.jalrenia.island.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat Pay orderquery answer (read by XmlUtil, which skips the elements not declared here).
 */
@XStreamAlias("xml")
public class OrderQueryResultInfo {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String sign;
    private String result_code;
    private String err_code;
    private String err_code_des;
    private String openid;
    private String trade_type;
    private String trade_state;
    private String total_fee;
    private String cash_fee;
    private String transaction_id;
    private String out_trade_no;
    private String time_end;
    private String trade_state_desc;

    public String getTrade_state() {
        return trade_state;
    }

    public String getTotal_fee() {
        return total_fee;
    }
}
