/*
 * Stand-in for the app's config server (Constant.APP_SERVER_URL), which cannot be had: a small own
 * server that answers GET /app/config with one JSON object of the fields the app reads (ad, noadvalue,
 * channel, cpu_url, money_server_id, pid, value, versionName); any other path gets 404. The values
 * come from the command line or a small flat JSON file; nothing else is computed.
 * Usage: java stubs/standin/ConfigServer.java 8080 [FILE.json] [field=value ...]
 * then run the app with -Disland.server=127.0.0.1 (Constant looks for it on port 8080)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigServer {

    /** The path of Constant.APP_SERVER_URL. */
    public static final String PATH = "/app/config";

    /** The fields served, each as a JSON string. */
    public static final Map<String, String> config = new ConcurrentSkipListMap<>();

    /** Serves {@link #config} on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // the JDK server answers 404 to a path outside every context
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = toJson().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    static String toJson() {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : config.entrySet()) {
            if (json.length() > 1) json.append(',');
            json.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return json.append('}').toString();
    }

    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        // "field": "text" or "field": 12 in a flat JSON object
        Pattern field = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");
        for (int i = 1; i < args.length; i++) {
            if (args[i].endsWith(".json")) {
                String text = new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8);
                Matcher m = field.matcher(text);
                while (m.find()) {
                    config.put(m.group(1), m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3));
                }
            } else {
                int eq = args[i].indexOf('=');
                config.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("config server on http://127.0.0.1:" + server.getAddress().getPort() + PATH + " serving " + toJson());
    }
}
