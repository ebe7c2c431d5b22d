package com.talvelor.adaptar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvelor.entity.Notification;
import com.talvelor.services.NotificationListener;

import java.util.ArrayList;

// TODO issue 5: the big island's adapter; this skeleton only lets the tree compile.
public class CustomNotificationAdapter extends RecyclerView.Adapter<CustomNotificationAdapter.ViewHolder> {
    private final Context mContext;
    public ArrayList<Notification> notifications;
    public NotificationListener notificationListener;

    public CustomNotificationAdapter(Context context, ArrayList<Notification> notifications, NotificationListener notificationListener) {
        this.mContext = context;
        this.notifications = notifications;
        this.notificationListener = notificationListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return notifications == null ? 0 : notifications.size();
    }

    public void updateMediaProgress() {
    }

    public void bigIslandActionClick(Notification notification, int position, LinearLayout layout, View v) {
    }

    public void bigIslandActionClick2(Notification notification, int position, LinearLayout layout) {
    }

    public void BigIslandActionIsClearableClick(Notification notification, View v) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
