package cn.com.jalrenia.island.weather;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import cn.com.jalrenia.island.R;
import cn.com.jalrenia.island.StartApp;
import cn.com.jalrenia.island.TestServer;
import cn.com.jalrenia.island.livescore.LiveScore;
import cn.com.jalrenia.island.util.Constant;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpLookWeather {
    @Test
    public void look() throws Exception {
        int port = standin.WeatherSite.start(0).getAddress().getPort();
        Constant.WEATHER_URL = "http://127.0.0.1:" + port + "/mweather15d/";
        WeatherSetting s = Robolectric.buildActivity(WeatherSetting.class).setup().get();
        ExpandableListView l = s.findViewById(R.id.weather_setting_exlistview);
        l.performItemClick(l.getChildAt(6), 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== weather"); StartApp.print(s.getWindow().getDecorView());
        int lp = standin.LiveScoreSite.start(0).getAddress().getPort();
        Constant.LIVESCORE_URL = "http://127.0.0.1:" + lp;
        LiveScore ls = Robolectric.buildActivity(LiveScore.class).setup().get();
        View loading = ls.findViewById(R.id.livescore_loading_ll);
        TestServer.await(() -> loading.getVisibility() == View.GONE);
        System.out.println("== livescore"); StartApp.print(ls.getWindow().getDecorView());
    }
}
