/*
 * Adapts the province list to an ExpandableListView. Each Provice is a group row showing its name,
 * and each of its City entries is a child row showing the city name. Row views are recycled
 * through convertView, with a small holder kept in the view's tag so the name TextView is looked
 * up once per inflated row.
 */
package cn.com.jalrenia.island.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.jalrenia.island.R;

import java.util.List;

public class WeatherSettingAdapter extends BaseExpandableListAdapter {
    private Context self;
    /**
     * Shared with WeatherSetting and read on every call; it must not be null, or getGroupCount
     * throws.
     */
    private List<Provice> proviceList;

    public WeatherSettingAdapter(Context self,List<Provice> proviceList){
        this.self = self;
        this.proviceList = proviceList;
    }

    @Override
    public int getGroupCount() {
        return proviceList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes each Provice has a non-null city list, which WeatherSetting always sets, even
        // when it is empty.
        return proviceList.get(groupPosition).getCityList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself, not the Provice; callers that need the data index
        // proviceList instead, as WeatherSetting does.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, so hasStableIds returns false: the ids shift whenever the list
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView==null){
            // Inflated with a null parent, so the layout params on the XML root are not applied
            // and the list assigns its own.
            convertView = LayoutInflater.from(self).inflate(R.layout.weather_setting_provice_item,null);
            holder = new ViewHolder();
            holder.weather_setting_provice_item_name = (TextView)convertView.findViewById(R.id.weather_setting_provice_item_name);
            convertView.setTag(holder);
        }else{
            // A recycled view already carries its holder in the tag, so only the text is rebound.
            holder = (ViewHolder)convertView.getTag();
        }

        Provice provice = proviceList.get(groupPosition);
        holder.weather_setting_provice_item_name.setText(provice.getName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(self).inflate(R.layout.weather_setting_city_item,null);
            holder = new ChildViewHolder();
            holder.weather_setting_city_item_name = (TextView)convertView.findViewById(R.id.weather_setting_city_item_name);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder)convertView.getTag();
        }

        City city = proviceList.get(groupPosition).getCityList().get(childPosition);
        holder.weather_setting_city_item_name.setText(city.getName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach WeatherSetting's child click listener.
        return true;
    }

    class ViewHolder{
        TextView weather_setting_provice_item_name;
    }
    class ChildViewHolder{
        TextView weather_setting_city_item_name;
    }
}
