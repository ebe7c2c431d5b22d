package com.talvelor.activites;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import cn.com.jalrenia.island.Main;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.SPUtil;

import com.talvelor.services.NotificationService;

/**
 * Permission screen between Home and Main. It shows whether the accessibility service and the
 * notification access are on, opens the system settings page for each, and goes on to Main.
 */
public class PermissionsActivity extends Activity {

    ToggleButton toggle_enable, toggle_notification_access;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        toggle_enable = findViewById(R.id.toggle_enable);
        toggle_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
        toggle_notification_access = findViewById(R.id.toggle_notification_access);
        toggle_notification_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        Button next_btn = findViewById(R.id.next_btn);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the Main that opened this screen, or a new one when Home did.
                Intent intent = new Intent(PermissionsActivity.this, Main.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user comes back here from the system settings pages.
        refresh();
    }

    /** The toggles show the permissions as they are, whatever a tap did to them. */
    void refresh() {
        toggle_enable.setChecked(SPUtil.checkAccessibilityEnabled(this));
        toggle_notification_access.setChecked(SPUtil.checkNotificationEnabled(this));
    }

    /**
     * Disables and enables the notification listener, so the system binds it again.
     */
    public static void toggleNotificationListenerService(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName name = new ComponentName(context, NotificationService.class);
        pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
