/*
 * Callback that receives a fetched forecast list, or null when fetching fails.
 */
package cn.com.jalrenia.island.weather;

import java.util.List;

public interface WeatherListener {
    void onFinish(List<Weather> list);
}
