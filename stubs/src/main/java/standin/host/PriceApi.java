// Stand-in for the public SkyBlock price endpoints (bazaar and lowest BIN): a local HTTP server serving their JSON
// built from the prices a driver or test puts here; start() points the mod's price URLs (system properties) at it.
package standin.host;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

public final class PriceApi {
    /** Bazaar sell prices and lowest BIN prices by SkyBlock id. */
    public static final Map<String, Double> bazaar = new ConcurrentHashMap<>();
    public static final Map<String, Double> lowestBin = new ConcurrentHashMap<>();

    private static HttpServer server;

    private PriceApi() {}

    /** Serves on an ephemeral localhost port until stop() or the client stops; the URLs stay set after stop (down). */
    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bazaar", ex -> {
            JsonObject products = new JsonObject();
            // Each product carries only quick_status.sellPrice; the public bazaar reply also holds
            // buyPrice, volumes and order counts.
            bazaar.forEach((id, price) -> {
                JsonObject quick = new JsonObject();
                quick.addProperty("sellPrice", price);
                JsonObject product = new JsonObject();
                product.add("quick_status", quick);
                products.add(id, product);
            });
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            body.add("products", products);
            reply(ex, body);
        });
        server.createContext("/lowestbin", ex -> {
            JsonObject body = new JsonObject();
            lowestBin.forEach(body::addProperty);
            reply(ex, body);
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("alsavex.bazaarUrl", base + "/bazaar");
        System.setProperty("alsavex.lowestBinUrl", base + "/lowestbin");
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> stop());
    }

    public static void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void reply(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
