/*
 * Drives the WeatherSetting screen under Robolectric against a local weather site. It follows the
 * path from choosing a city in the province and city list to the stored city name and code, the
 * weather-open flag, and the broadcast whose status is add or del. pick reproduces two taps on the
 * ExpandableListView: first a province group, then one of its cities. It idles the main looper
 * between them so layout and expansion take effect. Tests that depend on the fetch finishing poll
 * with TestServer.await, because the result arrives asynchronously.
 */
package cn.com.jalrenia.island.weather;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.jalrenia.island.Controls;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.TestServer;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.Constant;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;
import standin.WeatherSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingTest {
    Application app = RuntimeEnvironment.getApplication();
    HttpServer site;

    @Before
    public void startSite() throws Exception {
        site = WeatherSite.start(0);
        Constant.WEATHER_URL = "http://127.0.0.1:" + site.getAddress().getPort() + "/mweather15d/";
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    /** Expands the province as a tap would, then taps its city; returns the screen. */
    WeatherSetting pick(ActivityController<WeatherSetting> controller, String province, String city) throws Exception {
        // setup runs the activity through create, start and resume, so the province list is filled
        // before it is searched.
        WeatherSetting screen = controller.setup().get();
        ExpandableListView list = screen.findViewById(R.id.weather_setting_exlistview);
        // Idling the main looper lets the list lay out its rows; without it, getChildAt below
        // would find no view to click.
        shadowOf(Looper.getMainLooper()).idle();
        // This is a linear search by name. A province that is not in proviceList runs past the end
        // and throws IndexOutOfBoundsException, failing the test.
        int g = 0;
        while (!screen.proviceList.get(g).getName().equals(province)) g++;
        // The group index becomes a flat row position, and then a child view index by subtracting
        // the first visible position. For example, group 5 with no earlier group open is flat
        // position 5, and child view 5 when the list starts at row 0.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
        // performItemClick follows the same path as a tap, so the group expands. The group index
        // is passed as the row id.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, g);
        // Idle again so the newly shown city rows exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        int c = 0;
        while (!screen.proviceList.get(g).getCityList().get(c).getName().equals(city)) c++;
        // Once its group is open, a city's flat position comes after its group row. For example,
        // city 2 of group 5, with no earlier group open, sits at flat position 8.
        flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        // Tapping the city starts the fetch. pick returns without waiting for it to finish.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, c);
        return screen;
    }

    Intent lastWeatherBroadcast() {
        // The tests treat a null result as meaning no weather broadcast was sent during the test.
        return Controls.lastBroadcast(app, "from_weather_service");
    }

    @Test
    public void pickingCityFetchesStoresAndAddsIsland() throws Exception {
        WeatherSetting screen = pick(Robolectric.buildActivity(WeatherSetting.class), "辽宁", "大连");
        View loading = screen.findViewById(R.id.weather_setting_loading);
        // The loading view is visible straight after the tap while the fetch runs. It turning GONE
        // is the signal the test waits for.
        assertEquals(View.VISIBLE, loading.getVisibility());
        TestServer.await(() -> loading.getVisibility() == View.GONE);

        // The city is stored only after a successful fetch. The failure test below checks that the
        // code stays empty.
        assertEquals("大连", T.getSP(app, "WEATHER_CITY_NAME", "weather_city_name", ""));
        assertEquals("101070201", T.getSP(app, "WEATHER_CITY_CODE", "weather_city_code", ""));
        assertEquals("当前城市：大连", ((TextView) screen.findViewById(R.id.weather_setting_city)).getText().toString());
        assertTrue(SPUtil.getWeatherOpen(app));
        assertEquals("add", lastWeatherBroadcast().getStringExtra("status"));
        // Once loading has ended, the list must be enabled so another city can be picked.
        assertTrue(screen.findViewById(R.id.weather_setting_exlistview).isEnabled());
    }

    @Test
    public void failedFetchToastsAndKeepsPreviousCity() throws Exception {
        // Stopping the site before the tap makes the fetch fail. The city, the open flag and the
        // broadcast must then all stay untouched.
        site.stop(0);
        WeatherSetting screen = pick(Robolectric.buildActivity(WeatherSetting.class), "北京", "北京");
        View loading = screen.findViewById(R.id.weather_setting_loading);
        TestServer.await(() -> loading.getVisibility() == View.GONE);

        assertEquals(app.getString(R.string.weather_service_error), ShadowToast.getTextOfLatestToast());
        // No city was stored before this test, so an empty code means nothing was written.
        assertEquals("", T.getSP(app, "WEATHER_CITY_CODE", "weather_city_code", ""));
        assertFalse(SPUtil.getWeatherOpen(app));
        assertNull(lastWeatherBroadcast());
    }

    @Test
    public void reopenedShowsStoredCityAndRefreshesIt() throws Exception {
        // Storing a name and code before setup makes the screen open as if a city had been chosen
        // earlier. The screen then refetches that city with no tap.
        T.putSP(app, "WEATHER_CITY_NAME", "weather_city_name", "杭州");
        T.putSP(app, "WEATHER_CITY_CODE", "weather_city_code", "101210101");
        WeatherSetting screen = Robolectric.buildActivity(WeatherSetting.class).setup().get();
        assertEquals("当前城市：杭州", ((TextView) screen.findViewById(R.id.weather_setting_city)).getText().toString());
        // The add broadcast is sent only after the refetch, so the test waits for it before
        // checking the stored list.
        TestServer.await(() -> lastWeatherBroadcast() != null);

        assertEquals("add", lastWeatherBroadcast().getStringExtra("status"));
        assertTrue(SPUtil.getWeatherOpen(app));
        // The list refreshed into WEATHER_LIST must contain the stored city's name.
        assertTrue(T.getSP(app, "WEATHER_LIST", "weather_list", "").contains("杭州"));
    }

    @Test
    public void leavingAsTrialUserSwitchesWeatherOffButNotForVip() throws Exception {
        // Weather starts switched on, and no IS_VIP value is stored, so the screen treats the user
        // as on trial.
        SPUtil.setWeatherOpen(app, true);
        ActivityController<WeatherSetting> trial = Robolectric.buildActivity(WeatherSetting.class).setup();
        // Leaving the screen through pause and stop turns weather off. It also sends the del
        // broadcast, shows the trial-over toast and starts AccountCenter.
        trial.pause().stop();
        assertFalse(SPUtil.getWeatherOpen(app));
        assertEquals("del", lastWeatherBroadcast().getStringExtra("status"));
        assertEquals(app.getString(R.string.try_over_toast_weather), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountCenter.class.getName(), shadowOf(trial.get()).getNextStartedActivity().getComponent().getClassName());

        SPUtil.setWeatherOpen(app, true);
        // With IS_VIP stored as the string true, the same pause and stop leave weather on and
        // start no activity.
        T.putSP(app, "IS_VIP", "is_vip", "true");
        ActivityController<WeatherSetting> vip = Robolectric.buildActivity(WeatherSetting.class).setup();
        vip.pause().stop();
        assertTrue(SPUtil.getWeatherOpen(app));
        assertNull(shadowOf(vip.get()).getNextStartedActivity());
    }
}
