/*
 * Tests WeatherService end to end against a local HTTP server. Before each test, WeatherSite is
 * started and the static Constant.WEATHER_URL is pointed at it, so the service's requests go to
 * that server. fetch turns the service's listener callback into a blocking call with a time limit.
 * The first test checks the parsed fifteen-day list and what the service writes to shared
 * preferences. The second test uses that stored list and its refresh hour to show when the service
 * answers without the network.
 */
package cn.com.jalrenia.island.weather;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.T;
import standin.WeatherSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    HttpServer site;

    @Before
    public void startSite() throws Exception {
        // The bound port is read back from the server's address instead of being fixed, so the URL
        // below always matches the running site.
        site = WeatherSite.start(0);
        Constant.WEATHER_URL = "http://127.0.0.1:" + site.getAddress().getPort() + "/mweather15d/";
    }

    @After
    public void stopSite() {
        // A delay of 0 means stop does not wait for exchanges that are still in progress.
        site.stop(0);
    }

    /** The list the service hands its listener. */
    List<Weather> fetch(String code, String name) throws Exception {
        // The list is handed over through a future, so the test thread can block for it. The
        // ten-second timeout fails the test instead of hanging if the listener is never called.
        CompletableFuture<List<Weather>> result = new CompletableFuture<>();
        // Each call builds its own WeatherService. The future completes with whatever the listener
        // receives, including the null the second test expects when the fetch fails.
        new WeatherService(app).setWeatherListener(code, name, list -> result.complete(list));
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void parsesFifteenDaysAndCachesThem() throws Exception {
        List<Weather> days = fetch("101280601", "深圳");

        // There is one entry per day, with index 0 for today and index 14 for the last day.
        assertEquals(15, days.size());
        Weather today = days.get(0);
        assertEquals("今天", today.getWeatherWeek());
        assertEquals(T.format(new Date(), "MM/dd"), today.getWeatherDate());
        // The temperature must be two digit groups joined by a slash and ending in ℃, as in
        // 28/22℃. The wind must be any text, then 风, then one digit, then 级.
        assertTrue(today.getTemp(), today.getTemp().matches("\\d+/\\d+℃"));
        assertTrue(today.getWind(), today.getWind().matches(".+风\\d级"));
        assertTrue(today.getReportTime().startsWith(T.format(new Date(), "yyyy-MM-dd")));
        assertEquals("深圳", days.get(14).getCity());
        for (Weather day : days) {
            // Each day keeps a single condition, so no description may still contain 转. A name may
            // map to the overcast icon only if it is 阴 itself, which catches unknown names
            // silently drawn as overcast.
            assertFalse(day.getWeather(), day.getWeather().contains("转"));
            assertTrue(day.getWeather(), WeatherUtil.getWeatherIconByName(day.getWeather()) != R.drawable.weather_yin
                    || day.getWeather().equals("阴"));
        }
        // The list cached under WEATHER_LIST must include today's wind text, which shows that the
        // parsed list itself was stored.
        assertTrue(T.getSP(app, "WEATHER_LIST", "weather_list", "").contains(today.getWind()));
        // The refresh time is stored only to the hour, as yyyy-MM-dd HH. Later fetches compare
        // against this value.
        assertEquals(T.format(new Date(), "yyyy-MM-dd HH"), T.getSP(app, "WEATHER_LIST_REFRESH_TIME", "weather_list_refresh_time", ""));
    }

    @Test
    public void storedCityIsAnsweredFromCacheWithinTheHourOnly() throws Exception {
        // The stored city code decides whether a request may be answered from the cache, so it
        // must equal the code passed to fetch.
        T.putSP(app, "WEATHER_CITY_CODE", "weather_city_code", "101010100");
        fetch("101010100", "北京");
        // With the site stopped, any list returned after this point can only come from the cache
        // written by the fetch above.
        site.stop(0);

        List<Weather> cached = fetch("101010100", "北京");
        assertEquals(15, cached.size());
        assertEquals("北京", cached.get(0).getCity());
        // another city, or the same city in a later hour, goes to the (now stopped) site
        assertNull(fetch("101020100", "上海"));
        // Moving the refresh time back to an earlier hour makes the cache stale. The service goes
        // back to the stopped site, and the listener receives null.
        T.putSP(app, "WEATHER_LIST_REFRESH_TIME", "weather_list_refresh_time", "2000-01-01 00");
        assertNull(fetch("101010100", "北京"));
    }
}
