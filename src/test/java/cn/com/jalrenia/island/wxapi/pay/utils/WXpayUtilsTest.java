package cn.com.jalrenia.island.wxapi.pay.utils;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class WXpayUtilsTest {

    /** WeChat Pay v2's own sign example: sorted k=v, empty values and sign left out, &key, MD5 upper-case. */
    @Test
    public void signsAsWeChatPayV2() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "wxd930ea5d5a258f4f");
        params.put("mch_id", "10000100");
        params.put("device_info", "1000");
        params.put("body", "test");
        params.put("nonce_str", "ibuaiVcKdpRxkhJA");
        params.put("detail", "");
        params.put("sign", "ANY");
        assertEquals("9A0A8659F005D6984697E2CA0A9CF3B7", WXpayUtils.genSign(params, "192006250b4c09247ec02edce69f6a2d"));
    }
}
