/*
 * Fills a RecyclerView with one row per FastStart entry, showing its name in the current tile
 * color and its icon. Tapping a row closes the full notification island and, half a second later,
 * opens the entry's packages through T.openThirdPartyApp. The context given to the constructor is
 * cast to MAccessibilityService on every bind and every tap, so the adapter only works when built
 * with that service as its context.
 */
package cn.com.jalrenia.island.faststart;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.T;

import com.talvelor.services.MAccessibilityService;

import java.util.List;

public class FastStartAdapter extends RecyclerView.Adapter<FastStartAdapter.ViewHolder> {
    /**
     * Must be an MAccessibilityService; onBindViewHolder and the click listener cast it without a
     * check, so any other Context throws ClassCastException.
     */
    public Context mContext;
    public List<FastStart> list;

    public FastStartAdapter(Context context, List<FastStart> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so the list must not be null.
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_island_big_fast_start_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MAccessibilityService mAccessibilityService=(MAccessibilityService) mContext;
        // The tile color is read again on every bind, so rows bound after the color changes use
        // the new value.
        int color=mAccessibilityService.utils.getTileColor();
        holder.notification_island_big_fast_start_item_name.setTextColor(color);
        FastStart fs = list.get(position);
        holder.notification_island_big_fast_start_item_name.setText(fs.getName());
        // The icon is set as the view background, so it is drawn stretched to the view bounds
        // rather than as scaled image content.
        holder.notification_island_big_fast_start_item_icon.setBackground(fs.getIcon());
        holder.notification_island_big_fast_start_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MAccessibilityService)mContext).closeFullNotificationIsland();
                // The launch waits 500 ms after the close call; the Handler is tied to the looper
                // of the thread running onClick, which is the main thread.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // fs is captured at bind time; when a row is rebound, a new listener
                        // replaces the old one with its own entry.
                        T.openThirdPartyApp(mContext,fs.getPackages());
                    }
                }, 500);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout notification_island_big_fast_start_item_rl;
        TextView notification_island_big_fast_start_item_name;
        ImageView notification_island_big_fast_start_item_icon;
        public ViewHolder(View view) {
            super(view);
            // The views are looked up once per holder, so each later bind reuses them.
            notification_island_big_fast_start_item_rl = (RelativeLayout) view.findViewById(R.id.notification_island_big_fast_start_item_rl);
            notification_island_big_fast_start_item_name = (TextView) view.findViewById(R.id.notification_island_big_fast_start_item_name);
            notification_island_big_fast_start_item_icon = (ImageView) view.findViewById(R.id.notification_island_big_fast_start_item_icon);
        }
    }
}
