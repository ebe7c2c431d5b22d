/*
 * Republishes status bar notifications to the rest of the app as local broadcasts whose action is
 * "from_notification_service" plus this app's package name. Both posts and removals start from
 * newIntent, which puts isAdded, key, id and package. A post then adds the text extras, flags,
 * timing, icons turned into PNG bytes, the content PendingIntent and the actions. Icons flow
 * through getAppIcon or loadIcon to a Drawable, then through toBytes. The static instance lets
 * other code reach the running listener, for example to cancel by key; it is null before onCreate
 * and after onDestroy.
 */
package com.talvelor.services;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The notification listener: hands every posted and removed notification on to the island
 * service as the local broadcast "from_notification_service" + package name.
 */
public class NotificationService extends NotificationListenerService {
    private static NotificationService instance;

    public static NotificationService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Clears the reference only if it still points at this object, so a newer instance that
        // set it first is not wiped.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /** Dismisses the notification with this key from the status bar. */
    public void cancelNotificationById(String key) {
        cancelNotification(key);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        // Built first so a post carries the same key, id and package extras as the matching
        // removal.
        Intent intent = newIntent(sbn, true);
        intent.putExtra("group_key", sbn.getGroupKey());
        intent.putExtra("tag", sbn.getTag() == null ? "" : sbn.getTag());
        intent.putExtra("appName", getAppName(sbn.getPackageName()));
        String template = extras.getString(Notification.EXTRA_TEMPLATE);
        // Keeps only the text after the last '$': "android.app.Notification$BigTextStyle" becomes
        // "BigTextStyle". Without a '$', lastIndexOf gives -1, so substring(0) keeps the whole
        // string; a null template stays null.
        intent.putExtra("template", template == null ? null : template.substring(template.lastIndexOf('$') + 1));
        intent.putExtra("title", extras.getCharSequence(Notification.EXTRA_TITLE));
        intent.putExtra("text", extras.getCharSequence(Notification.EXTRA_TEXT));
        intent.putExtra("bigText", extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        intent.putExtra("titleBig", extras.getCharSequence(Notification.EXTRA_TITLE_BIG));
        intent.putExtra("summaryText", extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT));
        intent.putExtra("subText", extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
        intent.putExtra("substName", extras.getCharSequence("android.substName"));
        intent.putExtra("info_text", extras.getCharSequence(Notification.EXTRA_INFO_TEXT));
        // getInt and getBoolean return 0 or false when the extra is absent, so a notification
        // without a progress bar reads as progress 0 of 0.
        intent.putExtra("progress", extras.getInt(Notification.EXTRA_PROGRESS));
        intent.putExtra("progressMax", extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        intent.putExtra("progressIndeterminate", extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        intent.putExtra("showChronometer", extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        intent.putExtra("isGroupConversation", extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION));
        intent.putExtra("isGroup", sbn.isGroup());
        intent.putExtra("isAppGroup", sbn.isAppGroup());
        intent.putExtra("isOngoing", sbn.isOngoing());
        intent.putExtra("isClearable", sbn.isClearable());
        // getUid exists only from API 29; on older releases the intent has no "uId" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.putExtra("uId", sbn.getUid());
        }
        intent.putExtra("color", notification.color);
        intent.putExtra("category", notification.category);
        intent.putExtra("postTime", sbn.getPostTime());
        // Either icon extra may be null when no drawable loads.
        intent.putExtra("icon", toBytes(getAppIcon(sbn)));
        intent.putExtra("largeIcon", toBytes(loadIcon(notification.getLargeIcon())));
        // Read as Object and type-checked, so a picture that is not a Bitmap is dropped and no
        // "picture" extra is put.
        Object picture = extras.get(Notification.EXTRA_PICTURE);
        if (picture instanceof Bitmap) {
            intent.putExtra("picture", toBytes(new BitmapDrawable(getResources(), (Bitmap) picture)));
        }
        intent.putExtra("pendingIntent", notification.contentIntent);
        if (notification.actions != null) {
            // The array is copied into an ArrayList because putParcelableArrayListExtra accepts
            // only that type.
            intent.putParcelableArrayListExtra("actions", new ArrayList<>(Arrays.asList(notification.actions)));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // A removal carries only the four extras from newIntent, with isAdded false.
        LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent(sbn, false));
    }

    private Intent newIntent(StatusBarNotification sbn, boolean isAdded) {
        Intent intent = new Intent("from_notification_service" + getPackageName());
        intent.putExtra("isAdded", isAdded);
        intent.putExtra("key", sbn.getKey());
        // The integer id is sent as a String.
        intent.putExtra("id", String.valueOf(sbn.getId()));
        intent.putExtra("package", sbn.getPackageName());
        return intent;
    }

    private String getAppName(String pkg) {
        try {
            PackageManager pm = getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be found, the package name itself is used as the app name.
            return pkg;
        }
    }

    /** The posting app's icon, or the notification's small icon when the app is not found. */
    private Drawable getAppIcon(StatusBarNotification sbn) {
        try {
            return getPackageManager().getApplicationIcon(sbn.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the notification's small icon when the posting app's package cannot be
            // found.
            return loadIcon(sbn.getNotification().getSmallIcon());
        }
    }

    private Drawable loadIcon(Icon icon) {
        if (icon == null) return null;
        try {
            return icon.loadDrawable(this);
        } catch (Exception e) {
            return null;
        }
    }

    /** PNG bytes of the drawable, or null. */
    private static byte[] toBytes(Drawable drawable) {
        if (drawable == null) return null;
        Bitmap bitmap;
        // A BitmapDrawable that already holds a bitmap is compressed directly without redrawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a fixed
            // size; Math.max clamps -1 to 1, so createBitmap gets at least 1 by 1.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
