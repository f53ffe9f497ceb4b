// Stand-in for the house-ads server that AdBannerManager asks for the app's own banner ads: an
// in-process HTTP server on 127.0.0.1 at the port of the proxy setting (http.proxyPort), so the
// app's plain-http requests reach it as they are written. It answers GET /site/my-ads with the
// ads that its data file holds for the asked package_name and type, and GET /icons/NAME with the
// icon file NAME beside the data file.
package houseads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class HouseAdsServer {
    private final HttpServer server;

    public HouseAdsServer(final File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/site/my-ads", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            JSONObject ads = null;
            try {
                JSONObject forPackage = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()),
                        StandardCharsets.UTF_8)).optJSONObject(String.valueOf(query.get("package_name")));
                ads = forPackage == null ? null : forPackage.optJSONObject(String.valueOf(query.get("type")));
            } catch (Exception e) {
                // an unreadable data file holds no ads
            }
            send(exchange, ads == null ? null : ads.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        });
        server.createContext("/icons/", exchange -> {
            File icon = new File(dataFile.getParentFile(),
                    new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, icon.isFile() ? Files.readAllBytes(icon.toPath()) : null, "image/png");
        });
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
