/*
 * Holds an adapter and a notification so that a click calls the adapter's
 * BigIslandActionIsClearableClick with that notification and the clicked view. Unlike the action
 * listener, it carries no position or layout.
 */
package com.talvelor.adaptar;

import android.view.View;

import com.talvelor.entity.Notification;

/**
 * Forwards clicks on the BigIsland clearable action to the adapter.
 */
public final class BigIslandActionIsClearableClickListener implements View.OnClickListener {
    public final CustomNotificationAdapter adapter;
    public final Notification notification;

    public BigIslandActionIsClearableClickListener(CustomNotificationAdapter adapter, Notification notification) {
        this.adapter = adapter;
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        adapter.BigIslandActionIsClearableClick(notification, v);
    }
}
