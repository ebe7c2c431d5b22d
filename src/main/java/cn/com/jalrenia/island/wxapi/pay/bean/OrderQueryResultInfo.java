package cn.com.jalrenia.island.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat Pay orderquery answer: the two fields AccountCenter reads (XmlUtil skips the other elements).
 */
@XStreamAlias("xml")
public class OrderQueryResultInfo {
    private String trade_state;
    private String total_fee;

    public String getTrade_state() {
        return trade_state;
    }

    public String getTotal_fee() {
        return total_fee;
    }
}
