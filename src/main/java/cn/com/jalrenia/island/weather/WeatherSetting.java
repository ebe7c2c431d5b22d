/*
 * Shows the selected weather city and lets the user pick another from a province-to-city list read
 * from the citys.json asset. On start it refetches the saved city's forecast. Picking a city
 * fetches that city through WeatherService; only on a non-empty result is it saved as the new
 * city, weather marked as on, and an add status broadcast. Each fetch callback hops to the UI
 * thread before touching views, and leaving the screen can switch weather back off and open
 * AccountCenter, depending on two preference flags.
 */
package cn.com.jalrenia.island.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.Tuotuoapp;
import cn.com.jalrenia.island.account.AccountCenter;
import cn.com.jalrenia.island.util.JsonUtil;
import cn.com.jalrenia.island.util.SPUtil;
import cn.com.jalrenia.island.util.T;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherSetting extends Activity{

    /**
     * Set in onCreate and used as the context for preferences, toasts, broadcasts and the adapter
     * throughout this class.
     */
    public static WeatherSetting self;
    static Tuotuoapp app;
    TextView weather_setting_city;
    ExpandableListView weather_setting_exlistview;
    AVLoadingIndicatorView weather_setting_loading;
    WeatherSettingAdapter adapter;
    /**
     * Built in onCreate from the asset. It stays null if the asset cannot be loaded or lacks the
     * 城市代码 array, and the adapter and listeners below assume it is not null.
     */
    List<Provice> proviceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.weather_setting);

        this.self = this;
        app = (Tuotuoapp)getApplication();

        //设置状态栏颜色
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        weather_setting_city = (TextView)findViewById(R.id.weather_setting_city);
        weather_setting_exlistview = (ExpandableListView)findViewById(R.id.weather_setting_exlistview);
        weather_setting_loading = (AVLoadingIndicatorView)findViewById(R.id.weather_setting_loading);

        // Runs after the views are bound because it writes the city label straight away.
        loadWeather();

        JSONObject citys = JsonUtil.loadJsonFromAsset(self,"citys.json");
        if(citys!=null) {
            // Expected shape: 城市代码 is an array of objects, each with a 省 name and a 市 array of
            // objects holding 市名 and 编码.
            JSONArray citycodes = citys.optJSONArray("城市代码");
            if (citycodes != null && citycodes.length() > 0) {
                proviceList = new ArrayList<Provice>();

                for (int i = 0; i < citycodes.length(); i++) {
                    try {
                        JSONObject proviceObject = citycodes.getJSONObject(i);
                        String proviceName = proviceObject.optString("省");
                        // Provinces with a blank name are skipped entirely; a province with no 市
                        // array is still kept, with an empty city list.
                        if (!T.isBlank(proviceName)) {
                            Provice provice = new Provice();
                            provice.setName(proviceName);
                            List<City> cityList = new ArrayList<City>();

                            JSONArray cityArray = proviceObject.optJSONArray("市");
                            if (cityArray != null && cityArray.length() > 0) {

                                for (int j = 0; j < cityArray.length(); j++) {
                                    JSONObject cityObject = cityArray.getJSONObject(j);
                                    String cityName = cityObject.optString("市名");
                                    // optString does not throw on a missing key, so a city lacking
                                    // a name or code is still added to the list.
                                    String cityCode = cityObject.optString("编码");
                                    City city = new City();
                                    city.setName(cityName);
                                    city.setCode(cityCode);
                                    cityList.add(city);
                                }
                            }
                            provice.setCityList(cityList);
                            proviceList.add(provice);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        adapter = new WeatherSettingAdapter(self,proviceList);
        weather_setting_exlistview.setAdapter(adapter);

        weather_setting_exlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
                // Group and child positions index proviceList directly, matching how the adapter
                // lays out rows.
                final City city = proviceList.get(groupPosition).getCityList().get(childPosition);
                // The list stays disabled, with the spinner showing, until the callback below
                // re-enables it.
                weather_setting_exlistview.setEnabled(false);
                weather_setting_loading.setVisibility(View.VISIBLE);
                new WeatherService(self).setWeatherListener(city.getCode(), city.getName(), new WeatherListener() {
                    @Override
                    public void onFinish(final List<Weather> list) {

                        // onFinish may arrive on WeatherService's worker thread, so all view
                        // updates are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                weather_setting_exlistview.setEnabled(true);
                                weather_setting_loading.setVisibility(View.GONE);
                                if(list!=null&&list.size()>0){
                                    // The new city is saved only after a non-empty result, so a
                                    // failed pick leaves the previous city in place. Because
                                    // WeatherService's cache compares against this saved code,
                                    // picking a different city always fetches from the network.
                                    T.putSP(self, "WEATHER_CITY_NAME", "weather_city_name", city.getName());
                                    T.putSP(self, "WEATHER_CITY_CODE", "weather_city_code", city.getCode());
                                    weather_setting_city.setText(getString(R.string.weather_setting_city) + city.getName());

                                    SPUtil.setWeatherOpen(self,true);
                                    // The action string is the fixed prefix plus this package
                                    // name, and the add status is sent every time a fetch
                                    // succeeds.
                                    Intent intent = new Intent("from_weather_service"+self.getPackageName());
                                    intent.putExtra("status","add");
                                    self.sendBroadcast(intent);
                                }else{
                                    Toast.makeText(self,R.string.weather_service_error,Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        weather_setting_exlistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing every other group keeps at most one province open at a time.
                for(int i=0;i<proviceList.size();i++){
                    if(groupPosition!=i){
                        weather_setting_exlistview.collapseGroup(i);
                    }
                }
            }
        });
        weather_setting_exlistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if(parent.isGroupExpanded(groupPosition)){
                    parent.collapseGroup(groupPosition);
                }else{
                    // Expanding without animation and then selecting the group scrolls its header
                    // into view, while the expand listener above collapses the rest.
                    parent.expandGroup(groupPosition,false);
                    parent.setSelectedGroup(groupPosition);
                }
                // Returning true stops ExpandableListView's own toggle, which would otherwise undo
                // the one done here.
                return true;
            }
        });

    }

    /**
     * The label is set even when no city is saved; with a blank code no fetch is made and the
     * weather state is left untouched.
     */
    public void loadWeather() {
        String weatherCityName = T.getSP(self, "WEATHER_CITY_NAME", "weather_city_name", "");
        String weatherCityCode = T.getSP(self, "WEATHER_CITY_CODE", "weather_city_code", "");

        weather_setting_city.setText(getString(R.string.weather_setting_city) + weatherCityName);
        if(!T.isBlank(weatherCityCode)){
            new WeatherService(self).setWeatherListener(weatherCityCode, weatherCityName, new WeatherListener() {
                @Override
                public void onFinish(final List<Weather> list) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result shows a toast and leaves the weather flag as
                            // it was.
                            if(list!=null&&list.size()>0){
                                SPUtil.setWeatherOpen(self,true);
                                Intent intent = new Intent("from_weather_service"+self.getPackageName());
                                intent.putExtra("status","add");
                                self.sendBroadcast(intent);
                            }else{
                                Toast.makeText(self,R.string.weather_service_error,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Both flags are compared as strings with defaults, so when neither key has been written
        // the condition holds and weather is turned off.
        String ad = T.getSP(self,"AD","ad","true");
        String is_vip = T.getSP(self,"IS_VIP","is_vip","false");
        // Runs on every stop, including one caused by the back key, so a user who meets this
        // condition has weather turned off each time the screen is left.
        if(ad.equals("true")&&is_vip.equals("false")) {
            SPUtil.setWeatherOpen(self, false);
            Intent intent = new Intent("from_weather_service" + self.getPackageName());
            intent.putExtra("status", "del");
            self.sendBroadcast(intent);
            Toast.makeText(self, R.string.try_over_toast_weather, Toast.LENGTH_LONG).show();
            Intent accountCenter = new Intent(new Intent(self, AccountCenter.class));
            self.startActivity(accountCenter);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:       //回退键
                // Back is handled on the down event by finishing at once; other keys fall through
                // to the default handling.
                if (event.getAction() == event.ACTION_DOWN) {
                    finish();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }
}
