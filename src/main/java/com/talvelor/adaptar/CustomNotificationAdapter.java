/*
 * Builds the big island's card for each item it is given. getItemViewType returns a layout
 * resource id that doubles as the view type, onCreateViewHolder inflates that id, and
 * onBindViewHolder hands the holder to the bind method for that layout. Each bind method fills one
 * shared ViewHolder, which holds the views of every card, from the item or from system sources:
 * media sessions, the sticky battery broadcast, usage stats, the Parse local datastore and
 * WeatherService. Action and clear taps go through bigIslandActionClick, sendBigIslandAction and
 * BigIslandActionIsClearableClick; each path that sends an action or clears ends by asking
 * MAccessibilityService to close the island. The context must be that service; musicHolder is the
 * only state kept between binds.
 */
package com.talvelor.adaptar;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.clock.FlipClockView;
import cn.com.jalrenia.island.faststart.FastStart;
import cn.com.jalrenia.island.faststart.FastStartAdapter;
import cn.com.jalrenia.island.todolist.ToDoListAdapter;
import cn.com.jalrenia.island.util.MediaUtil;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.weather.Weather;
import cn.com.jalrenia.island.weather.WeatherListAdapter;
import cn.com.jalrenia.island.weather.WeatherListener;
import cn.com.jalrenia.island.weather.WeatherService;
import cn.com.jalrenia.island.widget.datepicker.DateFormatUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.talvelor.entity.Notification;
import com.talvelor.services.MAccessibilityService;
import com.talvelor.services.NotificationListener;
import com.talvelor.services.NotificationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter for the big island. The service puts the one tapped item in its list; the item's type
 * (or template) picks the card layout, and an item no type matches gets the system notification
 * card. Texts take the island's tile colour.
 */
public class CustomNotificationAdapter extends RecyclerView.Adapter<CustomNotificationAdapter.ViewHolder> {
    /**
     * Cast to MAccessibilityService throughout, so any other Context fails with a
     * ClassCastException on the first bind or click.
     */
    private final Context mContext;
    /**
     * The constructor stores the caller's list reference, so changes the caller makes to it appear
     * here once the adapter is notified.
     */
    public ArrayList<Notification> notifications;
    // The holder of the music card on show, refreshed by updateMediaProgress.
    ViewHolder musicHolder;

    /**
     * The third parameter is not stored; only the context and the list are kept.
     */
    public CustomNotificationAdapter(Context context, ArrayList<Notification> notifications, NotificationListener notificationListener) {
        this.mContext = context;
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no card instead of failing.
        return notifications == null ? 0 : notifications.size();
    }

    /** The card's layout, in the order the service sizes the card (showFullNotificationIsland). */
    @Override
    public int getItemViewType(int position) {
        // The checks run top to bottom and the first match wins. An item whose type is
        // TYPE_WEATHER but whose template is MediaStyle gets the weather card, because type checks
        // come before the template check.
        Notification n = notifications.get(position);
        if (n.type.equals("TYPE_LIVESCORE")) return R.layout.notification_livescore_items;
        if (n.type.equals("TYPE_TODOLIST")) return R.layout.notification_island_big_todolist;
        if (n.type.equals("TYPE_FAST_START")) return R.layout.notification_island_big_fast_start;
        if (n.type.equals("TYPE_CLOCK_ISLAND")) return R.layout.notification_island_big_clock_island;
        if (n.type.equals("CAT_CHARGING")) return R.layout.notification_island_big_charging;
        if (n.type.equals("TYPE_WEATHER")) return R.layout.notification_island_big_weather;
        if ("MediaStyle".equals(n.template)) return R.layout.notification_island_big_music;
        // All four conditions must hold for the call card: a non-local item, category "call" in
        // any case, ongoing, and the iPhone-call option set. If any one fails, the item falls
        // through to the list card.
        if (!n.isLocal && n.category.equalsIgnoreCase("call") && n.isOngoing && n.useIphoneCallDesign) {
            return R.layout.notification_call_items;
        }
        return R.layout.notification_list_items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout id itself, so it can be inflated directly with no mapping
        // table.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        // The service supplies the tile colour used for the whole card and, further down, the
        // island window and helper utilities.
        MAccessibilityService service = (MAccessibilityService) mContext;
        int tileColor = service.utils.getTileColor();
        // Colours every TextView under the card before the bind method runs. Bind methods that set
        // their own colours afterwards, such as the music times and the clock digits, therefore
        // override this.
        setTextColor(holder.itemView, tileColor);
        // A recycled holder may have had its reply box open, which made the window focusable.
        // Every bind starts from the non-focusable state, and only opening a reply box turns focus
        // back on.
        setBigIslandFocusable(false);
        // Drops the music reference when this holder is re-bound. If the new layout is the music
        // card, bindMusic sets it again, so updateMediaProgress never refreshes a holder now
        // showing another card.
        if (musicHolder == holder) musicHolder = null;

        // A tap on the card stays on the card; only a tap outside it reaches the window, which
        // closes the big island.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The holder's view type decides the bind method. Because it is the same id
        // getItemViewType returned, a holder's views always match the method that fills them.
        int layout = holder.getItemViewType();
        // The weather, to-do, fast start and clock cards take no item; they load their own data
        // each time they are bound.
        if (layout == R.layout.notification_list_items) bindNotification(holder, notification, tileColor);
        else if (layout == R.layout.notification_call_items) bindCall(holder, notification);
        else if (layout == R.layout.notification_island_big_music) bindMusic(holder, notification);
        else if (layout == R.layout.notification_island_big_charging) bindCharging(holder, notification);
        else if (layout == R.layout.notification_island_big_weather) bindWeather(holder, tileColor);
        else if (layout == R.layout.notification_livescore_items) bindLiveScore(holder, notification);
        else if (layout == R.layout.notification_island_big_todolist) bindToDoList(holder);
        else if (layout == R.layout.notification_island_big_fast_start) bindFastStart(holder);
        else if (layout == R.layout.notification_island_big_clock_island) bindClockIsland(holder);
    }

