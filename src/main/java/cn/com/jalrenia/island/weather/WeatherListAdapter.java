/*
 * Binds a list of Weather forecast entries to RecyclerView rows, one row per list element. Each
 * row is inflated once in onCreateViewHolder, and its four views are looked up once by ViewHolder.
 * onBindViewHolder then fills them from the entry at that position and tints the text and icon
 * with a color read from the context, which must be an MAccessibilityService.
 */
package cn.com.jalrenia.island.weather;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.island.R;

import com.talvelor.services.MAccessibilityService;

import java.util.List;

public class WeatherListAdapter  extends RecyclerView.Adapter<WeatherListAdapter.ViewHolder> {
    public Context mContext;
    /**
     * Read directly by every bind and count query, so changes to it need a notify call on the
     * adapter before they show.
     */
    public List<Weather> list;

    public WeatherListAdapter(Context mContext,List<Weather> list){

        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it; RecyclerView attaches the row itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.notification_island_big_weather_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Precondition: the adapter must be built with the accessibility service as its context,
        // or this cast throws ClassCastException on the first bind.
        MAccessibilityService serv = (MAccessibilityService)mContext;
        int color = serv.utils.getTileColor();

        holder.dateTV.setTextColor(color);
        holder.weatherTV.setTextColor(color);
        // The tint stays set on the view, so it also applies to the icon background that is set
        // further down.
        holder.weather_IV.setBackgroundTintList(ColorStateList.valueOf(color));
        holder.windTV.setTextColor(color);

        Weather weather = list.get(position);
        // Week and date are joined with one space to form the single date line.
        String date = weather.getWeatherWeek()+" "+weather.getWeatherDate();
        holder.dateTV.setText(date);

        // The condition text picks the icon; a null condition would throw inside WeatherUtil.
        holder.weather_IV.setBackgroundResource(WeatherUtil.getWeatherIconByName(weather.getWeather()));
        holder.weatherTV.setText(weather.getWeather()+" "+weather.getTemp());
        String wind = weather.getWind();
        holder.windTV.setText(wind);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView dateTV;
        TextView weatherTV;
        TextView windTV;
        ImageView weather_IV;

        public ViewHolder(View itemView) {
            super(itemView);
            dateTV = (TextView)itemView.findViewById(R.id.notification_island_big_weather_item_date);
            weatherTV = (TextView)itemView.findViewById(R.id.notification_island_big_weather_item_weather);
            weather_IV = (ImageView)itemView.findViewById(R.id.notification_island_big_weather_item_weather_iv);
            windTV = (TextView)itemView.findViewById(R.id.notification_island_big_weather_item_wind);

        }
    }
}
