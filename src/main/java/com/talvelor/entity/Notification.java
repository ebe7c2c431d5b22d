/*
 * A mutable holder for one island item, filled by one of four constructors. The one-argument
 * constructor and the two that chain to it build local items with isLocal true. The long
 * constructor copies another app's notification and turns each null String or CharSequence into
 * "", so readers can call methods on text fields without null checks. Bitmaps, the PendingIntent
 * and actions may still be null. Fields no constructor sets keep their initial values.
 */
package com.talvelor.entity;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.com.jalrenia.island.util.SPUtil;

/**
 * One item of the island: a notification posted by another app (isLocal false), or a local widget
 * such as charging, silent, wooden fish or live score (isLocal true, told apart by type).
 * Items are compared by identity (list indexOf/remove).
 */
public class Notification {
    /**
     * Text fields start as "" so that local items, which never set them, also read as empty rather
     * than null.
     */
    public String id = "";
    public Bitmap icon;
    public Bitmap senderIcon;
    public CharSequence tv_title = "";
    public CharSequence tv_text = "";
    public int count;
    public String pack = "";
    public long postTime;
    public PendingIntent pendingIntent;
    /**
     * May stay null; the long constructor assigns its raw ArrayList parameter unchecked and
     * without a null default.
     */
    public ArrayList<android.app.Notification.Action> actions;
    public CharSequence bigText = "";
    public String app_name = "";
    public boolean isClearable = true;
    public int color;
    public Bitmap picture;
    public String groupKey = "";
    public String key = "";
    public boolean isGroupConversation;
    public boolean isAppGroup;
    public boolean isGroup;
    public boolean isOngoing;
    public String tag = "";
    public int uId;
    public String template = "";
    public CharSequence substName = "";
    public CharSequence subText = "";
    public CharSequence titleBig = "";
    public CharSequence info_text = "";
    public int progressMax;
    public int progress;
    public boolean progressIndeterminate;
    public CharSequence summaryText = "";
    public boolean showChronometer;
    public String category = "";

    /**
     * Only the constructors that chain to Notification(String type) overwrite this, so items from
     * the long constructor always keep this default type.
     */
    public String type = SPUtil.NOTIFICATION;
    public boolean isLocal;
    /**
     * Every constructor leaves this empty; LinkedHashMap keeps entries in the order they are put.
     */
    public Map<String, Notification> keyMap = new LinkedHashMap<>();
    /**
     * None of these four are set by any constructor, so they start false or 0 until other code
     * assigns them.
     */
    public boolean useIphoneCallDesign;
    public boolean isChronometerRunning;
    public long duration;
    public long position;

    /**
     * Set only by the three-argument constructor; every other item keeps 0 in both.
     */
    public int local_left_icon;
    public int local_right_icon;

    /**
     * Live score fields start as "" and are filled only by the live score constructor.
     */
    public String association = "";
    public String time = "";
    public String score = "";
    public String homeTeam = "";
    public String guestTeam = "";
    public String link = "";
    public Bitmap homeLogoBmp;
    public Bitmap guestLogoBmp;

    /** A local widget item (wooden fish, clean, to-do, ouo, weather, fast start, clock). */
    public Notification(String type) {
        this.type = type;
        // This single line is what marks an item local; the other local constructors reach it
        // through this(type).
        this.isLocal = true;
    }

    /** A local item with its own icons (charging, silent, Bluetooth, lock screen). */
    public Notification(String type, int localLeftIcon, int localRightIcon) {
        // Chaining here sets type and isLocal before the icons are stored.
        this(type);
        this.local_left_icon = localLeftIcon;
        this.local_right_icon = localRightIcon;
    }

    /** The live score item. */
    public Notification(String type, String association, String time, String score, String homeTeam,
                        String guestTeam, String link, Bitmap homeLogoBmp, Bitmap guestLogoBmp) {
        this(type);
        // Each text goes through nonNull, so a null score becomes ""; the two logo bitmaps are
        // stored as given and may be null.
        this.association = nonNull(association);
        this.time = nonNull(time);
        this.score = nonNull(score);
        this.homeTeam = nonNull(homeTeam);
        this.guestTeam = nonNull(guestTeam);
        this.link = nonNull(link);
        this.homeLogoBmp = homeLogoBmp;
        this.guestLogoBmp = guestLogoBmp;
    }

    /** A notification posted by another app, as NotificationService hands it on. */
    public Notification(String id, Bitmap icon, Bitmap senderIcon, CharSequence tv_title, CharSequence tv_text,
                        int count, String pack, long postTime, PendingIntent pendingIntent, ArrayList actions,
                        CharSequence bigText, String app_name, boolean isClearable, int color, Bitmap picture,
                        String groupKey, String key, boolean isGroupConversation, boolean isAppGroup,
                        boolean isGroup, boolean isOngoing, String tag, int uId, String template,
                        CharSequence substName, CharSequence subText, CharSequence titleBig,
                        CharSequence info_text, int progressMax, int progress, boolean progressIndeterminate,
                        CharSequence summaryText, boolean showChronometer, String category) {
        // String parameters go through nonNull, so a null id, pack or key becomes "".
        this.id = nonNull(id);
        this.icon = icon;
        this.senderIcon = senderIcon;
        // CharSequence parameters need this inline check because nonNull takes only String; a null
        // title becomes "".
        this.tv_title = tv_title == null ? "" : tv_title;
        this.tv_text = tv_text == null ? "" : tv_text;
        this.count = count;
        this.pack = nonNull(pack);
        this.postTime = postTime;
        this.pendingIntent = pendingIntent;
        this.actions = actions;
        this.bigText = bigText == null ? "" : bigText;
        this.app_name = nonNull(app_name);
        this.isClearable = isClearable;
        this.color = color;
        this.picture = picture;
        this.groupKey = nonNull(groupKey);
        this.key = nonNull(key);
        this.isGroupConversation = isGroupConversation;
        this.isAppGroup = isAppGroup;
        this.isGroup = isGroup;
        this.isOngoing = isOngoing;
        this.tag = nonNull(tag);
        this.uId = uId;
        this.template = nonNull(template);
        this.substName = substName == null ? "" : substName;
        this.subText = subText == null ? "" : subText;
        this.titleBig = titleBig == null ? "" : titleBig;
        this.info_text = info_text == null ? "" : info_text;
        this.progressMax = progressMax;
        this.progress = progress;
        this.progressIndeterminate = progressIndeterminate;
        this.summaryText = summaryText == null ? "" : summaryText;
        this.showChronometer = showChronometer;
        this.category = nonNull(category);
        // Same as the field default; this constructor never calls this(type), so type keeps its
        // initial value.
        this.isLocal = false;
    }

    /**
     * Maps null to "" and returns any other string as it is.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
