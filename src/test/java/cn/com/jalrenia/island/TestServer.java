package cn.com.jalrenia.island;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import cn.com.jalrenia.island.util.Constant;
import standin.ConfigServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the config server stand-in on a free port, and waiting for worker threads. */
public class TestServer {

    /** Serves the given field, value pairs and points Constant.APP_SERVER_URL at them. */
    public static HttpServer start(String... fields) throws Exception {
        ConfigServer.config.clear();
        for (int i = 0; i < fields.length; i += 2) {
            ConfigServer.config.put(fields[i], fields[i + 1]);
        }
        HttpServer server = ConfigServer.start(0);
        Constant.APP_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/config";
        return server;
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
