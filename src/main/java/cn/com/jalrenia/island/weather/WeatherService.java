/*
 * Fetches a multi-day forecast for one city code by scraping an HTML page, then caches the result
 * in shared preferences for the current clock hour. setWeatherListener stores the callback and
 * immediately starts getWeatherToday. That method either answers from the cache on the caller's
 * thread or starts a worker thread that downloads, parses, caches and reports the list. The cache
 * is shared with WeatherSetting through the WEATHER_CITY_CODE and WEATHER_LIST preferences, so a
 * hit needs the requested code to equal the saved city.
 */
package cn.com.jalrenia.island.weather;

import android.content.Context;
import android.widget.Toast;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.T;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WeatherService {
    Context context;

    public WeatherService(Context context){
        this.context = context;
    }
    /**
     * Overwritten by each setWeatherListener call; the worker thread reads a copy taken when it
     * starts.
     */
    private WeatherListener weatherListener;
    /**
     * Calling this is what starts the request, so the listener must be passed here rather than set
     * afterwards.
     */
    public void setWeatherListener(final String weatherCityCode,final String weatherCityName,WeatherListener weatherListener){
        this.weatherListener = weatherListener;
        getWeatherToday(context,weatherCityCode,weatherCityName);
    }
    public void getWeatherToday(final Context context, final String weatherCityCode,final String weatherCityName) {
        String mWeatherCityName = T.getSP(context, "WEATHER_CITY_NAME", "weather_city_name", "");
        String mWeatherCityCode = T.getSP(context, "WEATHER_CITY_CODE", "weather_city_code", "");
        String weatherRefreshTime = T.getSP(context, "WEATHER_LIST_REFRESH_TIME", "weather_list_refresh_time", "");
        // Refresh times are stored at hour precision, so a list fetched at 14:05 is reused at
        // 14:50 but refetched at 15:00, when the HH part changes.
        String hour = T.format(new Date(),"yyyy-MM-dd HH");

        // Both conditions must hold for a cache hit; a different city, or the first call in a new
        // hour, goes to the network.
        if(weatherCityCode.equals(mWeatherCityCode)&&weatherRefreshTime.equals(hour)){
            String jsonData = T.getSP(context, "WEATHER_LIST", "weather_list", "");
            if(!T.isBlank(jsonData)){
                List<Weather> list = new Gson().fromJson(jsonData,new TypeToken<List<Weather>>(){}.getType());
                // On a cache hit, onFinish runs synchronously on the caller's thread, before this
                // method returns.
                if(weatherListener!=null)weatherListener.onFinish(list);
            }
            else{
                // With no cached JSON, only a toast is shown and the listener is not called on
                // this path.
                Toast.makeText(context,R.string.weather_service_error,Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Fetching and parsing run off the calling thread, so onFinish is delivered on this worker
        // thread, to the listener set for this request.
        final WeatherListener listener = weatherListener;
        new Thread(){
            @Override
            public void run() {
                try{
                    List<Weather> weatherList = new ArrayList<Weather>();
                    // The page URL is the configured base plus the city code and .shtml; the read
                    // gives up after 30000 ms, and the resulting exception lands in the catch
                    // below.
                    Connection conn = Jsoup.connect(Constant.WEATHER_URL+weatherCityCode+".shtml").timeout(30000);
                    // Newlines are stripped from the fetched HTML before it is parsed again into
                    // the document used below.
                    Document doc = Jsoup.parse(conn.get().html().replace("\n", ""));
                    if(doc != null){
                        //更新时间
                        String updateTime = doc.getElementById("fc_24h_internal_update_time").val();
                        // Each li.h15li element becomes one Weather entry, in page order; if none
                        // match, an empty list is cached and reported.
                        Elements element_14days = doc.select("li.h15li");
                        String week = null;
                        String date = null;
                        String temp = null;
                        String weatherStr = null;

                        for (Element ele : element_14days) {
                            Weather weather = new Weather();
                            // Each first() lookup assumes the element exists; a missing one yields
                            // a NullPointerException, which the catch turns into onFinish(null).
                            week = ele.getElementsByAttributeValue("class","h15listday").first().text();
                            date = ele.getElementsByAttributeValue("class","h15listdayp2").first().text();
                            temp = ele.getElementsByAttributeValue("class","h15listtem h15k").first().text();
                            weatherStr = ele.getElementsByAttributeValue("class","h15k").first().select("p").first().text();
                            if (!T.isBlank(weatherStr)) {
                                //防止出现大雨转暴雨 这种状况，只保留“转”之前的天气
                                int index = weatherStr.indexOf("转");
                                if (index != -1)
                                    weatherStr = weatherStr.substring(0, index);
                            }
                            // The wind text is the first div in the first cell of the first row of
                            // the first table under h15xqobs; a missing level at any step throws
                            // and ends the whole parse.
                            String wind = ele.getElementsByAttributeValue("class","h15xqobs").first().getElementsByTag("table").first().getElementsByTag("tr").get(0).getElementsByTag("td").get(0).getElementsByTag("div").get(0).text();

                            weather.setWeatherWeek(week);
                            weather.setWeatherDate(date);
                            weather.setTemp(temp);
                            weather.setWeather(weatherStr);
                            weather.setWind(wind);
                            // Every entry carries the same page update time, and the city name
                            // passed in by the caller rather than one read from the page.
                            weather.setReportTime(updateTime);
                            weather.setCity(weatherCityName);
                            weatherList.add(weather);
                        }

                        String jsonData = new Gson().toJson(weatherList);
                        // The list and its hour are written before the listener is called, so a
                        // later request in the same hour for the saved city code reads this list.
                        T.putSP(context, "WEATHER_LIST", "weather_list", jsonData);
                        // The hour is taken again after the fetch, so a fetch that crosses an hour
                        // boundary is stamped with the later hour.
                        String hour = T.format(new Date(),"yyyy-MM-dd HH");
                        T.putSP(context, "WEATHER_LIST_REFRESH_TIME", "weather_list_refresh_time", hour);
                        if(listener!=null){
                            listener.onFinish(weatherList);
                        }
                    }
                }
                catch (Exception e){
                    if(listener!=null){
                        listener.onFinish(null);
                    }

                }
            }
        }.start();
    }
}
