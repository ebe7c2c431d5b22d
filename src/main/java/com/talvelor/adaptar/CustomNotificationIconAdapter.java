/*
 * Renders each item of a RecyclerView strip of small "island" tiles, where every item is a
 * Notification whose type string picks the content. The content is a notification, an earbud or
 * charging status, a live score, a tap counter, a memory cleaner, a to-do countdown, a battery
 * animation, weather, quick-launch buttons or a clock face. onCreateViewHolder inflates one shared
 * layout and ViewHolder looks up every sub-view once. onBindViewHolder then resets the recycled
 * views to a neutral state and turns on only the panel for the item's type. Taps go back to the
 * NotificationListener, or run a local action gated by flags in shared preferences. Network, Parse
 * and process-killing work run off the main thread and post their results back to the holder's
 * views.
 */
package com.talvelor.adaptar;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.clock.FlipClockView;
import cn.com.jalrenia.island.todolist.ToDoList;
import cn.com.jalrenia.island.todolist.ToDoListFinish;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import cn.com.jalrenia.island.weather.Weather;
import cn.com.jalrenia.island.weather.WeatherListener;
import cn.com.jalrenia.island.weather.WeatherService;
import cn.com.jalrenia.island.weather.WeatherUtil;
import cn.com.jalrenia.island.widget.datepicker.DateFormatUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.talvelor.entity.Notification;
import com.talvelor.services.MAccessibilityService;
import com.talvelor.services.NotificationListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holders are recycled across item types, so each bind has to undo whatever an earlier item set on
 * the same views before it applies its own state.
 */
public class CustomNotificationIconAdapter extends RecyclerView.Adapter<CustomNotificationIconAdapter.ViewHolder>
{
   /**
    * Cast to MAccessibilityService throughout onBindViewHolder to read colours, battery and date
    * formatting, so the adapter only works when built with that service as its context; any other
    * Context fails with ClassCastException at bind time.
    */
   private Context mContext;
   /**
    * The backing list, read both at bind time and again inside click handlers, which re-check
    * positions against its current size before indexing.
    */
   public ArrayList<Notification> notifications;
   /**
    * Receives both onItemClicked overloads, first with the Notification and then with the
    * Notification and its position, whenever a tappable tile is clicked.
    */
   public NotificationListener notificationListener;
   /**
    * Set to the parent passed to the most recent onCreateViewHolder call.
    */
   ViewGroup viewGroup;
   /**
    * One pool shared by every holder, so taps on the counter tile and the cleaner's finish sound
    * all play through the same pool.
    */
   SoundPool soundPool = null;
   /**
    * Passed to Constant.playSound together with the pool and a key such as "woodfish" or "clear",
    * so sound data can be kept per key across calls.
    */
   Map<String, Integer> soundPoolMap = null;

   /**
    * Creates the sound pool up front, with at most four simultaneous streams on the music stream,
    * so taps do not have to build one.
    */
   public CustomNotificationIconAdapter(Context context, ArrayList<Notification> notifications, NotificationListener notificationListener)
   {
       this.mContext = context;
       this.notifications = notifications;
       this.notificationListener = notificationListener;
       soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
       soundPoolMap = new HashMap<>();
   }

    /**
     * Only delegates to the superclass, so threads, Parse callbacks and animations started in
     * onBindViewHolder keep running while the holder is off screen.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

   /**
    * Spaces are stripped and the score is split on "-", so "2 - 1" gives home "2" and guest "1".
    * Two blanks are added, so a score without "-" (e.g. "VS") shows whole on the home side.
    */
   private static void setMiniModeScore(ViewHolder viewHolder, String score)
   {
       List<String> score_list = T.string2List(score.replace(" ", ""), "-");
       score_list.addAll(Arrays.asList("", ""));
       viewHolder.island_small_livescore_minimode_home_text.setText(score_list.get(0));
       viewHolder.island_small_livescore_minimode_guest_text.setText(score_list.get(1));
   }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller has to trigger a
     * refresh for the new items to show.
     */
    public void setNotifications(ArrayList<Notification> notifications)
   {
       this.notifications = notifications;
   }

   /**
    * A null list is treated as empty, so the adapter can be created before any notifications
    * exist.
    */
   public int getItemCount()
   {
       if (this.notifications != null)
           return this.notifications.size();
       else
           return 0;
   }

   /**
    * Inflates the same layout for every viewType; the per-type look is chosen later in
    * onBindViewHolder by toggling panels inside that one layout.
    */
   public CustomNotificationIconAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
   {
       LayoutInflater inflater = LayoutInflater.from(this.mContext);
       viewGroup = parent;
       // attachToRoot is false because RecyclerView attaches the returned item view itself.
       return new ViewHolder(inflater.inflate(R.layout.notification_icon_item, parent, false));
   }
    
