/*
 * Stand-in for the site's back end, which can't be had here. A plain HTTP server on 127.0.0.1
 * (JDK's com.sun.net.httpserver) that answers the version lookup, both keep-session pings and the
 * web root from what it is sent and started with, and logs each request it answers.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StandInBackend {

    private final HttpServer server;
    private final String version;
    private final List<String> log = new ArrayList<>();

    /**
     * @param port    the port on 127.0.0.1, 0 for a free one
     * @param version the app version that the version lookup answers with
     */
    public StandInBackend(int port, String version) throws IOException {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<String> getLog() {
        return new ArrayList<>(log);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        synchronized (this) {
            log.add(method + " " + path + " Version=" + exchange.getRequestHeaders().getFirst("Version")
                    + " Cookie=" + cookie);
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (method.equals("GET") && path.equals("/")) {
                send(exchange, 200, "OK");
            } else if (method.equals("POST") && path.equals("/mobile/mobileAppService/getVersion")) {
                send(exchange, 200, version(body).toString());
            } else if (method.equals("POST") && (path.equals("/mobile/mobileAppService/keepSession")
                    || path.equals("/mobile/api/keepSession"))) {
                boolean hasSession = cookie != null && cookie.startsWith("JSESSIONID=")
                        && cookie.length() > "JSESSIONID=".length();
                send(exchange, 200, new JSONObject().put("result", hasSession ? "200" : "401").toString());
            } else {
                send(exchange, 404, "Not Found");
            }
        } catch (JSONException e) {
            send(exchange, 400, "Bad Request");
        }
    }

    private JSONObject version(String body) throws JSONException {
        JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (!request.has("appName") || !request.has("site")) {
            return new JSONObject().put("result", "400");
        }
        String base = getBaseUrl();
        JSONObject android = new JSONObject()
                .put("force", "0")
                .put("version", version)
                .put("downloadAppUrl", base + "/download");
        JSONObject data = new JSONObject()
                .put("android", android)
                .put("domains", new JSONArray().put(new JSONObject().put("url", base).put("api", base)))
                .put("privateDomains", new JSONArray().put(base));
        return new JSONObject().put("result", "200").put("data", data);
    }

    private void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
