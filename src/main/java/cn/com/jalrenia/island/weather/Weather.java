/*
 * Plain mutable holder for one forecast day. Every field is a String, so each value keeps the text
 * form it was given, and all stay null until set. Gson serialises it by field name, so renaming a
 * field changes the stored JSON key, and entries already stored under the old key would no longer
 * fill it.
 */
package cn.com.jalrenia.island.weather;

/** One day of the 15-day forecast; kept as Gson JSON in the WEATHER_LIST store. */
public class Weather {
    private String weatherWeek;
    private String weatherDate;
    private String temp;
    private String weather;
    private String wind;
    private String reportTime;
    private String city;

    public String getWeatherWeek() {
        return weatherWeek;
    }

    public void setWeatherWeek(String weatherWeek) {
        this.weatherWeek = weatherWeek;
    }

    public String getWeatherDate() {
        return weatherDate;
    }

    public void setWeatherDate(String weatherDate) {
        this.weatherDate = weatherDate;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
