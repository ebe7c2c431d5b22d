/*
 * Robolectric tests that post notifications through the Island helpers and check what the
 * accessibility service's small-island list and its item views show. The first test traces one
 * chat notification through update, mini mode, a second media entry and removal. The second test
 * covers a group summary and later notifications folding into one entry. The third covers the
 * package filter and the hide setting. Each test relies on settings written with SPUtil being read
 * again when an item view is next built.
 */
package com.talvelor.services;

import android.app.Notification;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.talvelor.entity.AppDetail;
import com.talvelor.entity.AppPackageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.SPUtil;

import static com.talvelor.services.Island.connect;
import static com.talvelor.services.Island.idle;
import static com.talvelor.services.Island.item;
import static com.talvelor.services.Island.post;
import static com.talvelor.services.Island.message;
import static com.talvelor.services.Island.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * Reassigned in every setUp, so it always holds the current test's Robolectric application.
     */
    static android.app.Application app;
    MAccessibilityService service;
    /**
     * Read once when the test object is built, so the tests only see the service's changes if it
     * mutates this static list in place rather than assigning a new one.
     */
    List<com.talvelor.entity.Notification> list = MAccessibilityService.list_small_island;

    @Before
    public void setUp() {
        app = org.robolectric.RuntimeEnvironment.getApplication();
        // Each test's first size check assumes the list starts empty once this returns.
        service = connect();
    }

    @Test
    public void job2_postedNotificationsBecomeItemsThatUpdateShowAndGo() {
        // The returned StatusBarNotification is kept so the same notification can be removed at
        // the end of the test.
        StatusBarNotification sbn = post(7, message("张三", "晚上吃饭吗"), "com.example.chat");
        assertEquals(1, list.size());
        com.talvelor.entity.Notification n = list.get(0);
        assertEquals("张三", n.tv_title.toString());
        assertEquals(sbn.getKey(), n.key);
        assertEquals("com.example.chat", n.pack);
        assertFalse(n.isLocal);
        assertNotNull(n.icon);
        // Index 0 of item() matches index 0 of the list, so view checks and list checks describe
        // the same entry.
        View view = item(service, 0);
        assertEquals("晚上吃饭吗", text(view, R.id.island_small_text_left));
        assertEquals(View.VISIBLE, view.findViewById(R.id.island_small_image_right).getVisibility());

        // Same id and package as the first post, so the entry is expected to be replaced in place:
        // the size stays 1 and only the text changes.
        post(7, message("张三", "七点见"), "com.example.chat");
        assertEquals(1, list.size());
        assertEquals("七点见", text(item(service, 0), R.id.island_small_text_left));

        // The mini-mode flag takes effect on the next item view, so the same entry then shows its
        // post time in place of the message text.
        SPUtil.setMiniMode(app, true);
        // The expected text comes from the service's own date formatter, so the test does not fix
        // a date format.
        assertEquals(service.utils.getFormatedDate(list.get(0).postTime), text(item(service, 0), R.id.island_small_text_left));

        Notification media = new Notification.Builder(app, "music").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("晴天").setStyle(new Notification.MediaStyle()).build();
        // A different package and id adds a second entry; it lands at index 1, after the chat
        // entry.
        post(8, media, "com.example.player");
        View mediaView = item(service, 1);
        assertEquals("MediaStyle", list.get(1).template);
        assertEquals(View.VISIBLE, mediaView.findViewById(R.id.right_lottie).getVisibility());
        assertEquals(View.VISIBLE, mediaView.findViewById(R.id.island_small_left_iv_circle).getVisibility());

        // Removal goes through the NotificationService instance, not through the accessibility
        // service that builds the items.
        NotificationService.getInstance().onNotificationRemoved(sbn);
        // Checks run only after idle(50), so the removal may be applied by queued work rather than
        // inside the call.
        idle(50);
        // With the chat entry gone, the media entry moves up to index 0.
        assertEquals(1, list.size());
        assertEquals("晴天", list.get(0).tv_title.toString());
    }

    @Test
    public void laterNotificationsOfAnAppFoldIntoItsGroupItemAndCountInMiniMode() {
        post(1, message("李四", "在吗"), "com.example.chat");
        Notification summary = new Notification.Builder(app, "chat").setSmallIcon(R.drawable.ic_launcher)
                .setGroup("g").setGroupSummary(true).build();
        // A group summary from the same package is expected to mark the existing entry as a group
        // holding one key, not to add an entry.
        post(2, summary, "com.example.chat");
        assertEquals(1, list.size());
        assertTrue(list.get(0).isGroup);
        assertEquals(1, list.get(0).keyMap.size());

        // The chat notification folds into the group (two keys), while the shop notification, from
        // another package, adds the second entry.
        post(3, message("王五", "你好"), "com.example.chat");
        post(4, message("通知", "快递到了"), "com.example.shop");
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).keyMap.size());
        // The group item's text ends with a count that matches the two keys in keyMap.
        assertTrue(text(item(service, 0), R.id.island_small_text_left).endsWith("有2条新消息"));

        SPUtil.setMiniMode(app, true);
        // In mini mode the same count appears alone in its own count view.
        assertEquals("2", text(item(service, 0), R.id.island_small_minimode_notif_count_text));
    }

    @Test
    public void filteredAppsAndHiddenNonClearableNotificationsStayOffTheIsland() {
        AppPackageList filter = new AppPackageList();
        filter.appDetailList.add(new AppDetail("com.example.ads", "广告"));
        SPUtil.setFilterPkg(app, filter);
        post(1, message("促销", "限时"), "com.example.ads");
        // A package in the saved filter list gives no entry at all.
        assertEquals(0, list.size());

        // With this flag on, the ongoing notification below gets no entry, while the ongoing media
        // notification still does.
        SPUtil.setHideClearableNotif(app, true);
        Notification ongoing = new Notification.Builder(app, "x").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("下载中").setOngoing(true).build();
        post(2, ongoing, "com.example.store");
        assertEquals(0, list.size());
        Notification playing = new Notification.Builder(app, "x").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("晴天").setOngoing(true).setStyle(new Notification.MediaStyle()).build();
        post(3, playing, "com.example.player");
        assertEquals(1, list.size());

        SPUtil.setHideClearableNotif(app, false);
        // Re-posting the same id after the flag is turned off now adds it, after the media entry,
        // so it sits at index 1.
        post(2, ongoing, "com.example.store");
        assertEquals(2, list.size());
        assertFalse(list.get(1).isClearable);
    }
}