   /**
    * Works as a chain of independent type checks rather than else-if, each of which clears
    * defNotif when it matches. The showChronometer check runs after all of them, and the generic
    * notification layout at the end is used only when nothing claimed the item.
    */
   public void onBindViewHolder(ViewHolder viewHolder, int position)
   {
       // Stays 1 only when no type branch and no chronometer claimed the item; it gates the
       // generic icon-and-text layout at the end.
       int defNotif = 1;
       // Looks the item up by the holder's absolute adapter position rather than the position
       // argument, so the same index rule is used here and in the click handlers.
       Notification notification = this.notifications.get(viewHolder.getAbsoluteAdapterPosition());

       // The call-duration chronometer is hidden on every bind and shown again only by the
       // showChronometer block.
       viewHolder.mChronometer.setVisibility(View.GONE);

       // A chronometer whose notification is marked running keeps its base, so rebinding a running
       // call does not restart its count from zero.
       if (!notification.isChronometerRunning) {
           viewHolder.mChronometer.setBase(SystemClock.elapsedRealtime());
           viewHolder.mChronometer.stop();
       }

       // Clears any long-press behaviour a previous item may have left on this recycled view.
       viewHolder.itemView.setOnLongClickListener(null);
       viewHolder.itemView.setLongClickable(false);

       //设置默认
       viewHolder.mLottieAnimationView.setVisibility(View.GONE);
       // The wave animation is paused as well as hidden, so a recycled holder does not keep
       // animating under a tile that no longer shows it.
       viewHolder.mLottieAnimationView.pauseAnimation();

       // Clears filters, tint, background and images left by earlier items; CAT_SILENT and
       // TYPE_LOCKSCREEN set resources and tints that would otherwise leak into the next item
       // bound here.
       viewHolder.island_small_image_left.clearColorFilter();
       viewHolder.island_small_image_right.clearColorFilter();
       viewHolder.island_small_image_left.setImageTintList(null);
       viewHolder.island_small_image_left.setBackgroundResource(0);
       viewHolder.island_small_image_left.setImageResource(0);
       viewHolder.island_small_image_right.setImageResource(0);

       viewHolder.island_small_image_left.setVisibility(View.VISIBLE);
       viewHolder.island_small_image_left_circle.setVisibility(View.GONE);
       viewHolder.island_small_image_right.setVisibility(View.VISIBLE);

       viewHolder.island_small_text_left.setVisibility(View.VISIBLE);
       viewHolder.island_small_text_right.setVisibility(View.VISIBLE);

       // Zero for every side removes the battery or earbud icon that the charging and earbud
       // branches attach beside the right-hand text.
       viewHolder.island_small_text_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//default no little icon
       viewHolder.island_small_text_left.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
       //设置默认
       viewHolder.island_small_text_left.setTextColor(((MAccessibilityService) mContext).utils.getTileColor());
       viewHolder.island_small_text_right.setTextColor(((MAccessibilityService) mContext).utils.getTileColor());
       
       // Every special panel starts hidden; each type branch below makes exactly its own panel
       // visible.
       viewHolder.island_small_livescore_rl.setVisibility(View.GONE);
       viewHolder.island_small_woodfish_rl.setVisibility(View.GONE);
       viewHolder.island_small_minimode_notif_count_rl.setVisibility(View.GONE);
       viewHolder.island_small_clean_rl.setVisibility(View.GONE);
       viewHolder.island_small_todolist_rl.setVisibility(View.GONE);
       viewHolder.island_small_ouo_rl.setVisibility(View.GONE);
       viewHolder.island_small_weather_rl.setVisibility(View.GONE);
       viewHolder.island_small_fast_start_rl.setVisibility(View.GONE);
       viewHolder.island_small_clock_island_rl.setVisibility(View.GONE);

       // Earbud status shows one icon on the left and, beside the right text, a battery indicator
       // or the notification title when no level is known.
       if ( notification.type.equalsIgnoreCase("TYPE_AIRBUDS") )
       {
           defNotif = 0;

           viewHolder.island_small_image_left.setImageResource(R.drawable.earbuds);

           viewHolder.island_small_text_right.setTextColor(notification.color);

           // A value of -1 means no battery reading; any other value is passed straight in as a
           // drawable resource id for the right-side icon.
           int airpods_battery = ((MAccessibilityService) mContext).utils.getAirpodsBattery();

           if ( airpods_battery != -1 )//显示电量
           {
               // Places the battery drawable to the right of the text with a 5 dp gap, and the
               // text shows the level followed by the percent string.
               viewHolder.island_small_text_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, airpods_battery, 0);

               viewHolder.island_small_text_right.setCompoundDrawablePadding((int)T.convertDpToPixel(5, this.mContext));

               viewHolder.island_small_text_right.setText(((MAccessibilityService) mContext).utils.getAirPodLevel() + mContext.getString(R.string.percent));
           } else {
               viewHolder.island_small_text_right.setText(notification.tv_title);
           }

           viewHolder.island_small_text_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           // An empty listener replaces whatever click action the previous item bound to this
           // holder, so tapping the earbud tile does nothing.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

               }
           });
       }

       // The charging tile hides the left image and shows the title on the left and the text with
       // a battery image on the right, both in the tile colour.
       if ( notification.type.equalsIgnoreCase("CAT_CHARGING"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.setVisibility(View.GONE);

           viewHolder.island_small_text_right.setTextColor(((MAccessibilityService) mContext).utils.getTileColor());
           viewHolder.island_small_text_right.setText(notification.tv_text);

           int batteryImage = ((MAccessibilityService) mContext).utils.getBatteryImage();
           viewHolder.island_small_text_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, batteryImage, 0);

           viewHolder.island_small_text_right.setCompoundDrawablePadding((int)T.convertDpToPixel(5, this.mContext));

           viewHolder.island_small_text_left.setTextColor(((MAccessibilityService) mContext).utils.getTileColor());
           viewHolder.island_small_text_left.setText(notification.tv_title);

           viewHolder.island_small_image_right.setVisibility(View.GONE);

           // Position is read at tap time, not captured at bind, because items may have moved
           // since; the bounds check skips taps on a holder whose item was removed.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   int pos = viewHolder.getAbsoluteAdapterPosition();

                   if (pos >= 0 && pos < notifications.size())
                   {
                       notificationListener.onItemClicked(notifications.get(pos));
                       notificationListener.onItemClicked(notifications.get(pos), pos);
                   }
               }
           });
       }

       // Shows the notification's local icon untinted with the title on the right; the left text
       // is emptied so any old text from a recycled view disappears.
       if ( notification.type.equalsIgnoreCase("CAT_SILENT"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.clearColorFilter();
           viewHolder.island_small_image_left.setBackgroundResource(0);
           viewHolder.island_small_image_left.setImageResource(notification.local_left_icon);
           viewHolder.island_small_text_left.setText("");

           viewHolder.island_small_text_right.setText(notification.tv_title);

           viewHolder.island_small_text_right.setTextColor(notification.color);

           viewHolder.island_small_image_right.setImageResource(0);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

               }
           });
       }

       // Same layout as CAT_SILENT except the left icon is tinted with the notification colour via
       // setImageTintList, which the reset step clears on the next bind.
       if ( notification.type.equalsIgnoreCase("TYPE_LOCKSCREEN"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.clearColorFilter();
           viewHolder.island_small_image_left.setBackgroundResource(0);
           viewHolder.island_small_image_left.setImageResource(notification.local_left_icon);
           viewHolder.island_small_image_left.setImageTintList(ColorStateList.valueOf(notification.color));
           viewHolder.island_small_text_left.setText("");

           viewHolder.island_small_text_right.setText(notification.tv_title);

           viewHolder.island_small_text_right.setTextColor(notification.color);

           viewHolder.island_small_image_right.setImageResource(0);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

               }
           });
       }

       // The live-score tile hides all four standard views and shows a panel with two team logos
       // and the score between them.
       if ( notification.type.equalsIgnoreCase("TYPE_LIVESCORE"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.island_small_text_left.setVisibility(View.GONE);
           viewHolder.island_small_text_right.setVisibility(View.GONE);

           viewHolder.island_small_livescore_rl.setVisibility(View.VISIBLE);


           // Mini mode uses a black background and splits the score into separate home and guest
           // fields; the normal mode shows the whole score string in one view on a drawable
           // background.
           if ( SPUtil.getMiniMode(this.mContext) )
           {
               viewHolder.island_small_livescore_rl.setBackgroundColor(mContext.getColor(R.color.black));
               //minimode 简洁版
               viewHolder.island_small_livescore_text.setVisibility(View.GONE);
               viewHolder.island_small_livescore_minimode_home_text.setVisibility(View.VISIBLE);
               viewHolder.island_small_livescore_minimode_guest_text.setVisibility(View.VISIBLE);

               viewHolder.island_small_livescore_minimode_home_text.setTextColor(((MAccessibilityService) mContext).utils.getTileColor());
               viewHolder.island_small_livescore_minimode_guest_text.setTextColor(((MAccessibilityService) mContext).utils.getTileColor());

               setMiniModeScore(viewHolder, notification.score);

           } else {
               viewHolder.island_small_livescore_rl.setBackgroundResource(R.drawable.island_small_livescore_bg);
               viewHolder.island_small_livescore_text.setVisibility(View.VISIBLE);
               viewHolder.island_small_livescore_minimode_home_text.setVisibility(View.GONE);
               viewHolder.island_small_livescore_minimode_guest_text.setVisibility(View.GONE);

               viewHolder.island_small_livescore_text.setText(notification.score);
           }

           // Logos come as bitmaps already on the Notification, so binding does not load images.
           viewHolder.island_small_livescore_home_civ.setImageBitmap(notification.homeLogoBmp);
           viewHolder.island_small_livescore_guest_civ.setImageBitmap(notification.guestLogoBmp);

           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   int pos = viewHolder.getAbsoluteAdapterPosition();

                   if (pos >= 0 && pos < notifications.size())
                   {
                       notificationListener.onItemClicked(notifications.get(pos));
                       notificationListener.onItemClicked(notifications.get(pos), pos);
                   }
               }
           });

           // When the item carries a link, every bind starts one fetch; rebinding the same item,
           // for example while scrolling, starts another fetch.
           final String link = notification.link;

           if ( !T.isBlank(link) )
           {
               // Runs the network request on a plain thread because Jsoup.connect().get() blocks
               // and cannot run on the main thread.
               Thread thread = new Thread(){
                   @Override
                   public void run() {
                       try {
                           // Waits up to 30000 ms for the page before failing into the catch block
                           // below.
                           Document doc = Jsoup.connect(link).timeout(30000).get();
                           if ( doc != null )
                           {
                               // Takes the text of the first p element inside the first div with
                               // class realscore; if the page has no such div, get(0) throws and
                               // the catch logs it with the score left unchanged.
                               Elements elements = doc.select("div.realscore");

                               String score = elements.get(0).getElementsByTag("p").first().text();
                               // The new score is written back into the shared Notification, so
                               // later binds of this item show it without fetching first.
                               notification.score = score;

                               // Posting through the view hands the update to the main thread,
                               // since views must not be touched from the fetch thread.
                               viewHolder.island_small_livescore_text.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       // A holder rebound to another item shows that item's score.
                                       if (viewHolder.getAbsoluteAdapterPosition() != notifications.indexOf(notification)) return;
                                       if (SPUtil.getMiniMode(mContext) ) {
                                           setMiniModeScore(viewHolder, score);
                                       } else {
                                           viewHolder.island_small_livescore_text.setText(score);
                                       }

                                       Log.i("TAG1", "子线程更新比分:" + score);
                                   }
                               });
                           }

                       } catch (Exception e) {
                           // Any failure, network or parsing, is only logged; the tile keeps the
                           // score it already had.
                           Log.i("TAG1", e.getMessage());
                       }
                   }
               };

               thread.start();
           }
       }

       //功德，可以是木鱼
       if ( notification.type.equalsIgnoreCase("TYPE_WOODFISH"))
       {
           // The counter tile shows an animated incense image, a tappable icon and today's tap
           // count, and each tap adds one to the count.
           defNotif = 0;

           viewHolder.island_small_image_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.island_small_text_left.setVisibility(View.GONE);
           viewHolder.island_small_text_right.setVisibility(View.GONE);

           viewHolder.island_small_woodfish_rl.setVisibility(View.VISIBLE);

           viewHolder.island_small_woodfish_gongde.setTextColor(((MAccessibilityService) mContext).utils.getTileColor());

           // The stored value has the form "day#count", where the day is in the format T.format()
           // returns; the default value is used when nothing is stored yet.
           String info = T.getSP(this.mContext, "WOODFISH_GONGDE", "woodfish_gongde", "2022-11-11#0");
           //#后面为木鱼次数
           List<String> woodfish_gongde_list = T.string2List(info, "#");
           // Index 0 is the day the count belongs to and index 1 is the count itself, so a stored
           // value of "D#5" gives the day D and the count "5".
           String woodfish_gongde_time = woodfish_gongde_list.get(0);
           String woodfish_gongde_times = woodfish_gongde_list.get(1);

           // The count label is repositioned on every bind because a recycled holder may still
           // carry rules set for the other display mode.
           RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.island_small_woodfish_gongde.getLayoutParams();
           //是否清零
           if ( !woodfish_gongde_time.equals(T.format()) )
           {
               // When the stored day is not today the count resets: the label shows zero and
               // today#0 is written back, so yesterday's count of 5 becomes 0 on the first bind of
               // the new day.
               if (SPUtil.getMiniMode(this.mContext) )
               {
                   params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                   params.addRule(RelativeLayout.CENTER_VERTICAL);
                   params.addRule(RelativeLayout.RIGHT_OF, viewHolder.island_small_woodfish_muyu.getId());

                   viewHolder.island_small_woodfish_gongde.setText(" +" + "0");
               } else {
                   params.removeRule(RelativeLayout.CENTER_VERTICAL);
                   params.removeRule(RelativeLayout.RIGHT_OF);
                   params.addRule(RelativeLayout.CENTER_IN_PARENT);

                   viewHolder.island_small_woodfish_gongde.setText("今日功德:" + "0");
               }
               // Writes the reset value immediately so the click handler, which reads the stored
               // value again, starts from zero.
               T.putSP(this.mContext, "WOODFISH_GONGDE", "woodfish_gongde", T.format() + "#" + "0");
           } else {
               if (SPUtil.getMiniMode(this.mContext) )
               {
                   params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                   params.addRule(RelativeLayout.CENTER_VERTICAL);
                   params.addRule(RelativeLayout.RIGHT_OF, viewHolder.island_small_woodfish_muyu.getId());

                   viewHolder.island_small_woodfish_gongde.setText(" +" + woodfish_gongde_times);
               } else {
                   params.removeRule(RelativeLayout.CENTER_VERTICAL);
                   params.removeRule(RelativeLayout.RIGHT_OF);
                   params.addRule(RelativeLayout.CENTER_IN_PARENT);

                   viewHolder.island_small_woodfish_gongde.setText("今日功德:" + woodfish_gongde_times);
               }
           }
           // setLayoutParams is needed so the changed rules take effect on the next layout pass.
           viewHolder.island_small_woodfish_gongde.setLayoutParams(params);


           // A fresh looping animation of five frames at 300 ms each, a 1500 ms cycle, is built
           // and started on every bind of this tile.
           AnimationDrawable frameAnim = new AnimationDrawable();
           //设置每一帧以及停留时间
           frameAnim.addFrame(this.mContext.getDrawable(R.drawable.woodfish_xianglu_0),300);
           frameAnim.addFrame(this.mContext.getDrawable(R.drawable.woodfish_xianglu_1),300);
           frameAnim.addFrame(this.mContext.getDrawable(R.drawable.woodfish_xianglu_2),300);
           frameAnim.addFrame(this.mContext.getDrawable(R.drawable.woodfish_xianglu_3),300);
           frameAnim.addFrame(this.mContext.getDrawable(R.drawable.woodfish_xianglu_4),300);
           //设置循环还是单次播放
           frameAnim.setOneShot(false);
           //赋值
           viewHolder.island_small_woodfish_xianglu.setBackground(frameAnim);
           //开始播放
           frameAnim.start();

           // Each tap re-reads the stored counter instead of trusting the label, so the gate and
           // the increment use the persisted value.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   String woodfish_gongde = T.getSP(mContext, "WOODFISH_GONGDE", "woodfish_gongde", "2022-11-11#0");
                   List<String> woodfish_gongde_list = T.string2List(woodfish_gongde, "#");
                   // A count that does not parse as a number falls back to 0.
                   int times = T.intValue(woodfish_gongde_list.get(1), 0);
                   //免费用户每日赠送次数
                   String is_vip = T.getSP(mContext, "IS_VIP", "is_vip", "false");
                   // Users whose IS_VIP flag is "false" may tap only while the stored count is
                   // below 2, so taps at counts 0 and 1 go through and a third tap opens the
                   // account screen instead.
                   if ( is_vip.equals("false") && times >= 2 )
                   {
                       Toast.makeText(mContext, R.string.try_over_toast_woodfish, Toast.LENGTH_LONG).show();
                       // FLAG_ACTIVITY_NEW_TASK is required because the context is a service, not
                       // an activity, and startActivity from a non-activity context needs a new
                       // task.
                       Intent intent = new Intent(new Intent(mContext, AccountCenter.class));
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       mContext.startActivity(intent);
                       return;
                   }
                   // The sound plays before the count is saved, so a blocked tap never plays it.
                   Constant.playSound(mContext, soundPool, soundPoolMap, "woodfish");
                   int now_times = times;
                   now_times++;

                   if (SPUtil.getMiniMode(mContext) ) {
                       viewHolder.island_small_woodfish_gongde.setText(" +" + now_times);
                   } else {
                       viewHolder.island_small_woodfish_gongde.setText("今日功德:" + now_times);
                   }

                   // Stores today's day with the new count, for example a stored count of 1
                   // becomes today#2.
                   T.putSP(mContext, "WOODFISH_GONGDE", "woodfish_gongde", T.format() + "#" + now_times);

                   // A single 500 ms Tada animation on the tapped icon gives feedback for each
                   // counted tap.
                   YoYo.with(Techniques.Tada).repeat(0).duration(500).playOn(viewHolder.island_small_woodfish_muyu);
               }
           });
       }

       // The cleaner tile shows available over total memory, a remaining-percent label and a bar
       // set to the complement of that percent.
       if ( notification.type.equalsIgnoreCase("TYPE_CLEAN"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.island_small_text_left.setVisibility(View.GONE);
           viewHolder.island_small_text_right.setVisibility(View.GONE);

           viewHolder.island_small_clean_rl.setVisibility(View.VISIBLE);

           // Unit suffixes are stripped so the numbers can be parsed; a value that does not parse
           // as a number becomes 0 before the percent is computed.
           String availMemory = T.getAvailMemory(this.mContext).replace("GB", "").trim();
           String totalMemory = T.getTotalRam().replace("G", "");
           int percent = (int) T.getPercent(T.doubleValue(availMemory, 0), T.doubleValue(totalMemory, 0), 0);
           viewHolder.island_small_clean_memory.setText(availMemory + "G/" + totalMemory + "G");
           viewHolder.island_small_clean_memory_percent.setText(this.mContext.getString(R.string.clean_remain) + percent + "%");
           // The bar shows 100 minus the remaining percent, so a remaining figure of 40 fills the
           // bar to 60.
           viewHolder.island_small_clean_pb.setProgress(100 - percent);

           // Tapping runs one cleaning pass, subject to the gate below.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // When the AD flag is not "true" there is no gate and every tap cleans.
                   String is_vip = T.getSP(mContext, "AD", "ad", "true");
                   if (is_vip.equals("true"))//显示广告时
                   {
                       //首次使用可以使用
                       String clean_first = T.getSP(mContext, "CLEAN_FIRST", "clean_first", "true");
                       // With the AD flag "true", the first tap ever is free and flips CLEAN_FIRST
                       // to "false"; after that, only users whose IS_VIP flag is not "false" can
                       // clean, and the rest are sent to the account screen.
                       if (clean_first.equals("true")) {
                           T.putSP(mContext, "CLEAN_FIRST", "clean_first", "false");
                       } else {//非首次
                           is_vip = T.getSP(mContext, "IS_VIP", "is_vip", "false");
                           if (is_vip.equals("false")) {
                               Toast.makeText(mContext, R.string.try_over_toast_clean, Toast.LENGTH_LONG).show();
                               Intent intent = new Intent(new Intent(mContext, AccountCenter.class));
                               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               mContext.startActivity(intent);
                               return;
                           }
                       }
                   }

                   // Listing installed packages and killing processes run on a worker thread so
                   // the tap does not block the main thread.
                   Thread thread = new Thread() {
                       @Override
                       public void run() {
                           ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                           // Only packages that are neither system apps nor updated system apps,
                           // are not in the stopped state and are not this app itself have their
                           // background processes killed.
                           List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
                           for (PackageInfo packageInfo : packageInfos) {
                               //筛选，只限第三方应用程序
                               if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                                           //非系统应用
                                           && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                                           //没有更新过的系统应用
                                           && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0
                                           //未被停止的应用
                                           && !mContext.getPackageName().equals(packageInfo.packageName)) //不是清理器自己
                                   mActivityManager.killBackgroundProcesses(packageInfo.packageName);

                           }

                           // After the pass, the sound and a fresh memory reading run on the main
                           // thread, so the label and bar reflect memory freed by the pass.
                           viewHolder.island_small_clean_memory.post(new Runnable() {
                               @Override
                               public void run() {

                                   Constant.playSound(mContext, soundPool, soundPoolMap, "clear");

                                   String availMemory = T.getAvailMemory(mContext).replace("GB", "").trim();
                                   String totalMemory = T.getTotalRam().replace("G", "");
                                   int percent = (int) T.getPercent(T.doubleValue(availMemory, 0), T.doubleValue(totalMemory, 0), 0);
                                   viewHolder.island_small_clean_memory.setText(availMemory + "G/" + totalMemory + "G");
                                   viewHolder.island_small_clean_memory_percent.setText(mContext.getString(R.string.clean_remain) + percent + "%");
                                   viewHolder.island_small_clean_pb.setProgress(100 - percent);
                               }
                           });
                       }
                   };
                   thread.start();

               }
           });
       }

       // The to-do tile shows the title of the nearest upcoming task and a countdown to its time.
       if ( notification.type.equalsIgnoreCase("TYPE_TODOLIST"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.island_small_text_left.setVisibility(View.GONE);
           viewHolder.island_small_text_right.setVisibility(View.GONE);

           viewHolder.island_small_todolist_rl.setVisibility(View.VISIBLE);

           viewHolder.island_small_todolist_title.setTextColor(((MAccessibilityService) mContext).utils.getTileColor());
           viewHolder.island_small_todolist_date.setTextColor(((MAccessibilityService) mContext).utils.getTileColor());
           

           ParseQuery<ParseObject> query = ParseQuery.getQuery("ToDoList");
           query.fromLocalDatastore();
           query.orderByAscending("todoDate");
           query.whereGreaterThan("todoDate", T.getNow());
           // getFirstInBackground reports both "nothing found" and real failures through the
           // callback rather than by throwing.
           query.getFirstInBackground(new GetCallback<ParseObject>() {
               @Override
               public void done(ParseObject object, ParseException e) {
                   if ( e == null )
                   {
                       // A task was found, so the title is shown and the countdown is started.
                       if ( object != null )//查到最近要完成的事情，需要启动倒计时
                       {
                           String title = object.getString("title");
                           viewHolder.island_small_todolist_title.setText(title);

                           Date todo_date = object.getDate("todoDate");
                           // The base holds the task time in wall-clock milliseconds, not the
                           // elapsedRealtime clock Chronometer normally uses, which is why the
                           // tick listener computes and writes its own text.
                           viewHolder.island_small_todolist_date.setBase(todo_date.getTime());

                           //setCountDown，true倒计时， false正数
                           viewHolder.island_small_todolist_date.setCountDown(true);

                           // The listener runs on every tick and replaces the chronometer's text
                           // with its own remaining time.
                           viewHolder.island_small_todolist_date.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                               @Override
                               public void onChronometerTick(Chronometer chronometer) {
                                   // Remaining milliseconds until the task; for a task due in 90
                                   // minutes this starts at 5400000 and falls by about 1000 per
                                   // tick.
                                   long remaining = chronometer.getBase() - System.currentTimeMillis();
                                   if (remaining <= 0) {
                                       chronometer.stop();
                                       chronometer.setText(R.string.todolist_time_finish);//00:00:00已经结束了

                                       ToDoList.addOrDelIsland(mContext);

                                       //启动todolist_alert，弹框提醒去办事，时间到了
                                       ToDoListFinish.startActivity(mContext, title, DateFormatUtils.long2Str(todo_date.getTime(), true));
                                   } else {
                                       chronometer.setText(T.dateToDayHourMinSec(remaining));
                                   }
                               }
                           });

                           // Sets the first text directly so the tile does not wait for the first
                           // tick to show the remaining time.
                           long time = viewHolder.island_small_todolist_date.getBase() - System.currentTimeMillis();
                           viewHolder.island_small_todolist_date.setText(T.dateToDayHourMinSec(time));
                           viewHolder.island_small_todolist_date.start();

                       } else {
                           // When no upcoming task exists, the to-do flag is cleared and a
                           // broadcast with status "del" is sent on an action built from a fixed
                           // prefix plus this package name.
                           SPUtil.setToDoList(mContext, false);

                           Intent intent = new Intent("from_todolist_service" + mContext.getPackageName());
                           intent.putExtra("status", "del");
                           mContext.sendBroadcast(intent);
                       }

                   } else {
                       // A query error is handled the same way as no task: the flag is cleared and
                       // the "del" broadcast is sent.
                       SPUtil.setToDoList(mContext, false);

                       Intent intent = new Intent("from_todolist_service" + mContext.getPackageName());
                       intent.putExtra("status", "del");
                       mContext.sendBroadcast(intent);
                   }
               }
           });

           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   int pos = viewHolder.getAbsoluteAdapterPosition();

                   if (pos >= 0 && pos < notifications.size())
                   {
                       notificationListener.onItemClicked(notifications.get(pos));
                       notificationListener.onItemClicked(notifications.get(pos), pos);
                   }
               }
           });
       }

       // The battery tile shows the charge on a progress bar and a GIF chosen by charge band, read
       // from an asset file.
       if ( notification.type.equalsIgnoreCase("TYPE_OUO"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.island_small_text_left.setVisibility(View.GONE);
           viewHolder.island_small_text_right.setVisibility(View.GONE);

           viewHolder.island_small_ouo_rl.setVisibility(View.VISIBLE);

           BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
           // Battery capacity as reported by BatteryManager, used both as the bar progress and to
           // pick the band below.
           int value = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
           viewHolder.island_small_ouo_pb.setProgress(value);

           // Bands are upper-inclusive: above 80 picks "100", above 60 picks "80", above 50 picks
           // "60", above 30 picks "50", above 20 picks "30", above 0 picks "20". A value of 45
           // picks "50"; a value matching no band keeps "80" and the previous progress drawable.
           String gif = "80";
           if ( value <= 100 && value > 80 ) {
               gif = "100";
               viewHolder.island_small_ouo_pb.setProgressDrawable(mContext.getDrawable(R.drawable.ouo_progress_bar_bg_100));
           } else if ( value <= 80 && value > 60 ) {
               gif = "80";
               viewHolder.island_small_ouo_pb.setProgressDrawable(mContext.getDrawable(R.drawable.ouo_progress_bar_bg_80));
           } else if ( value <= 60 && value > 50 ) {
               gif = "60";
               viewHolder.island_small_ouo_pb.setProgressDrawable(mContext.getDrawable(R.drawable.ouo_progress_bar_bg_60));
           } else if ( value <= 50 && value > 30 ) {
               gif = "50";
               viewHolder.island_small_ouo_pb.setProgressDrawable(mContext.getDrawable(R.drawable.ouo_progress_bar_bg_50));
           } else if ( value <= 30 && value > 20 ) {
               gif = "30";
               viewHolder.island_small_ouo_pb.setProgressDrawable(mContext.getDrawable(R.drawable.ouo_progress_bar_bg_30));
           } else if ( value <= 20 && value > 0 ) {
               gif = "20";
               viewHolder.island_small_ouo_pb.setProgressDrawable(mContext.getDrawable(R.drawable.ouo_progress_bar_bg_20));
           }

           // The asset name is built as "ouo_" plus the band plus ".dll", so a band of "50" opens
           // ouo_50.dll.
           AssetManager assets = this.mContext.getResources().getAssets();
           // 读入原始的数据, 如果太大可能会出现OutOfMemoryError错误

           // The stream is closed however the decoding ends.
           try (InputStream src = assets.open("ouo_" + gif + ".dll")) {
               // A fixed 1000000-byte buffer is read with a single read call and passed whole to
               // GifDrawable.
               byte[] source = new byte[1000000];

               src.read(source);

               byte[] byteSequence = source;

               // 进行解码
               int keySize = Constant.KMDSize;

               // Swaps the byte at each multiple of keySize with the byte after it, starting at
               // offset 0, before the buffer is given to GifDrawable.
               for (int k = 0; k < byteSequence.length; k += keySize)
               {
                   byte temp = byteSequence[k];
                   byteSequence[k] = byteSequence[k + 1];
                   byteSequence[k + 1] = temp;
               }

               // The GIF is decoded from the in-memory bytes and replaces the drawable on the
               // image view.
               GifDrawable gifFromBytes = new GifDrawable(byteSequence);
               viewHolder.island_small_ouo_gif.setImageDrawable(gifFromBytes);


           } catch ( OutOfMemoryError e ) {
               // An OutOfMemoryError or any other error is only printed; the image keeps whatever
               // drawable it had before.
               e.printStackTrace();
           } catch (Exception e1) {
               e1.printStackTrace();
           }

           // Mini mode pins the GIF to the left edge and the normal mode centres it; the opposite
           // rule is removed first so rules from a recycled holder do not combine.
           RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.island_small_ouo_gif.getLayoutParams();
           if (SPUtil.getMiniMode(this.mContext) )
           {
               params.removeRule(RelativeLayout.CENTER_IN_PARENT);
               params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
           } else {
               params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
               params.addRule(RelativeLayout.CENTER_IN_PARENT);
           }
           viewHolder.island_small_ouo_gif.setLayoutParams(params);

           // An empty listener keeps taps on the battery tile from running a previous item's
           // action.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

               }
           });
       }

       // The weather tile shows an icon, the temperature and the city name, filled in
       // asynchronously from WeatherService.
       if ( notification.type.equalsIgnoreCase("TYPE_WEATHER"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.island_small_text_left.setVisibility(View.GONE);
           viewHolder.island_small_text_right.setVisibility(View.GONE);

           viewHolder.island_small_weather_rl.setVisibility(View.VISIBLE);

           // Icon and text are tinted with the tile colour before any data arrives, so they match
           // the other tiles.
           int tileColor = ((MAccessibilityService) mContext).utils.getTileColor();
           viewHolder.island_small_weather_icon.setBackgroundTintList(ColorStateList.valueOf(tileColor));
           viewHolder.island_small_weather_txt.setTextColor(tileColor);
           viewHolder.island_small_weather_cityname.setTextColor(tileColor);

           // City code and name come from shared preferences and default to empty strings when
           // nothing has been chosen.
           String city_code = T.getSP(this.mContext, "WEATHER_CITY_CODE", "weather_city_code", "");
           String city_name = T.getSP(this.mContext, "WEATHER_CITY_NAME", "weather_city_name", "");
           WeatherService api = new WeatherService(this.mContext);

           // A new WeatherService is created on every bind of this tile, each reporting back
           // through its own listener.
           api.setWeatherListener(city_code, city_name, new WeatherListener() {
               @Override
               public void onFinish(List<Weather> weatherList) {

                   // Results are posted through a view to the main thread, since onFinish may be
                   // called off it.
                   viewHolder.island_small_weather_txt.post(new Runnable() {
                       @Override
                       public void run() {
                           // Only the first Weather entry is used; a null or empty list leaves the
                           // views as they were.
                           if ( weatherList != null && weatherList.size() > 0 )
                           {
                               Weather weather = weatherList.get(0);

                               viewHolder.island_small_weather_icon.setBackgroundResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
                               viewHolder.island_small_weather_txt.setText(weather.getTemp());
                               // Mini mode hides the separate temperature view and shows the
                               // temperature in the city-name view, so only one text is visible.
                               if (SPUtil.getMiniMode(mContext) ) {
                                   viewHolder.island_small_weather_txt.setVisibility(View.GONE);
                                   viewHolder.island_small_weather_cityname.setText(weather.getTemp());
                               } else {

                                   viewHolder.island_small_weather_txt.setVisibility(View.VISIBLE);
                                   viewHolder.island_small_weather_cityname.setText(weather.getCity());
                               }
                           }
                       }
                   });
               }
           });

           // Taps on a position that is out of range are ignored; otherwise both listener
           // overloads are called with the current item.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   int pos = viewHolder.getAbsoluteAdapterPosition();

                   Notification notif = null;

                   if (pos >= 0 && pos < notifications.size())
                   {
                       notif = notifications.get(pos);
                   } else {
                       return;
                   }
                   notificationListener.onItemClicked(notif);
                   notificationListener.onItemClicked(notif, pos);
               }
           });
       }

       // The quick-launch tile holds four buttons; only the buttons react to taps, not the tile as
       // a whole.
       if ( notification.type.equalsIgnoreCase("TYPE_FAST_START"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.island_small_text_left.setVisibility(View.GONE);
           viewHolder.island_small_text_right.setVisibility(View.GONE);

           viewHolder.island_small_fast_start_rl.setVisibility(View.VISIBLE);

           // Each button icon is tinted with the tile colour through its background tint.
           int tileColor = ((MAccessibilityService) mContext).utils.getTileColor();
           viewHolder.island_small_fast_start_weixin_shao_iv.setBackgroundTintList(ColorStateList.valueOf(tileColor));
           viewHolder.island_small_fast_start_weixin_qcode_iv.setBackgroundTintList(ColorStateList.valueOf(tileColor));
           viewHolder.island_small_fast_start_alipay_shao_iv.setBackgroundTintList(ColorStateList.valueOf(tileColor));
           viewHolder.island_small_fast_start_more_iv.setBackgroundTintList(ColorStateList.valueOf(tileColor));


           // Opens the installed package named below on its scan screen, playing a 500 ms pulse on
           // the icon first.
           viewHolder.island_small_fast_start_weixin_shao_rl.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   YoYo.with(Techniques.Pulse).duration(500).repeat(0).playOn(viewHolder.island_small_fast_start_weixin_shao_iv);

                   // The launch intent is null when the package named here is not installed.
                   // resolveActivity with PackageManager.MATCH_DEFAULT_ONLY also has to
                   // find a match before anything starts. The catch below covers the activity
                   // vanishing in between.
                   Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                   //没安装打开微信会发生错误
                   if ( LaunchIntent == null || mContext.getPackageManager().resolveActivity(LaunchIntent, PackageManager.MATCH_DEFAULT_ONLY) == null)
                   {
                       Toast.makeText(mContext,  R.string.fast_start_weixin_error, Toast.LENGTH_SHORT).show();
                       return;
                   }

                   //打开扫一扫界面
                   LaunchIntent.putExtra("LauncherUI.From.Scaner.Shortcut", true);

                   //打开微信
                   LaunchIntent.setAction(Intent.ACTION_VIEW);
                   // NEW_TASK is needed because the context is a service; CLEAR_TOP brings an
                   // existing instance of the target activity to the front instead of stacking
                   // another.
                   LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   try {
                       mContext.startActivity(LaunchIntent);
                   } catch (ActivityNotFoundException e)
                   {
                       Toast.makeText(mContext,  R.string.fast_start_weixin_error, Toast.LENGTH_SHORT).show();
                   }
               }
           });

           // Opens the same package as the scan button, with extras that ask for the offline
           // payment code instead of the scanner.
           viewHolder.island_small_fast_start_weixin_qcode_rl.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   YoYo.with(Techniques.Pulse).duration(500).repeat(0).playOn(viewHolder.island_small_fast_start_weixin_qcode_iv);

                   Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                   if ( LaunchIntent == null || mContext.getPackageManager().resolveActivity(LaunchIntent, PackageManager.MATCH_DEFAULT_ONLY) == null)
                   {
                       Toast.makeText(mContext, R.string.fast_start_weixin_error, Toast.LENGTH_SHORT).show();
                       return;
                   }

                   // The scanner extra is set false so only the wallet launch type applies.
                   LaunchIntent.putExtra("LauncherUI.From.Scaner.Shortcut", false);
                   LaunchIntent.putExtra("LauncherUI.Shortcut.LaunchType", "launch_type_offline_wallet");
                   LaunchIntent.setAction(Intent.ACTION_VIEW);
                   LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   try {
                       mContext.startActivity(LaunchIntent);
                   } catch (ActivityNotFoundException e)
                   {
                       Toast.makeText(mContext,  R.string.fast_start_weixin_error, Toast.LENGTH_SHORT).show();
                   }
               }
           });

           // Starts a view intent on the custom URI below; any failure, including no app handling
           // the scheme, shows the error toast.
           viewHolder.island_small_fast_start_alipay_shao_rl.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   YoYo.with(Techniques.Pulse).duration(500).repeat(0).playOn(viewHolder.island_small_fast_start_alipay_shao_iv);

                   try {
                       Uri alipayqr = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
                       Intent intent = new Intent(Intent.ACTION_VIEW, alipayqr);
                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       mContext.startActivity(intent);
                   } catch (Exception e) {
                       Toast.makeText(mContext, R.string.fast_start_alipay_error, Toast.LENGTH_SHORT).show();
                   }
               }
           });

           // The "more" button forwards the tap to the listener, after a usage gate for non-VIP
           // users when ads are on.
           viewHolder.island_small_fast_start_more_rl.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   //针对免费用户有广告的版本
                   String is_vip = T.getSP(mContext, "AD", "ad", "true");
                   // With ads on and IS_VIP "false", the stored FAST_START_TIME counter allows two
                   // taps: 0 becomes 1, 1 becomes 2, and at 2 the tap opens the account screen
                   // instead.
                   if ( is_vip.equals("true")) {//显示广告时
                       is_vip = T.getSP(mContext, "IS_VIP", "is_vip", "false");
                       if (is_vip.equals("false")) {
                           // A counter value that does not parse as a number is treated as 0.
                           int fast_start_time = T.intValue(T.getSP(mContext, "FAST_START_TIME", "fast_start_time", "0"), 0);
                           if (fast_start_time >= 2) {//免费用户只能打开两次
                               Toast.makeText(mContext, R.string.try_over_toast_fast_start, Toast.LENGTH_LONG).show();
                               Intent intent = new Intent(new Intent(mContext, AccountCenter.class));
                               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               mContext.startActivity(intent);
                               return;
                           } else
                               T.putSP(mContext, "FAST_START_TIME", "fast_start_time", "" + (fast_start_time + 1));
                       }
                   }
                   // The item is looked up only after the gate passes, and taps on a position out
                   // of range are ignored.
                   int pos = viewHolder.getAbsoluteAdapterPosition();
                   Notification notif = null;

                   if (pos >= 0 && pos < notifications.size())
                   {
                       notif = notifications.get(pos);
                   } else {
                       return;
                   }

                   notificationListener.onItemClicked(notif);
                   notificationListener.onItemClicked(notif, pos);

               }
           });

           // The whole-tile listener is emptied so only the four inner buttons react.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

               }
           });
       }

       // The clock tile draws one of four faces chosen by a stored style name, all driven by the
       // hidden TextClock's text changes.
       if ( notification.type.equalsIgnoreCase("TYPE_CLOCK_ISLAND"))
       {
           defNotif = 0;

           viewHolder.island_small_image_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);

           viewHolder.island_small_text_left.setVisibility(View.GONE);
           viewHolder.island_small_text_right.setVisibility(View.GONE);

           viewHolder.island_small_clock_island_rl.setVisibility(View.VISIBLE);

           int tileColor = 0;

           // The style name is read on every bind, so changing the setting takes effect the next
           // time the tile is bound.
           String clock_island_name = SPUtil.getClockIslandName(this.mContext);
           // The default face shows the TextClock itself in the tile colour and hides the other
           // three face containers.
           if ( clock_island_name.equals("default") )
           {
               viewHolder.island_small_clock_island_default_tc.setAlpha(1.0f);
               viewHolder.island_small_clock_island_ios_rl.setVisibility(View.INVISIBLE);
               viewHolder.island_small_clock_island_flip_rl.setVisibility(View.INVISIBLE);
               viewHolder.island_small_clock_island_dianzibiao_rl.setVisibility(View.INVISIBLE);

               tileColor = ((MAccessibilityService) mContext).utils.getTileColor();

               viewHolder.island_small_clock_island_default_tc.setTextColor(tileColor);
           } else if ( clock_island_name.equals("ios1") || clock_island_name.equals("ios2") ) {
               // Alpha 0 hides the TextClock while it stays VISIBLE, so it keeps updating its text
               // and firing the watcher that fills the other faces.
               viewHolder.island_small_clock_island_default_tc.setAlpha(0.0f);
               viewHolder.island_small_clock_island_ios_rl.setVisibility(View.VISIBLE);
               viewHolder.island_small_clock_island_flip_rl.setVisibility(View.INVISIBLE);
               viewHolder.island_small_clock_island_dianzibiao_rl.setVisibility(View.INVISIBLE);

               // The ios1 and ios2 styles use different colour pairs; in each pair the first digit
               // of hours, minutes and seconds is semi-transparent and the second is opaque.
               if ( clock_island_name.equals("ios1") ) {
                   viewHolder.island_small_clock_island_ios_tv_1.setTextColor(0x904FA1EB);//半透明
                   viewHolder.island_small_clock_island_ios_tv_2.setTextColor(0xFF4FA1EB);//不透明
                   viewHolder.island_small_clock_island_ios_tv_3.setTextColor(0x904FA1EB);
                   viewHolder.island_small_clock_island_ios_tv_4.setTextColor(0xFF4FA1EB);
                   viewHolder.island_small_clock_island_ios_tv_5.setTextColor(0x906EDE88);
                   viewHolder.island_small_clock_island_ios_tv_6.setTextColor(0xFF6EDE88);
               } else {
                   viewHolder.island_small_clock_island_ios_tv_1.setTextColor(0x90FE7194);
                   viewHolder.island_small_clock_island_ios_tv_2.setTextColor(0xFFFE7194);
                   viewHolder.island_small_clock_island_ios_tv_3.setTextColor(0x90FE7194);
                   viewHolder.island_small_clock_island_ios_tv_4.setTextColor(0xFFFE7194);
                   viewHolder.island_small_clock_island_ios_tv_5.setTextColor(0x90AB8EFC);
                   viewHolder.island_small_clock_island_ios_tv_6.setTextColor(0xFFAB8EFC);
               }
           } else if ( clock_island_name.equals("flip")) {
               // The flip face uses the background colour for its dividers, a 16 dp text size and
               // padding of 16.
               viewHolder.island_small_clock_island_default_tc.setAlpha(0.0f);
               viewHolder.island_small_clock_island_ios_rl.setVisibility(View.INVISIBLE);
               viewHolder.island_small_clock_island_flip_rl.setVisibility(View.VISIBLE);
               viewHolder.island_small_clock_island_dianzibiao_rl.setVisibility(View.INVISIBLE);

               // Here tileColor holds the background colour rather than the tile colour, because
               // it feeds the divider.
               tileColor = ((MAccessibilityService) mContext).utils.getBgColor();
               viewHolder.island_small_clock_island_flip_fcv.setDividerColor(tileColor);
               viewHolder.island_small_clock_island_flip_fcv.setTextSize(T.dpTopx(this.mContext, 16));
               viewHolder.island_small_clock_island_flip_fcv.setPadding(16);
           } else if ( clock_island_name.equals("dianzibiao")) {
               // The dianzibiao face only changes visibility here; its text is written by the
               // watcher.
               viewHolder.island_small_clock_island_default_tc.setAlpha(0.0f);
               viewHolder.island_small_clock_island_ios_rl.setVisibility(View.INVISIBLE);
               viewHolder.island_small_clock_island_flip_rl.setVisibility(View.INVISIBLE);
               viewHolder.island_small_clock_island_dianzibiao_rl.setVisibility(View.VISIBLE);

           }

           // 只给 TextClock 添加一次监听
           String tag = String.valueOf(viewHolder.island_small_clock_island_default_tc.getTag());
           // String.valueOf on a null tag gives "null", which is why that literal is checked; a
           // holder that already has the watcher carries the tag set below and is skipped.
           if ( T.isBlank(tag) || tag.equals("null") ) {
               // Added at most once per holder because the TextClock belongs to the holder for its
               // whole life, and a second watcher would update the faces twice per change.
               viewHolder.island_small_clock_island_default_tc.addTextChangedListener(new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                   }

                   @Override
                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The style is read again on every text change, so one watcher serves all
                    // faces even after the setting changes.
                    String clock_island_name = SPUtil.getClockIslandName(mContext);
                    if (clock_island_name.equals("ios1") || clock_island_name.equals("ios2"))
                    {
                        // Reads characters 0, 1, 3, 4, 6 and 7, which assumes the clock text is
                        // laid out as two-digit fields split by single separators; "09:41:27"
                        // fills the six views with 0, 9, 4, 1, 2, 7.
                        viewHolder.island_small_clock_island_ios_tv_1.setText(String.valueOf(s.charAt(0)));
                        viewHolder.island_small_clock_island_ios_tv_2.setText(String.valueOf(s.charAt(1)));

                        viewHolder.island_small_clock_island_ios_tv_3.setText(String.valueOf(s.charAt(3)));
                        viewHolder.island_small_clock_island_ios_tv_4.setText(String.valueOf(s.charAt(4)));

                        viewHolder.island_small_clock_island_ios_tv_5.setText(String.valueOf(s.charAt(6)));
                        viewHolder.island_small_clock_island_ios_tv_6.setText(String.valueOf(s.charAt(7)));
                    } else if (clock_island_name.equals("flip")) {
                        // The flip face only needs to be told to animate once per clock change.
                        viewHolder.island_small_clock_island_flip_fcv.playOnce();
                    } else if (clock_island_name.equals("dianzibiao")) {
                        // Rebuilds the time from the same six digits with colons, so "09:41:27"
                        // becomes "09:41:27" whatever separator the TextClock used.
                        String text = String.valueOf(s.charAt(0))
                                + String.valueOf(s.charAt(1)) + ":"
                                + String.valueOf(s.charAt(3))
                                + String.valueOf(s.charAt(4)) + ":"
                                + String.valueOf(s.charAt(6))
                                + String.valueOf(s.charAt(7));

                        viewHolder.island_small_clock_island_dianzibiao_tv.setText(text);
                    }
                }

                   @Override
                   public void afterTextChanged(Editable s) {

                   }
               });
               // The tag marks the TextClock as already watched, so later binds of this holder
               // skip adding another watcher.
               viewHolder.island_small_clock_island_default_tc.setTag("addTextChangedListener");
           }


           // Taps on the clock tile go to the listener for the current position, if it is still in
           // range.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   int pos = viewHolder.getAbsoluteAdapterPosition();

                   if (pos >= 0 && pos < notifications.size())
                   {
                       notificationListener.onItemClicked(notifications.get(pos));
                       notificationListener.onItemClicked(notifications.get(pos), pos);
                   }
               }
           });
       }

       // Checked after every type branch, so a notification with showChronometer replaces whatever
       // those branches set with the running counter and clears defNotif.
       if (notification.showChronometer) {
           defNotif = 0;
           viewHolder.mChronometer.setVisibility(View.VISIBLE);

           // Starting leaves the base untouched; the base was reset at the top of the bind only
           // when the item was not already running.
           viewHolder.mChronometer.start();
           notification.isChronometerRunning = true;

           viewHolder.island_small_image_left.setVisibility(View.GONE);
           viewHolder.island_small_image_right.setVisibility(View.GONE);
           viewHolder.island_small_text_left.setText("");
           viewHolder.island_small_text_right.setText("");

           // The chronometer tile has no tap action, so any earlier listener on this holder is
           // replaced.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

               }
           });
       }

       // Generic notification layout, used only when no special type or chronometer claimed the
       // item.
       if ( defNotif == 1 )
       {
           // Icon precedence is the notification icon, then the sender icon, then a bundled
           // default, and both image views get the same picture.
           if ( notification.icon != null )
           {
               viewHolder.island_small_image_left.setImageBitmap(notification.icon);
               viewHolder.island_small_image_right.setImageBitmap(notification.icon);

           } else {

               if (notification.senderIcon != null)
               {
                   viewHolder.island_small_image_left.setImageBitmap(notification.senderIcon);
                   viewHolder.island_small_image_right.setImageBitmap(notification.senderIcon);

               } else {
                   viewHolder.island_small_image_left.setImageResource(R.drawable.icon_ios_notification);
                   viewHolder.island_small_image_right.setImageResource(R.drawable.icon_ios_notification);
               }
           }

           // A blank title is treated as a summary of unread messages: app icon on the left and a
           // message count.
           if ( T.isBlank( String.valueOf(notification.tv_title)) )//默认系统消息
           {
               viewHolder.island_small_image_left.setVisibility(View.VISIBLE);
               viewHolder.island_small_image_right.setVisibility(View.GONE);

               // The count is the number of keys in keyMap, so three grouped keys give "3".
               String notif_count = String.valueOf(notification.keyMap.size());
               if (SPUtil.getMiniMode(this.mContext) )
               {
                   viewHolder.island_small_text_left.setVisibility(View.GONE);
                   viewHolder.island_small_text_right.setVisibility(View.VISIBLE);

                   viewHolder.island_small_minimode_notif_count_rl.setVisibility(View.VISIBLE);
                   // Mini mode never shows zero in the count bubble; a count of 0 is shown as 1.
                   if ( notif_count.equals("0") )
                       notif_count = "1";

                   viewHolder.island_small_minimode_notif_count_text.setText(notif_count);

                   // Mini mode puts the formatted post time on the right beside the count bubble.
                   viewHolder.island_small_text_right.setText(((MAccessibilityService) mContext).utils.getFormatedDate(notification.postTime));

               } else {
                   viewHolder.island_small_text_left.setVisibility(View.VISIBLE);
                   viewHolder.island_small_text_right.setVisibility(View.GONE);

                   viewHolder.island_small_minimode_notif_count_rl.setVisibility(View.GONE);

                   // Without mini mode the left text is the app name followed by a phrase holding
                   // the count, for example three keys give app name plus "有3条新消息", and zero gives
                   // the phrase without a number.
                   if ( notif_count.equals("0"))
                       notif_count = "有新消息";
                   else
                       notif_count = "有"+notif_count+"条新消息";

                   viewHolder.island_small_text_left.setText(notification.app_name + notif_count);
               }

           } else {
               // With a title, the icon moves to the right and the left text carries the content.
               viewHolder.island_small_image_left.setVisibility(View.GONE);
               viewHolder.island_small_image_right.setVisibility(View.VISIBLE);

               viewHolder.island_small_text_right.setVisibility(View.GONE);

               // Mini mode shows only the post time; otherwise the left text is tv_text, or the
               // title when tv_text is blank.
               if (SPUtil.getMiniMode(this.mContext) )
                   viewHolder.island_small_text_left.setText(((MAccessibilityService) mContext).utils.getFormatedDate(notification.postTime));
               else {
                   if ( !T.isBlank(String.valueOf(notification.tv_text)) )
                     viewHolder.island_small_text_left.setText(notification.tv_text);
                   else
                     viewHolder.island_small_text_left.setText(notification.tv_title);
               }
           }

           if ( notification.showChronometer && notification.category.equalsIgnoreCase("call") && notification.isOngoing)
           {
               viewHolder.island_small_text_right.setVisibility(View.GONE);
               viewHolder.island_small_image_right.setVisibility(View.GONE);
               viewHolder.island_small_text_right.setText("");

               //启用动画
               viewHolder.mLottieAnimationView.setAnimation(R.raw.wave_call01);
               viewHolder.mLottieAnimationView.setVisibility(View.VISIBLE);
               if ( !viewHolder.mLottieAnimationView.isAnimating() )
                 viewHolder.mLottieAnimationView.playAnimation();//开启动画
           } else if ("MediaStyle".equals(notification.template)){
               //启用动画
               viewHolder.mLottieAnimationView.setAnimation(R.raw.music_wave);
               viewHolder.mLottieAnimationView.setVisibility(View.VISIBLE);
               // The isAnimating check keeps a rebind from restarting a wave that is already
               // playing.
               if ( !viewHolder.mLottieAnimationView.isAnimating() )
                 viewHolder.mLottieAnimationView.playAnimation();//开启动画

               // Media notifications swap the square left icon for the round one.
               viewHolder.island_small_image_left.setVisibility(View.GONE);
               viewHolder.island_small_image_left_circle.setVisibility(View.VISIBLE);

               // The round image prefers the sender icon and then the notification icon, the
               // reverse of the order used for the square images above.
               if ( notification.senderIcon != null )
                 viewHolder.island_small_image_left_circle.setImageBitmap(notification.senderIcon);
               else if ( notification.icon != null )
                 viewHolder.island_small_image_left_circle.setImageBitmap(notification.icon);
               else
                 viewHolder.island_small_image_left_circle.setImageResource(R.drawable.icon_ios_notification);

               // Mini mode hides the title to fit; otherwise the title goes in the left text, and
               // the right-side text and image are hidden in both cases.
               if ( SPUtil.getMiniMode(this.mContext) )
                 viewHolder.island_small_text_left.setVisibility(View.GONE);
               else
               {
                   viewHolder.island_small_text_left.setVisibility(View.VISIBLE);//音乐放到left显示
                   viewHolder.island_small_text_left.setText(notification.tv_title);
               }

               viewHolder.island_small_text_right.setVisibility(View.GONE);
               viewHolder.island_small_image_right.setVisibility(View.GONE);
           }

           // Generic items forward taps to the listener, with the position re-read and checked at
           // tap time.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   int pos = viewHolder.getAbsoluteAdapterPosition();

                   if (pos >= 0 && pos < notifications.size())
                   {
                       notificationListener.onItemClicked(notifications.get(pos));
                       notificationListener.onItemClicked(notifications.get(pos), pos);
                   }
               }
           });
       }
   }

  /**
   * Holds direct references to every sub-view of the item layout, for all tile types, so binding
   * never searches the view tree.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder
  {
    /**
     * Keeps the inflated root; it is the same view the superclass exposes as itemView.
     */
    private final View mRootLayout;
    public final ImageView island_small_image_left;
    public final ImageView island_small_image_left_circle;
    public final TextView island_small_text_left;
    public final LottieAnimationView mLottieAnimationView;
    public final ImageView island_small_image_right;
    public final TextView island_small_text_right;

    public final Chronometer mChronometer;
    public final RelativeLayout island_small_livescore_rl;
    public final TextView island_small_livescore_text;
    public final TextView island_small_livescore_minimode_home_text;
    public final TextView island_small_livescore_minimode_guest_text;

    public final CircleImageView island_small_livescore_home_civ;
    public final CircleImageView island_small_livescore_guest_civ;

    public final RelativeLayout island_small_woodfish_rl;
    public final TextView island_small_woodfish_gongde;
    public final ImageView island_small_woodfish_xianglu;
    public final ImageView island_small_woodfish_muyu;

    public final RelativeLayout island_small_minimode_notif_count_rl;
    public final TextView island_small_minimode_notif_count_text;

    public final RelativeLayout island_small_clean_rl;
    public final TextView island_small_clean_memory;
    public final TextView island_small_clean_memory_percent;
    public final ProgressBar island_small_clean_pb;

    public final RelativeLayout island_small_todolist_rl;
    public final TextView island_small_todolist_title;
    public final Chronometer island_small_todolist_date;

    public final RelativeLayout island_small_ouo_rl;
    public final ProgressBar island_small_ouo_pb;
    public final GifImageView island_small_ouo_gif;

    public final RelativeLayout island_small_weather_rl;
    public final ImageView island_small_weather_icon;
    public final TextView island_small_weather_txt;
    public final TextView island_small_weather_cityname;

    public final RelativeLayout island_small_fast_start_rl;
    public final RelativeLayout island_small_fast_start_weixin_shao_rl;
    public final RelativeLayout island_small_fast_start_weixin_qcode_rl;
    public final RelativeLayout island_small_fast_start_alipay_shao_rl;
    public final RelativeLayout island_small_fast_start_more_rl;
    public final ImageView island_small_fast_start_weixin_shao_iv;
    public final ImageView island_small_fast_start_weixin_qcode_iv;
    public final ImageView island_small_fast_start_alipay_shao_iv;
    public final ImageView island_small_fast_start_more_iv;

    public final RelativeLayout island_small_clock_island_rl;
    public final RelativeLayout island_small_clock_island_ios_rl;
    public final RelativeLayout island_small_clock_island_flip_rl;
    public final RelativeLayout island_small_clock_island_dianzibiao_rl;
    public final TextClock island_small_clock_island_default_tc;
    public final TextView island_small_clock_island_ios_tv_1;
    public final TextView island_small_clock_island_ios_tv_2;
    public final TextView island_small_clock_island_ios_tv_3;
    public final TextView island_small_clock_island_ios_tv_4;
    public final TextView island_small_clock_island_ios_tv_5;
    public final TextView island_small_clock_island_ios_tv_6;
    public final TextView island_small_clock_island_dianzibiao_tv;

    public final FlipClockView island_small_clock_island_flip_fcv;

    /**
     * Every lookup runs once per holder. Each id has to exist in the item layout, or the field is
     * null and the first bind that touches it throws.
     */
    public ViewHolder(View view)
    {
      super(view);
      this.mRootLayout = view;
      // The left image and its round variant share one position; onBindViewHolder shows one and
      // hides the other.
      this.island_small_image_left = (ImageView) view.findViewById(R.id.island_small_left_iv);
      this.island_small_image_left_circle = (ImageView) view.findViewById(R.id.island_small_left_iv_circle);
      this.island_small_text_left = (TextView) view.findViewById(R.id.island_small_text_left);
      this.mLottieAnimationView = (LottieAnimationView) view.findViewById(R.id.right_lottie);
      this.island_small_image_right = (ImageView) view.findViewById(R.id.island_small_image_right);

      this.island_small_text_right = (TextView) view.findViewById(R.id.island_small_text_right);
      this.mChronometer = (Chronometer) view.findViewById(R.id.chronometer);

      this.island_small_livescore_rl = (RelativeLayout) view.findViewById(R.id.island_small_livescore_rl);
      this.island_small_livescore_text = (TextView) view.findViewById(R.id.island_small_livescore_text);
      this.island_small_livescore_minimode_home_text = (TextView) view.findViewById(R.id.island_small_livescore_minimode_home_text);
      this.island_small_livescore_minimode_guest_text = (TextView) view.findViewById(R.id.island_small_livescore_minimode_guest_text);
      this.island_small_livescore_home_civ = (CircleImageView) view.findViewById(R.id.island_small_livescore_home_civ);
      this.island_small_livescore_guest_civ = (CircleImageView) view.findViewById(R.id.island_small_livescore_guest_civ);

      this.island_small_woodfish_rl = (RelativeLayout) view.findViewById(R.id.island_small_woodfish_rl);
      this.island_small_woodfish_gongde = (TextView) view.findViewById(R.id.island_small_woodfish_gongde);
      this.island_small_woodfish_xianglu = (ImageView) view.findViewById(R.id.island_small_woodfish_xianglu);
      this.island_small_woodfish_muyu = (ImageView) view.findViewById(R.id.island_small_woodfish_muyu);

      this.island_small_minimode_notif_count_rl = (RelativeLayout) view.findViewById(R.id.island_small_minimode_notif_count_rl);
      this.island_small_minimode_notif_count_text = (TextView) view.findViewById(R.id.island_small_minimode_notif_count_text);

      this.island_small_clean_rl = (RelativeLayout) view.findViewById(R.id.island_small_clean_rl);
      this.island_small_clean_memory = (TextView) view.findViewById(R.id.island_small_clean_memory);
      this.island_small_clean_memory_percent = (TextView) view.findViewById(R.id.island_small_clean_memory_percent);
      this.island_small_clean_pb = (ProgressBar) view.findViewById(R.id.island_small_clean_pb);

      this.island_small_todolist_rl = (RelativeLayout) view.findViewById(R.id.island_small_todolist_rl);
      this.island_small_todolist_title = (TextView) view.findViewById(R.id.island_small_todolist_title);
      this.island_small_todolist_date = (Chronometer) view.findViewById(R.id.island_small_todolist_date);

      this.island_small_ouo_rl = (RelativeLayout) view.findViewById(R.id.island_small_ouo_rl);
      this.island_small_ouo_pb = (ProgressBar) view.findViewById(R.id.island_small_ouo_pb);
      this.island_small_ouo_gif = (GifImageView) view.findViewById(R.id.island_small_ouo_gif);

      this.island_small_weather_rl = (RelativeLayout) view.findViewById(R.id.island_small_weather_rl);
      this.island_small_weather_icon = (ImageView) view.findViewById(R.id.island_small_weather_icon);
      this.island_small_weather_txt = (TextView) view.findViewById(R.id.island_small_weather_txt);
      this.island_small_weather_cityname = (TextView) view.findViewById(R.id.island_small_weather_cityname);

      this.island_small_fast_start_rl = (RelativeLayout) view.findViewById(R.id.island_small_fast_start_rl);
      this.island_small_fast_start_weixin_shao_rl = (RelativeLayout) view.findViewById(R.id.island_small_fast_start_weixin_shao_rl);
      this.island_small_fast_start_weixin_qcode_rl = (RelativeLayout) view.findViewById(R.id.island_small_fast_start_weixin_qcode_rl);
      this.island_small_fast_start_alipay_shao_rl = (RelativeLayout) view.findViewById(R.id.island_small_fast_start_alipay_shao_rl);
      this.island_small_fast_start_more_rl = (RelativeLayout) view.findViewById(R.id.island_small_fast_start_more_rl);
      this.island_small_fast_start_weixin_shao_iv = (ImageView) view.findViewById(R.id.island_small_fast_start_weixin_shao_iv);
      this.island_small_fast_start_weixin_qcode_iv = (ImageView) view.findViewById(R.id.island_small_fast_start_weixin_qcode_iv);
      this.island_small_fast_start_alipay_shao_iv = (ImageView) view.findViewById(R.id.island_small_fast_start_alipay_shao_iv);
      this.island_small_fast_start_more_iv = (ImageView) view.findViewById(R.id.island_small_fast_start_more_iv);

      this.island_small_clock_island_rl = (RelativeLayout) view.findViewById(R.id.island_small_clock_island_rl);
      this.island_small_clock_island_ios_rl = (RelativeLayout) view.findViewById(R.id.island_small_clock_island_ios_rl);
      this.island_small_clock_island_flip_rl = (RelativeLayout) view.findViewById(R.id.island_small_clock_island_flip_rl);
      this.island_small_clock_island_dianzibiao_rl = (RelativeLayout) view.findViewById(R.id.island_small_clock_island_dianzibiao_rl);
      this.island_small_clock_island_default_tc = (TextClock) view.findViewById(R.id.island_small_clock_island_default_tc);

      this.island_small_clock_island_ios_tv_1 = (TextView) view.findViewById(R.id.island_small_clock_island_ios_tv_1);
      this.island_small_clock_island_ios_tv_2 = (TextView) view.findViewById(R.id.island_small_clock_island_ios_tv_2);
      this.island_small_clock_island_ios_tv_3 = (TextView) view.findViewById(R.id.island_small_clock_island_ios_tv_3);
      this.island_small_clock_island_ios_tv_4 = (TextView) view.findViewById(R.id.island_small_clock_island_ios_tv_4);
      this.island_small_clock_island_ios_tv_5 = (TextView) view.findViewById(R.id.island_small_clock_island_ios_tv_5);
      this.island_small_clock_island_ios_tv_6 = (TextView) view.findViewById(R.id.island_small_clock_island_ios_tv_6);

      this.island_small_clock_island_flip_fcv = (FlipClockView) view.findViewById(R.id.island_small_clock_island_flip_fcv);

      this.island_small_clock_island_dianzibiao_tv = (TextView) view.findViewById(R.id.island_small_clock_island_dianzibiao_tv);
    }
  }
}
