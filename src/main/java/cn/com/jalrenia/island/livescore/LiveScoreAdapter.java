/*
 * List adapter that inflates livescore_list_item rows and fills six text views from each
 * LiveScoreEntry. LiveScore swaps the list in through setList when it appends entries and reads
 * entries back through getList.
 */
package cn.com.jalrenia.island.livescore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalrenia.island.R;

import java.util.List;

public class LiveScoreAdapter extends BaseAdapter {
	Context context;
	public List<LiveScoreEntry> list;

	public LiveScoreAdapter(Context context, List<LiveScoreEntry> list,
			ListView view) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		// A null or empty list gives zero rows.
		if (list == null || list.size() <= 0) {
			return 0;
		} else {
			return list.size();
		}
	}

	/**
	 * Does not notify the view; callers must call notifyDataSetChanged afterwards, as LiveScore
	 * does.
	 */
	public void setList(List<LiveScoreEntry> list) {
		this.list = list;
	}

	public List<LiveScoreEntry> getList() {
		return this.list;
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the entry; LiveScore reads entries through
		// getList instead.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.livescore_list_item, null);
			holder = new ViewHolder();
			holder.livescore_association = (TextView) convertView
					.findViewById(R.id.livescore_association);
			holder.livescore_time = (TextView) convertView
					.findViewById(R.id.livescore_time);
			holder.livescore_status = (TextView) convertView
					.findViewById(R.id.livescore_status);
			holder.livescore_homeTeam = (TextView) convertView
					.findViewById(R.id.livescore_homeTeam);
			holder.livescore_score = (TextView) convertView
					.findViewById(R.id.livescore_score);
			holder.livescore_guestTeam = (TextView) convertView
					.findViewById(R.id.livescore_guestTeam);

			// The holder is stored as the tag, so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			LiveScoreEntry entry = list.get(position);
			// A null entry leaves the row's views as they were.
			if (entry != null) {
				holder.livescore_association.setText(entry.getAssociation());
				holder.livescore_time.setText(entry.getTime());
				holder.livescore_status.setText(entry.getStatus());
				holder.livescore_homeTeam.setText(entry.getHomeTeam());
				holder.livescore_score.setText(entry.getScore());
				holder.livescore_guestTeam.setText(entry.getGuestTeam());
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView livescore_association;
		TextView livescore_time;
		TextView livescore_status;
		TextView livescore_homeTeam;
		TextView livescore_score;
		TextView livescore_guestTeam;
	}
}
