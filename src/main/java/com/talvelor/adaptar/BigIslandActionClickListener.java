/*
 * Ties one notification, its list position and its layout to a click handler, so that a tap on an
 * action view is passed to the adapter's bigIslandActionClick together with the view that was
 * clicked.
 */
package com.talvelor.adaptar;

import android.view.View;
import android.widget.LinearLayout;

import com.talvelor.entity.Notification;

/**
 * Forwards clicks on a BigIsland action button to the adapter.
 */
public final class BigIslandActionClickListener implements View.OnClickListener {
    public final CustomNotificationAdapter adapter;
    public final Notification notification;
    public final int position;
    public final LinearLayout layout;

    /**
     * All four values are fixed when the listener is built, so a reused listener still reports its
     * original notification and position.
     */
    public BigIslandActionClickListener(CustomNotificationAdapter adapter, Notification notification, int position,
                                 LinearLayout layout) {
        this.adapter = adapter;
        this.notification = notification;
        this.position = position;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        adapter.bigIslandActionClick(notification, position, layout, v);
    }
}
