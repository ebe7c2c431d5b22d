/*
 * Maps a weather condition string to a drawable resource id through an ordered chain of exact and
 * substring matches. The first matching branch wins, so the order of the checks decides strings
 * that fit several categories. A string that matches nothing returns the weather_yin default.
 */
package cn.com.jalrenia.island.weather;

import cn.com.jalrenia.island.R;

public class WeatherUtil {
    /**
     * Precondition: weatherName must not be null, because the first check calls equals on it.
     */
    public static int getWeatherIconByName(String weatherName){
        int weatherIcon = R.drawable.weather_yin;

        // 晴 and 热 here, and 冷 below, match only as whole strings; a longer string containing 晴
        // falls through the rest of the chain.
        if(weatherName.equals("晴")
                || weatherName.equals("热")){
            return R.drawable.weather_qing;

        }else if(weatherName.equals("冷")){
            return R.drawable.weather_xiaoxue;

        }else if(weatherName.contains("云")){
            return R.drawable.weather_duoyun;

        }else if(weatherName.contains("雹")){
            return R.drawable.weather_bingbao;

        }else if(weatherName.contains("阴")||weatherName.contains("平静")){
            return R.drawable.weather_yin;

        }else if(weatherName.contains("风")){
            if(weatherName.contains("有风")||
                    weatherName.contains("微风")||
                    weatherName.contains("和风")||
                    weatherName.contains("清风")){
                return R.drawable.weather_weifeng;
            }else if(weatherName.contains("强风")||
                    weatherName.contains("疾风")||
                    weatherName.contains("大风")||
                    weatherName.contains("烈风")){
                return R.drawable.weather_dafeng;
            }else if(weatherName.contains("热带风暴")){
                return R.drawable.weather_redaifengbao;
            }else if(weatherName.contains("风暴")||
                    weatherName.contains("狂爆风")||
                    weatherName.contains("飓风")||
                    weatherName.contains("烈风")||
                    weatherName.contains("龙卷风")){
                return R.drawable.weather_fengbao;
            }else{
                return R.drawable.weather_dafeng;
            }
        }else if(weatherName.contains("霾")){
            if(weatherName.contains("中度霾")){
                return R.drawable.weather_zhongdumai;
            }else if(weatherName.contains("严重霾")){
                return R.drawable.weather_yanzhongmai;
            }else if(weatherName.contains("重度霾")){
                return R.drawable.weather_zongdumai;
            }else{
                return R.drawable.weather_mai;
            }
        }else if(weatherName.contains("雨")){
            // These four use equals, so a variant such as 小雨夹雪 misses them; it then matches none
            // of the later tests and gets weather_xiaoyu.
            if(weatherName.equals("雨雪天气")||
                    weatherName.equals("雨夹雪") ||
                    weatherName.equals("阵雨夹雪")||
                    weatherName.equals("冻雨")){
                return R.drawable.weather_yuxue;
            }else if(weatherName.contains("大雨") ||
                    weatherName.contains("暴雨")||
                    weatherName.equals("极端降雨") ||
                    weatherName.equals("强阵雨")){
                return R.drawable.weather_dayu;
            }else if(weatherName.contains("中雨")){
                return R.drawable.weather_zhongyu;
            }else if(weatherName.contains("雷阵雨")){
                return R.drawable.weather_leizhengyu;
            }else{
                return R.drawable.weather_xiaoyu;
            }
        }else if(weatherName.contains("雪")){
            // Same strongest-first order as rain: 暴雪, then 大雪, then 中雪, with weather_xiaoxue for
            // any other string containing 雪.
            if(weatherName.contains("暴雪")){
                return R.drawable.weather_baoxue;
            }else if(weatherName.contains("大雪")){
                return R.drawable.weather_daxue;
            }else if(weatherName.contains("中雪")){
                return R.drawable.weather_zhongxue;
            }else{
                return R.drawable.weather_xiaoxue;
            }
        }else if(weatherName.contains("尘")||weatherName.contains("沙")){
            // Any 尘 or 沙 string that does not contain 沙尘暴 gets weather_fuchen.
            if(weatherName.contains("沙尘暴")){
                return R.drawable.weather_shachenbao;
            }else{
                return R.drawable.weather_fuchen;
            }
        }else if(weatherName.contains("雾")){
            // Other 雾 strings, including plain 雾, get weather_qinwu.
            if(weatherName.contains("浓雾")){
                return R.drawable.weather_nongwu;
            }else if(weatherName.contains("大雾")){
                return R.drawable.weather_dawu;
            }else{
                return R.drawable.weather_qinwu;
            }
        }
        return weatherIcon;
    }
}
