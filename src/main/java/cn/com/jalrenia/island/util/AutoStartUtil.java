package cn.com.jalrenia.island.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the phone maker's auto-start page for this app, told apart by RomUtil. When the maker is
 * not known or its page cannot be opened, the app's own settings page opens instead.
 */
public class AutoStartUtil {

    public static void startToAutoStartSetting(Context context) {
        ComponentName page = null;
        if (RomUtil.isMiui()) {
            page = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (RomUtil.isEmui()) {
            page = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (RomUtil.isOppo()) {
            page = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (RomUtil.isVivo()) {
            page = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        }
        if (page != null) {
            try {
                context.startActivity(new Intent().setComponent(page));
                return;
            } catch (Exception e) {
                // not on this ROM version, or not exported: fall back below
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
