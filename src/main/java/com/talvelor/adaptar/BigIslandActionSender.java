/*
 * Wraps a call to the adapter's sendBigIslandAction in a Runnable, so the call can run later, away
 * from where the values were gathered.
 */
package com.talvelor.adaptar;

import android.widget.LinearLayout;

import com.talvelor.entity.Notification;

/**
 * Sends a BigIsland action through the adapter once it runs.
 */
public final class BigIslandActionSender implements Runnable {
    public final CustomNotificationAdapter adapter;
    public final Notification notification;
    public final int position;
    public final LinearLayout layout;

    public BigIslandActionSender(CustomNotificationAdapter adapter, Notification notification, int position,
                                  LinearLayout layout) {
        this.adapter = adapter;
        this.notification = notification;
        this.position = position;
        this.layout = layout;
    }

    @Override
    public void run() {
        // The fields are final, so this sends the notification, position and layout that were
        // given when the sender was created.
        adapter.sendBigIslandAction(notification, position, layout);
    }
}
