package cn.com.jalrenia.island.wxapi;

/**
 * WeChat returns here after pay; WXEntryActivity keeps the prepay id of a successful payment.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
