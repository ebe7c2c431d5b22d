/*
 * Stand-in for the weather site's 15-day forecast pages (Constant.WEATHER_URL), a third-party server
 * that cannot be had here. GET /mweather15d/<9-digit city code>.shtml answers a page in the shape
 * WeatherService parses: the report time, then one li.h15li per day from today on, with week, date,
 * weather, temperature and wind worked out from the city code and the date. Other paths get 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherSite {
    static final Pattern PAGE = Pattern.compile("/mweather15d/(\\d{9})\\.shtml");
    static final String[] WEATHERS = {"晴", "多云", "阴", "小雨", "中雨", "雷阵雨", "阵雨", "多云转晴", "小雨转多云", "雾", "霾"};
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    static final String[] WINDS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/mweather15d/", WeatherSite::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        Matcher m = PAGE.matcher(ex.getRequestURI().getPath());
        byte[] body = (m.matches() ? page(m.group(1)) : "<html><body>404</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(m.matches() ? 200 : 404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The forecast of one city: the same code and day always give the same weather. */
    static String page(String code) {
        Calendar day = Calendar.getInstance();
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>\n");
        sb.append("<input type=\"hidden\" id=\"fc_24h_internal_update_time\" value=\"")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:00").format(day.getTime())).append("\">\n<ul>\n");
        // Northern provinces (a lower province part of the code) are colder.
        int base = 8 + Integer.parseInt(code.substring(3, 5)) / 2;
        for (int i = 0; i < 15; i++) {
            Random r = new Random(Long.parseLong(code) * 1000 + day.get(Calendar.DAY_OF_YEAR));
            int low = base + r.nextInt(6) - 2, high = low + 4 + r.nextInt(8);
            sb.append(" <li class=\"h15li\">")
                    .append("<p class=\"h15listday\">").append(i == 0 ? "今天" : WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]).append("</p>")
                    .append("<p class=\"h15listdayp2\">").append(new SimpleDateFormat("MM/dd").format(day.getTime())).append("</p>")
                    .append("<div class=\"h15k\"><p>").append(WEATHERS[r.nextInt(WEATHERS.length)]).append("</p></div>")
                    .append("<p class=\"h15listtem h15k\">").append(high).append("/").append(low).append("℃</p>")
                    .append("<div class=\"h15xqobs\"><table><tr><td><div>").append(WINDS[r.nextInt(WINDS.length)])
                    .append(1 + r.nextInt(5)).append("级</div></td></tr></table></div></li>\n");
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return sb.append("</ul></body></html>\n").toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        start(port);
        System.out.println("weather stand-in on http://127.0.0.1:" + port + "/mweather15d/<code>.shtml");
    }
}