    /**
     * Fills the system notification card: header, sender avatar, text, picture, progress, grouped
     * messages, action buttons, clear button and body tap.
     */
    private void bindNotification(ViewHolder h, Notification n, int tileColor) {
        MAccessibilityService service = (MAccessibilityService) mContext;
        // Without a bitmap the default notification drawable is set, so a recycled holder never
        // keeps the previous item's icon.
        if (n.icon != null) h.iv_app_icon.setImageBitmap(n.icon);
        else h.iv_app_icon.setImageResource(R.drawable.icon_ios_notification);
        // The header is the app name and the post time as formatted by the service's utils, joined
        // by " · ".
        h.tv_app_name.setText(n.app_name + " · " + service.utils.getFormatedDate(n.postTime));

        if (n.senderIcon != null) {
            h.civ_senderIcon.setVisibility(View.VISIBLE);
            h.civ_senderIcon.setImageBitmap(n.senderIcon);
        } else {
            h.civ_senderIcon.setVisibility(View.GONE);
        }
        h.tv_title.setText(n.tv_title);
        // Shows bigText when T.isBlank finds it not blank, otherwise the short text.
        h.tv_text.setText(T.isBlank(String.valueOf(n.bigText)) ? n.tv_text : n.bigText);

        if (n.picture != null) {
            h.notification_picture.setVisibility(View.VISIBLE);
            h.notification_picture.setImageBitmap(n.picture);
        } else {
            h.notification_picture.setVisibility(View.GONE);
        }

        // The bar shows when there is a maximum or an indeterminate state. For example, max 0 and
        // not indeterminate hides it, and max 100 with progress 40 shows it 40% full.
        if (n.progressMax > 0 || n.progressIndeterminate) {
            h.sub_progressbar.setVisibility(View.VISIBLE);
            h.sub_progressbar.setIndeterminate(n.progressIndeterminate);
            h.sub_progressbar.setMax(n.progressMax);
            h.sub_progressbar.setProgress(n.progress);
        } else {
            h.sub_progressbar.setVisibility(View.GONE);
        }

        // The messages grouped under this notification, one row each.
        h.group_message_parent.removeAllViews();
        // One row per grouped child, in the map's own iteration order. The container is cleared
        // first so rows from a previous bind don't pile up.
        for (Notification child : n.keyMap.values()) {
            TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.notification_list_sub_item, h.group_message_parent, false);
            row.setText(child.tv_title + ": " + child.tv_text);
            row.setTextColor(tileColor);
            h.group_message_parent.addView(row);
        }
        // Hides the group area when the map is empty, so no blank gap is left.
        h.group_message_parent.setVisibility(n.keyMap.isEmpty() ? View.GONE : View.VISIBLE);

        // Resets the reply state. bigIslandActionClick hides the action row and shows the reply
        // box, so a recycled holder must get back the row, a hidden box and an empty field.
        h.notification_material_reply_container.setVisibility(View.GONE);
        h.ed_reply.setText("");
        h.notification_action_container.setVisibility(View.VISIBLE);
        h.notification_action_container.removeAllViews();
        if (n.actions != null) {
            // The loop index is the action's position in n.actions. Both bigIslandActionClick and
            // sendBigIslandAction use it to find the same action again.
            for (int i = 0; i < n.actions.size(); i++) {
                TextView actionBtn = (TextView) LayoutInflater.from(mContext).inflate(R.layout.notification_action_item, h.notification_action_container, false);
                actionBtn.setText(n.actions.get(i).title);
                actionBtn.setTextColor(tileColor);
                // The listener is given the adapter, the item, the action index and this card's
                // reply container, which is what bigIslandActionClick needs for the reply branch.
                actionBtn.setOnClickListener(new BigIslandActionClickListener(this, n, i, h.notification_material_reply_container));
                h.notification_action_container.addView(actionBtn);
            }
        }

        h.notification_action_container2.removeAllViews();
        // The delete button exists only for clearable notifications; container2 is cleared first
        // either way.
        if (n.isClearable) {
            TextView clearBtn = (TextView) LayoutInflater.from(mContext).inflate(R.layout.notification_action_item, h.notification_action_container2, false);
            clearBtn.setText(R.string.del);
            clearBtn.setTextColor(tileColor);
            clearBtn.setOnClickListener(new BigIslandActionIsClearableClickListener(this, n));
            h.notification_action_container2.addView(clearBtn);
        }

