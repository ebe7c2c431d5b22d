package cn.com.jalrenia.island.util;

import android.app.Activity;
import android.widget.Toast;

import cn.com.jalrenia.island.R;

/**
 * Stand-in for the app's ad wrapper over the bytedance ad SDK, an ad service that is not rebuilt
 * here: it loads and shows no ad, and a reward video never completes, so no locked setting
 * (Constant.REWARD_VIDEO_PARM) is ever unlocked by it.
 */
public class AD {

    public static void loadRewardVideo(Activity activity) {
    }

    public static void loadFullVideoAd(Activity activity) {
    }

    public static void showFullVideoAd(Activity activity) {
    }

    /** No reward video can be had: the lock stays and the user is told so. */
    public static void showRewardVideo(Activity activity) {
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
