package com.talvelor.services;

import com.talvelor.entity.Notification;

/**
 * Click callbacks of the island adapters; both are called, first without the position.
 */
public interface NotificationListener {
    void onItemClicked(Notification notification);

    void onItemClicked(Notification notification, int index);
}