        // Tapping the card body fires the notification's content intent, if it has one, and closes
        // the island. A cancelled intent is only logged, and the island still closes.
        h.notification_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (n.pendingIntent != null) {
                    try {
                        n.pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                ((MAccessibilityService) mContext).closeFullNotificationIsland();
            }
        });
    }

    /** The iPhone call design: caller, time in call, decline (first action) and accept (last). */
    private void bindCall(ViewHolder h, Notification n) {
        // The avatar falls back in turn to the sender icon, the app icon, then the default
        // drawable.
        if (n.senderIcon != null) h.civ_senderIcon.setImageBitmap(n.senderIcon);
        else if (n.icon != null) h.civ_senderIcon.setImageBitmap(n.icon);
        else h.civ_senderIcon.setImageResource(R.drawable.icon_ios_notification);
        h.tv_title.setText(n.tv_title);

        // Sets the base so the chronometer shows the time since the notification was posted. For
        // example, if it was posted 90 000 ms ago on the wall clock, the base is elapsedRealtime
        // minus 90 000 and the display starts at 01:30.
        h.chronometer.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - n.postTime));
        h.chronometer.start();

        // With no actions both buttons hide. With one, only decline shows and it uses action 0.
        // With three, decline uses action 0 and accept uses action 2, the last one.
        int count = n.actions == null ? 0 : n.actions.size();
        h.action_cancel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        h.action_accept.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        // A null reply container sends call actions straight through the pulse-and-send path in
        // bigIslandActionClick, never the reply box.
        if (count > 0) h.action_cancel.setOnClickListener(new BigIslandActionClickListener(this, n, 0, null));
        if (count > 1) h.action_accept.setOnClickListener(new BigIslandActionClickListener(this, n, count - 1, null));
    }

    private void bindMusic(ViewHolder h, Notification n) {
        // Records this holder so the service's media tick can update it through
        // updateMediaProgress without rebinding the card.
        musicHolder = h;
        if (n.senderIcon != null) h.island_big_music_img_album.setImageBitmap(n.senderIcon);
        else h.island_big_music_img_album.setImageResource(R.drawable.icon_ios_notification);
        if (n.icon != null) h.island_big_music_icon.setImageBitmap(n.icon);
        else h.island_big_music_icon.setImageResource(R.drawable.icon_ios_notification);
        h.island_big_music_tv_music_name.setText(n.tv_title);
        h.island_big_music_tv_music_album.setText(n.tv_text);
        h.island_big_music_tv_music_position.setTextColor(mContext.getColor(R.color.media_time_color));
        h.island_big_music_tv_music_duration.setTextColor(mContext.getColor(R.color.media_time_color));
        setMediaProgress(h, n);
        // The play/pause icon starts from the session's state at bind time, looked up by the
        // item's package.
        setPlayIcon(h, getMediaController(n.pack));

        h.island_big_music_bt_music_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button looks the controller up again on tap, because the session may have
                // changed or closed since bind. No session means the tap does nothing.
                MediaController controller = getMediaController(n.pack);
                if (controller != null) controller.getTransportControls().skipToPrevious();
            }
        });
        h.island_big_music_bt_music_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaController controller = getMediaController(n.pack);
                if (controller == null) return;
                // Toggles from the live playback state: pause when playing, play otherwise, then
                // updates the icon.
                if (isPlaying(controller)) controller.getTransportControls().pause();
                else controller.getTransportControls().play();
                setPlayIcon(h, controller);
            }
        });
        h.island_big_music_bt_music_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaController controller = getMediaController(n.pack);
                if (controller != null) controller.getTransportControls().skipToNext();
            }
        });
    }

    /** Refreshes the music card's bar, position and duration from its item (the service's media tick). */
    public void updateMediaProgress() {
        // Nothing to refresh when no music card is on show.
        if (musicHolder == null) return;
        // The position is -1 while the holder is detached or pending; the range check skips that
        // case and any position past the list's end.
        int position = musicHolder.getAbsoluteAdapterPosition();
        if (position >= 0 && position < notifications.size()) {
            setMediaProgress(musicHolder, notifications.get(position));
        }
    }

    private void setMediaProgress(ViewHolder h, Notification n) {
        // A missing maximum (0 or below) falls back to 100, so progress is then read as a
        // percentage.
        h.island_big_music_pb_music_time.setMax(n.progressMax > 0 ? n.progressMax : 100);
        h.island_big_music_pb_music_time.setProgress(n.progress);
        h.island_big_music_tv_music_position.setText(formatMediaTime(n.position));
        h.island_big_music_tv_music_duration.setText(formatMediaTime(n.duration));
    }

    private static String formatMediaTime(long ms) {
        // Negative times clamp to zero. For example, 125 400 ms is 125 s, shown as "02:05".
        // Minutes are not wrapped into hours, so 6 000 000 ms shows as "100:00".
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /** The media session of package pkg (MediaUtil.pickController), or null when none is open to the listener. */
    private MediaController getMediaController(String pkg) {
        try {
            // getActiveSessions needs notification listener access for the given component.
            // Without it, a SecurityException is caught and logged, and the method returns null.
            MediaSessionManager manager = (MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
            List<MediaController> controllers = manager.getActiveSessions(new ComponentName(mContext, NotificationService.class));
            if (controllers != null && controllers.size() > 0) {
                // The choice among the active sessions, using the package name, is left to
                // MediaUtil.pickController.
                return MediaUtil.pickController(controllers, pkg);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isPlaying(MediaController controller) {
        // A null controller or a null playback state both count as not playing.
        PlaybackState state = controller == null ? null : controller.getPlaybackState();
        return state != null && state.getState() == PlaybackState.STATE_PLAYING;
    }

    private void setPlayIcon(ViewHolder h, MediaController controller) {
        h.island_big_music_bt_music_play.setImageResource(isPlaying(controller) ? R.drawable.music_pause : R.drawable.music_play);
    }

    /** Level, health, plug, temperature, voltage, power and time left, from the sticky battery broadcast. */
    private void bindCharging(ViewHolder h, Notification n) {
        // Registering a null receiver returns the last sticky battery broadcast. If there is none,
        // an empty Intent stands in so every extra below reads its default.
        Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) battery = new Intent();
        BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);

        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percentage. For example, level 45 on scale 50 gives 90. A
        // missing level (-1) uses the service's own battery level instead.
        level = level < 0 ? ((MAccessibilityService) mContext).utils.getBatteryLevel() : level * 100 / scale;
        h.charging_battery_level_1.setText(level + mContext.getString(R.string.percent));
        h.charging_battery_level_1_title.setText(n.tv_title);
        h.charging_battery_level_2.setText(level + mContext.getString(R.string.percent));
        h.charging_progress.setProgress(level);

        int health;
        // Unmapped health codes show as unknown.
        switch (battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
            case BatteryManager.BATTERY_HEALTH_GOOD: health = R.string.good; break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT: health = R.string.overheat; break;
            case BatteryManager.BATTERY_HEALTH_DEAD: health = R.string.dead; break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: health = R.string.overvoltage; break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: health = R.string.unspecified_failure; break;
            case BatteryManager.BATTERY_HEALTH_COLD: health = R.string.cold; break;
            default: health = R.string.unknown;
        }
        h.charging_health.setText(health);

        // Any non-zero plug type counts as plugged, and the plug icon shows only then. INVISIBLE
        // keeps its space so the layout doesn't shift.
        boolean plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        h.charging_state.setText(plugged ? R.string.plugged : R.string.unplugged);
        h.charging_chatou.setVisibility(plugged ? View.VISIBLE : View.INVISIBLE);

        // The broadcast gives millivolts, so 4200 becomes 4.20 V. Temperature arrives in tenths of
        // a degree, so 312 becomes 31.2 ℃.
        float volt = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f;
        h.charging_temp.setText(String.format(Locale.CHINA, "%.1f℃", battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f));
        h.charging_voltage.setText(String.format(Locale.CHINA, "%.2fV", volt));
        // CURRENT_NOW is in microamps; Integer.MIN_VALUE means the property is unsupported and
        // yields 0 W. For example, 4.2 V × |−1 500 000| / 1 000 000 = 6.3 W. The absolute value
        // makes charging and discharging signs both show as positive power.
        int current = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        float watt = current == Integer.MIN_VALUE ? 0 : volt * Math.abs(current) / 1000000f;
        h.charging_power.setText(String.format(Locale.CHINA, "%.1fW", watt));

        // computeChargeTimeRemaining exists only from Android P. Earlier versions, or a -1 result
        // meaning unknown, hide the time-left row.
        long left = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? batteryManager.computeChargeTimeRemaining() : -1;
        if (left > 0) {
            h.charging_timeleft_rl.setVisibility(View.VISIBLE);
            // Milliseconds are split into hours and minutes. For example, 5 400 000 ms gives 1
            // hour and 30 minutes.
            h.charging_timeleft_hour.setText(String.valueOf(left / 3600000));
            h.charging_timeleft_min.setText(String.valueOf(left / 60000 % 60));
        } else {
            h.charging_timeleft_rl.setVisibility(View.GONE);
        }
    }

    /** City, report time and the coming three days from WeatherService. */
    private void bindWeather(ViewHolder h, int tileColor) {
        // The city code and name come from SharedPreferences, with empty strings when none were
        // saved. The name shows at once, before the weather result arrives.
        String city_code = T.getSP(mContext, "WEATHER_CITY_CODE", "weather_city_code", "");
        String city_name = T.getSP(mContext, "WEATHER_CITY_NAME", "weather_city_name", "");
        h.island_big_weather_cityname.setText(city_name);
        h.island_big_weather_cityicon.setImageTintList(ColorStateList.valueOf(tileColor));
        // A new WeatherService is created on each bind, and its result fills this holder when the
        // callback arrives.
        new WeatherService(mContext).setWeatherListener(city_code, city_name, new WeatherListener() {
            @Override
            public void onFinish(List<Weather> weatherList) {
                // The update is posted to the list view so the views are touched on its UI thread,
                // whichever thread onFinish comes from.
                h.island_big_weather_rv.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null result leaves the saved city name and the previous
                        // adapter in place. Otherwise the first entry supplies the city and report
                        // time, and at most three entries are listed.
                        if (weatherList != null && weatherList.size() > 0) {
                            h.island_big_weather_cityname.setText(weatherList.get(0).getCity());
                            h.island_big_weather_report_time.setText(weatherList.get(0).getReportTime());
                            h.island_big_weather_rv.setAdapter(new WeatherListAdapter(mContext,
                                    weatherList.subList(0, Math.min(3, weatherList.size()))));
                        }
                    }
                });
            }
        });
    }

    private void bindLiveScore(ViewHolder h, Notification n) {
        // Copies the live-score fields straight from the item. A null logo bitmap leaves the image
        // view empty.
        h.island_big_livescore_association.setText(n.association);
        h.island_big_livescore_home_team.setText(n.homeTeam);
        h.island_big_livescore_guest_team.setText(n.guestTeam);
        h.island_big_livescore_text.setText(n.score);
        h.island_big_livescore_home_iv.setImageBitmap(n.homeLogoBmp);
        h.island_big_livescore_guest_iv.setImageBitmap(n.guestLogoBmp);
    }

    /** The coming to-dos from Parse's local datastore, soonest first. */
    private void bindToDoList(ViewHolder h) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ToDoList");
        query.fromLocalDatastore();
        query.orderByAscending("todoDate");
        query.whereGreaterThan("todoDate", T.getNow());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On an error or a null result the list keeps whatever adapter it had.
                if (e == null && objects != null) {
                    h.island_big_todolist_rv.setAdapter(new ToDoListItemAdapter(objects));
                }
            }
        });
    }

    /** The recently used apps (UsageStatsManager), loaded off the main thread. */
    private void bindFastStart(ViewHolder h) {
        // The spinner shows while the usage query runs on a plain background thread. The result is
        // posted back to the list so the adapter is set and the spinner hidden on the UI thread.
        h.island_big_fast_start_loading.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                List<FastStart> list = getRecentApps();
                h.island_big_fast_start_rv.post(new Runnable() {
                    @Override
                    public void run() {
                        h.island_big_fast_start_loading.setVisibility(View.GONE);
                        h.island_big_fast_start_rv.setAdapter(new FastStartAdapter(mContext, list));
                    }
                });
            }
        }.start();
    }

    /**
     * Up to ten launchable apps, other than this one, from the last seven days of daily usage,
     * most recently used first.
     */
    private List<FastStart> getRecentApps() {
        List<FastStart> list = new ArrayList<>();
        UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The window is seven days, 604 800 000 ms. Getting data needs usage access; the method
        // treats a null result as an empty list.
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 7 * 24 * 3600 * 1000L, now);
        if (stats == null) return list;
        // Sorting a copy leaves the list queryUsageStats returned untouched. The comparator puts
        // later getLastTimeUsed first.
        stats = new ArrayList<>(stats);
        Collections.sort(stats, new Comparator<UsageStats>() {
            @Override
            public int compare(UsageStats a, UsageStats b) {
                return Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
            }
        });
        PackageManager pm = mContext.getPackageManager();
        Set<String> seen = new HashSet<>();
        for (UsageStats s : stats) {
            String pkg = s.getPackageName();
            // The cap is checked before each entry, so the list stops at exactly ten.
            if (list.size() >= 10) break;
            // Skips this app, any package already taken (daily buckets can list a package more
            // than once), and packages with no launch intent. An app that vanished between the
            // query and getApplicationInfo is logged and skipped.
            if (pkg.equals(mContext.getPackageName()) || !seen.add(pkg) || pm.getLaunchIntentForPackage(pkg) == null) continue;
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                list.add(new FastStart(String.valueOf(pm.getApplicationLabel(info)), pm.getApplicationIcon(info), pkg));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** The face stored in CLOCK_ISLAND_NAME, driven by the hidden TextClock as on the small island, and the date. */
    private void bindClockIsland(ViewHolder h) {
        MAccessibilityService service = (MAccessibilityService) mContext;
        // The date is set once per bind in the lockscreen date format; it does not update while
        // the card stays open.
        h.island_big_clock_island_date.setText(T.format(new Date(), mContext.getString(R.string.lockscreen_date_format)));
        String name = SPUtil.getClockIslandName(mContext);
        // The default TextClock changes only alpha, not visibility. It therefore stays in the
        // layout for the text watcher below, while the other faces switch between VISIBLE and
        // INVISIBLE.
        h.island_big_clock_island_default_tc.setAlpha(name.equals("default") ? 1.0f : 0.0f);
        h.island_big_clock_island_ios_rl.setVisibility(name.equals("ios1") || name.equals("ios2") ? View.VISIBLE : View.INVISIBLE);
        h.island_big_clock_island_flip_rl.setVisibility(name.equals("flip") ? View.VISIBLE : View.INVISIBLE);
        h.island_big_clock_island_dianzibiao_rl.setVisibility(name.equals("dianzibiao") ? View.VISIBLE : View.INVISIBLE);
        if (name.equals("ios1") || name.equals("ios2")) {
            // Each of the two iOS faces has its own fixed colour for each of the six digit views.
            int[] colors = name.equals("ios1")
                    ? new int[]{0x904FA1EB, 0xFF4FA1EB, 0x904FA1EB, 0xFF4FA1EB, 0x906EDE88, 0xFF6EDE88}
                    : new int[]{0x90FE7194, 0xFFFE7194, 0x90FE7194, 0xFFFE7194, 0x90AB8EFC, 0xFFAB8EFC};
            for (int i = 0; i < 6; i++) h.island_big_clock_island_ios_tv[i].setTextColor(colors[i]);
        } else if (name.equals("flip")) {
            // The flip clock takes the island's background colour for its divider, a 24 dp text
            // size and a padding of 16.
            h.island_big_clock_island_flip_fcv.setDividerColor(service.utils.getBgColor());
            h.island_big_clock_island_flip_fcv.setTextSize(T.dpTopx(mContext, 24));
            h.island_big_clock_island_flip_fcv.setPadding(16);
        } else if (name.equals("dianzibiao")) {
            h.island_big_clock_island_dianzibiao_tv.setTextColor(mContext.getColor(R.color.green_500));
        }

        // The watcher is added once per holder; it reads the face again on every tick.
        if (h.island_big_clock_island_default_tc.getTag() == null) {
            h.island_big_clock_island_default_tc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The face is read again on every tick, so a watcher added under one face
                    // still drives whichever face is stored now.
                    String face = SPUtil.getClockIslandName(mContext);
                    if (face.equals("ios1") || face.equals("ios2")) {
                        int[] index = {0, 1, 3, 4, 6, 7};
                        // Takes the characters at 0, 1, 3, 4, 6 and 7, skipping positions 2 and 5.
                        // For a text such as "12:34:56", the six views get 1, 2, 3, 4, 5, 6.
                        for (int i = 0; i < 6; i++) h.island_big_clock_island_ios_tv[i].setText(String.valueOf(s.charAt(index[i])));
                    } else if (face.equals("flip")) {
                        h.island_big_clock_island_flip_fcv.playOnce();
                    } else if (face.equals("dianzibiao")) {
                        // The digital face shows the first eight characters of the clock text.
                        h.island_big_clock_island_dianzibiao_tv.setText(s.subSequence(0, 8));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            h.island_big_clock_island_default_tc.setTag("addTextChangedListener");
        }
    }

    /**
     * An action button: an action with a RemoteInput opens the reply box (layout) and sends from its
     * send button; any other action is sent after the button's pulse.
     */
    public void bigIslandActionClick(Notification notification, int position, LinearLayout layout, View v) {
        // position is the action's index in notification.actions, set by the button that was
        // tapped.
        android.app.Notification.Action action = notification.actions.get(position);
        RemoteInput[] inputs = action.getRemoteInputs();
        // The reply branch needs a RemoteInput and a reply container. The call card passes a null
        // container, so its actions always take the else branch.
        if (inputs != null && inputs.length > 0 && layout != null) {
            ((View) v.getParent()).setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            EditText ed_reply = layout.findViewById(R.id.ed_reply);
            // The first input's label becomes the hint; a null label keeps the layout's hint.
            if (inputs[0].getLabel() != null) ed_reply.setHint(inputs[0].getLabel());
            // The window is made focusable before requestFocus so the field can take the keyboard.
            setBigIslandFocusable(true);
            ed_reply.requestFocus();
            layout.findViewById(R.id.iv_send_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sender runs at once on the send tap; it reads the typed text from this
                    // same container.
                    new BigIslandActionSender(CustomNotificationAdapter.this, notification, position, layout).run();
                }
            });
        } else {
            YoYo.with(Techniques.Pulse).duration(300).repeat(0).playOn(v);
            // The send waits 300 ms, the same as the pulse, so the animation finishes before the
            // island closes.
            new Handler().postDelayed(new BigIslandActionSender(this, notification, position, layout), 300);
        }
    }

    /** Sends the action's intent (with the typed reply when it takes one) and collapses the island. */
    public void sendBigIslandAction(Notification notification, int position, LinearLayout layout) {
        android.app.Notification.Action action = notification.actions.get(position);
        Intent fillIn = new Intent();
        RemoteInput[] inputs = action.getRemoteInputs();
        // The typed reply is attached only when the action takes input and a reply container was
        // given.
        if (inputs != null && inputs.length > 0 && layout != null) {
            EditText ed_reply = layout.findViewById(R.id.ed_reply);
            Bundle results = new Bundle();
            for (RemoteInput input : inputs) {
                // Every RemoteInput of the action gets the same typed text under its own result
                // key.
                results.putCharSequence(input.getResultKey(), ed_reply.getText().toString());
            }
            // Puts the results into fillIn, which send merges into the action's intent; the field
            // is then cleared for the next use.
            RemoteInput.addResultsToIntent(inputs, fillIn, results);
            ed_reply.setText("");
        }
        try {
            // An action with no intent is skipped, and a cancelled intent is only logged. Both
            // still reach the lines below, which hide the box, drop focus and close the island.
            if (action.actionIntent != null) action.actionIntent.send(mContext, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        // The reply box hides and the window gives up focus before the island closes, so no
        // keyboard stays attached.
        if (layout != null) layout.setVisibility(View.GONE);
        setBigIslandFocusable(false);
        ((MAccessibilityService) mContext).closeFullNotificationIsland();
    }

    /**
     * The clear button: cancels the notification, drops it from the small island and collapses. It
     * keeps the swipe's trial rule: a trial user deletes once, then is sent to pay.
     */
    public void BigIslandActionIsClearableClick(Notification notification, View v) {
        // The flags are stored as strings and compared as text. The defaults are "true" for ad,
        // "false" for VIP and "true" for first deletion.
        String flagAd = T.getSP(mContext, "AD", "ad", "true");
        String flagPer = T.getSP(mContext, "IS_VIP", "is_vip", "false");
        String flagDelFirst = T.getSP(mContext, "DEL_NOTIF_FIRST", "del_notif_first", "true");
        // Deletion is allowed when ads are off, the first deletion is still unused, or the user is
        // VIP. Otherwise a toast shows and AccountCenter opens.
        if (flagAd.equals("false") || flagDelFirst.equals("true") || flagPer.equals("true")) {
            try {
                // The first-deletion flag turns "false" only after the cancel call returns. If it
                // throws SecurityException, the flag stays "true", but the item is still removed
                // from the small island below.
                NotificationService.getInstance().cancelNotificationById(notification.key);
                T.putSP(mContext, "DEL_NOTIF_FIRST", "del_notif_first", "false");
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // The small island's list and adapter are static on the service, so the removal shows
            // there straight away.
            MAccessibilityService.list_small_island.remove(notification);
            MAccessibilityService.adapter_island_small.notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, R.string.try_over_toast_del_notif, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, AccountCenter.class);
            // NEW_TASK is needed to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        ((MAccessibilityService) mContext).closeFullNotificationIsland();
    }

    /** The big island's window takes key focus only while the reply box is open, so it can be typed in. */
    private void setBigIslandFocusable(boolean focusable) {
        // status_bar_view_2 is the big island's window view. The method returns quietly if it is
        // missing or its params are not window layout params.
        View window = ((MAccessibilityService) mContext).status_bar_view_2;
        if (window == null || !(window.getLayoutParams() instanceof WindowManager.LayoutParams)) return;
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        // Clears FLAG_NOT_FOCUSABLE to allow focus and sets it to remove focus; all other flags
        // are kept.
        int flags = focusable ? lp.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                : lp.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // updateViewLayout is called only when the flags actually change, so the non-focusable
        // reset on every bind costs nothing when nothing changed.
        if (flags == lp.flags) return;
        lp.flags = flags;
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(window, lp);
    }

    /**
     * Walks the whole view tree recursively. Anything that is a TextView subclass, such as
     * EditText, Chronometer or TextClock, gets the colour too.
     */
    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setTextColor(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }

    /** Rows of the to-do card: title, due time and the count-down to it. */
    class ToDoListItemAdapter extends RecyclerView.Adapter<ToDoListItemAdapter.Holder> {
        /**
         * The Parse objects are held as given and read once per bind; the list is not copied.
         */
        final List<ParseObject> list;

        ToDoListItemAdapter(List<ParseObject> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.notification_island_big_todolist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Each row takes the tile colour when bound, matching the big card.
            setTextColor(holder.itemView, ((MAccessibilityService) mContext).utils.getTileColor());
            ParseObject todo = list.get(position);
            Date todoDate = todo.getDate("todoDate");
            holder.title.setText(todo.getString("title"));
            holder.date_tv.setText(DateFormatUtils.long2Str(todoDate.getTime(), true));
            holder.date_cm.setBase(todoDate.getTime());
            holder.date_cm.setCountDown(true);
            holder.date_cm.setOnChronometerTickListener(ToDoListAdapter.COUNT_DOWN);
            // The remaining time is due time minus now, formatted by T.dateToDayHourMinSec.
            holder.date_cm.setText(T.dateToDayHourMinSec(todoDate.getTime() - System.currentTimeMillis()));
            holder.date_cm.start();
        }

        /**
         * Holds the three views of one to-do row.
         */
        class Holder extends RecyclerView.ViewHolder {
            final TextView title, date_tv;
            final Chronometer date_cm;

            Holder(View view) {
                super(view);
                title = view.findViewById(R.id.notification_island_big_todolist_item_title);
                date_tv = view.findViewById(R.id.notification_island_big_todolist_item_date_tv);
                date_cm = view.findViewById(R.id.notification_island_big_todolist_item_date_cm);
            }
        }
    }

    /** Every view of every card; only those of the holder's own layout are found. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // system notification (and the call card's caller)
        final RelativeLayout notification_item_rl;
        /**
         * Fields are grouped by card. Those whose ids are not in the inflated layout stay null,
         * and only the bind method for that layout reads its own group.
         */
        final ImageView iv_app_icon, notification_picture;
        /**
         * Shared by the list card, which hides or shows it, and the call card, which always sets
         * it.
         */
        final ImageView civ_senderIcon;
        final TextView tv_app_name, tv_title, tv_text;
        final ProgressBar sub_progressbar;
        final LinearLayout group_message_parent, notification_action_container, notification_action_container2;
        /**
         * Holds the ed_reply field and its send button. bigIslandActionClick opens it and
         * sendBigIslandAction closes it.
         */
        final LinearLayout notification_material_reply_container;
        final EditText ed_reply;
        // call
        final Chronometer chronometer;
        /**
         * Decline and accept buttons. Their visibility depends on how many actions the call has.
         */
        final ImageView action_cancel, action_accept;
        // music
        final ImageView island_big_music_img_album, island_big_music_icon;
        final ImageView island_big_music_bt_music_previous, island_big_music_bt_music_play, island_big_music_bt_music_next;
        final TextView island_big_music_tv_music_name, island_big_music_tv_music_album;
        final TextView island_big_music_tv_music_position, island_big_music_tv_music_duration;
        /**
         * Set from progress and progressMax each media tick, with 100 as the fallback maximum.
         */
        final ProgressBar island_big_music_pb_music_time;
        // charging
        final TextView charging_battery_level_1, charging_battery_level_1_title, charging_battery_level_2;
        final TextView charging_health, charging_state, charging_temp, charging_voltage, charging_power;
        final TextView charging_timeleft_hour, charging_timeleft_min;
        /**
         * Time-left row and plug icon, shown or hidden from the battery state.
         */
        final View charging_timeleft_rl, charging_chatou;
        final ProgressBar charging_progress;
        // weather
        final TextView island_big_weather_cityname, island_big_weather_report_time;
        final ImageView island_big_weather_cityicon;
        /**
         * Gets a vertical layout manager once, in the constructor.
         */
        final RecyclerView island_big_weather_rv;
        // live score
        final TextView island_big_livescore_association, island_big_livescore_home_team, island_big_livescore_guest_team;
        final TextView island_big_livescore_text;
        final ImageView island_big_livescore_home_iv, island_big_livescore_guest_iv;
        // to-do, fast start
        final RecyclerView island_big_todolist_rv, island_big_fast_start_rv;
        /**
         * Spinner shown while recent apps load.
         */
        final View island_big_fast_start_loading;
        // clock island
        final TextClock island_big_clock_island_default_tc;
        final View island_big_clock_island_ios_rl, island_big_clock_island_flip_rl, island_big_clock_island_dianzibiao_rl;
        /**
         * Six digit views for the iOS faces, filled in order from the ids below.
         */
        final TextView[] island_big_clock_island_ios_tv = new TextView[6];
        final TextView island_big_clock_island_dianzibiao_tv, island_big_clock_island_date;
        final FlipClockView island_big_clock_island_flip_fcv;

        /**
         * findViewById returns null for ids not in this holder's layout, so a single constructor
         * serves every card.
         */
        public ViewHolder(View view) {
            super(view);
            notification_item_rl = view.findViewById(R.id.notification_item_rl);
            iv_app_icon = view.findViewById(R.id.iv_app_icon);
            tv_app_name = view.findViewById(R.id.tv_app_name);
            civ_senderIcon = view.findViewById(R.id.civ_senderIcon);
            tv_title = view.findViewById(R.id.tv_title);
            tv_text = view.findViewById(R.id.tv_text);
            notification_picture = view.findViewById(R.id.notification_picture);
            sub_progressbar = view.findViewById(R.id.sub_progressbar);
            group_message_parent = view.findViewById(R.id.group_message_parent);
            notification_action_container = view.findViewById(R.id.notification_action_container);
            notification_action_container2 = view.findViewById(R.id.notification_action_container2);
            notification_material_reply_container = view.findViewById(R.id.notification_material_reply_container);
            ed_reply = view.findViewById(R.id.ed_reply);

            chronometer = view.findViewById(R.id.chronometer);
            action_cancel = view.findViewById(R.id.action_cancel);
            action_accept = view.findViewById(R.id.action_accept);

            island_big_music_img_album = view.findViewById(R.id.island_big_music_img_album);
            island_big_music_icon = view.findViewById(R.id.island_big_music_icon);
            island_big_music_tv_music_name = view.findViewById(R.id.island_big_music_tv_music_name);
            island_big_music_tv_music_album = view.findViewById(R.id.island_big_music_tv_music_album);
            island_big_music_pb_music_time = view.findViewById(R.id.island_big_music_pb_music_time);
            island_big_music_tv_music_position = view.findViewById(R.id.island_big_music_tv_music_position);
            island_big_music_tv_music_duration = view.findViewById(R.id.island_big_music_tv_music_duration);
            island_big_music_bt_music_previous = view.findViewById(R.id.island_big_music_bt_music_previous);
            island_big_music_bt_music_play = view.findViewById(R.id.island_big_music_bt_music_play);
            island_big_music_bt_music_next = view.findViewById(R.id.island_big_music_bt_music_next);

            charging_battery_level_1 = view.findViewById(R.id.charging_battery_level_1);
            charging_battery_level_1_title = view.findViewById(R.id.charging_battery_level_1_title);
            charging_battery_level_2 = view.findViewById(R.id.charging_battery_level_2);
            charging_health = view.findViewById(R.id.charging_health);
            charging_state = view.findViewById(R.id.charging_state);
            charging_temp = view.findViewById(R.id.charging_temp);
            charging_voltage = view.findViewById(R.id.charging_voltage);
            charging_power = view.findViewById(R.id.charging_power);
            charging_timeleft_rl = view.findViewById(R.id.charging_timeleft_rl);
            charging_timeleft_hour = view.findViewById(R.id.charging_timeleft_hour);
            charging_timeleft_min = view.findViewById(R.id.charging_timeleft_min);
            charging_progress = view.findViewById(R.id.charging_progress);
            charging_chatou = view.findViewById(R.id.charging_chatou);

            island_big_weather_cityname = view.findViewById(R.id.island_big_weather_cityname);
            island_big_weather_cityicon = view.findViewById(R.id.island_big_weather_cityicon);
            island_big_weather_report_time = view.findViewById(R.id.island_big_weather_report_time);
            island_big_weather_rv = view.findViewById(R.id.island_big_weather_rv);

            island_big_livescore_association = view.findViewById(R.id.island_big_livescore_association);
            island_big_livescore_home_team = view.findViewById(R.id.island_big_livescore_home_team);
            island_big_livescore_guest_team = view.findViewById(R.id.island_big_livescore_guest_team);
            island_big_livescore_text = view.findViewById(R.id.island_big_livescore_text);
            island_big_livescore_home_iv = view.findViewById(R.id.island_big_livescore_home_iv);
            island_big_livescore_guest_iv = view.findViewById(R.id.island_big_livescore_guest_iv);

            island_big_todolist_rv = view.findViewById(R.id.island_big_todolist_rv);
            island_big_fast_start_rv = view.findViewById(R.id.island_big_fast_start_rv);
            island_big_fast_start_loading = view.findViewById(R.id.island_big_fast_start_loading);

            island_big_clock_island_default_tc = view.findViewById(R.id.island_big_clock_island_default_tc);
            island_big_clock_island_ios_rl = view.findViewById(R.id.island_big_clock_island_ios_rl);
            island_big_clock_island_flip_rl = view.findViewById(R.id.island_big_clock_island_flip_rl);
            island_big_clock_island_dianzibiao_rl = view.findViewById(R.id.island_big_clock_island_dianzibiao_rl);
            int[] ios = {R.id.island_big_clock_island_ios_tv_1, R.id.island_big_clock_island_ios_tv_2, R.id.island_big_clock_island_ios_tv_3,
                    R.id.island_big_clock_island_ios_tv_4, R.id.island_big_clock_island_ios_tv_5, R.id.island_big_clock_island_ios_tv_6};
            // Index i matches both the colour array and the character index array used in
            // bindClockIsland.
            for (int i = 0; i < 6; i++) island_big_clock_island_ios_tv[i] = view.findViewById(ios[i]);
            island_big_clock_island_dianzibiao_tv = view.findViewById(R.id.island_big_clock_island_dianzibiao_tv);
            island_big_clock_island_date = view.findViewById(R.id.island_big_clock_island_date);
            island_big_clock_island_flip_fcv = view.findViewById(R.id.island_big_clock_island_flip_fcv);

            // The weather, to-do and fast start lists get their layout managers once.
            if (island_big_weather_rv != null) island_big_weather_rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
            if (island_big_todolist_rv != null) island_big_todolist_rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
            if (island_big_fast_start_rv != null) {
                // Fast start apps scroll horizontally in one row.
                island_big_fast_start_rv.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
            }
        }
    }
}
