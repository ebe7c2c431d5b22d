/*
 * Builds the grid cells for a list of clock skin names, one cell per string. Each cell shows an
 * icon found at run time from the drawable named "clock_island_icon_" plus the skin name, and
 * keeps the name as the cell's tag. One position can be marked as selected; it gets a red outline
 * and every other cell a gray one. After calling setSelectedPosition the caller must ask the grid
 * to redraw, or the outlines stay as they were.
 */
package cn.com.jalrenia.island.clock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.island.R;

import java.util.List;

public class ClockIslandAdapter extends BaseAdapter {
	/**
	 * -1 means no cell is highlighted, since grid positions start at 0.
	 */
	private int selectedPosition = -1;
	Context context;
	public List<String> list;

	public ClockIslandAdapter(Context ctx, List<String> list) {
		context = ctx;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position, not the skin name; callers read the name from the cell's tag instead.
	 */
	public Object getItem(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout vi;
		if (convertView == null) {
			vi = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.clock_island_item, null);
		} else {
			vi = (RelativeLayout) convertView;
		}

		RelativeLayout grid_item_rl = vi.findViewById(R.id.clock_island_item_rl);
		ImageView grid_item_iv = vi.findViewById(R.id.clock_island_item_iv);
		String item_data = list.get(position);
		grid_item_rl.setBackgroundResource(R.drawable.rect_outline_gray);
		// The click handler reads the skin name back from this tag, so the tag must hold the name
		// for this position.
		grid_item_rl.setTag(item_data);
		// For example "ios1" looks up "clock_island_icon_ios1"; getIdentifier returns 0 when no
		// drawable has that name.
		grid_item_iv.setBackgroundResource(context.getResources().getIdentifier("clock_island_icon_"+item_data, "drawable", context.getPackageName()));
		// Set on every bind because a recycled cell keeps the outline of the position it showed
		// before.
		if(selectedPosition == position){
			grid_item_rl.setBackgroundResource(R.drawable.rect_outline_red);
		}else{
			grid_item_rl.setBackgroundResource(R.drawable.rect_outline_gray);
		}
		return vi;
	};

	public long getItemId(int position) {
		return position;
	}
}
