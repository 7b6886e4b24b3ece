/*
 * Stand-in for the ad service that the two ad screens post to (the real service is not rebuilt).
 * An HTTP server on this machine's loopback that answers getadinterstitial.php and getadexit.php
 * with the "interstitial" and "exit" lists of a data file (read anew on each request; success 0
 * when a list is empty), counts and prints each updatecount.php tap, and serves the placeholder
 * icons of stubs/icons: an app_icon in the data names one of them.
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServiceStandIn {
    static final File ICONS = new File("stubs/icons");

    /** Each request's path, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Each counted tap as "frompackagename clickedpackagename adtype". */
    public final List<String> taps = Collections.synchronizedList(new ArrayList<String>());
    private final File data;
    private final HttpServer server;

    public AdServiceStandIn(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        byte[] body;
        try {
            if (path.equals("/getadinterstitial.php")) {
                body = adList("interstitial");
            } else if (path.equals("/getadexit.php")) {
                body = adList("exit");
            } else if (path.equals("/updatecount.php")) {
                body = count(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (path.startsWith("/icons/") && new File(ICONS, path.substring(7)).isFile()) {
                body = Files.readAllBytes(new File(ICONS, path.substring(7)).toPath());
            } else {
                body = null;
            }
        } catch (Exception e) {
            System.out.println("ad service stand-in: " + path + ": " + e);
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] adList(String screen) throws Exception {
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8))
                .optJSONArray(screen);
        JSONObject answer = new JSONObject();
        if (apps != null && apps.length() > 0) {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                app.put("app_icon", url() + "icons/" + app.getString("app_icon"));
            }
            answer.put("success", 1).put("data", apps);
        } else {
            answer.put("success", 0);
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] count(String form) throws Exception {
        JSONObject fields = new JSONObject();
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        String tap = fields.optString("frompackagename") + " " + fields.optString("clickedpackagename")
                + " " + fields.optString("adtype");
        taps.add(tap);
        System.out.println("ad service stand-in: tap " + taps.size() + ": " + tap);
        return new JSONObject().put("success", 1).put("count", taps.size()).toString().getBytes(StandardCharsets.UTF_8);
    }
}
