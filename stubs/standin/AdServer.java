/*
 * Stand-in for the maker's ad server (HOST_URL of the ad screens), which can't be had here: a
 * small local HTTPS server, with the key of the javax.net.ssl.keyStore given to the JVM, that
 * answers getadexitnew.php and getadinterstitial.php with the ads of a data file
 * ({"success":0} when it holds none) and counts the clicks posted to updatecount.php.
 * The test JVM's hosts file (stubs/hosts) points the host name of HOST_URL at this machine.
 * Run: java -Djavax.net.ssl.keyStore=target/adserver.p12 -Djavax.net.ssl.keyStorePassword=adserver
 *      -cp target/classes:<android-all jar> standin.AdServer stubs/ads.json [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;

public class AdServer {
    private final HttpsServer server;
    private final JSONArray ads;
    private final List<Map<String, String>> clicks = new ArrayList<Map<String, String>>();

    /** Serves the ads of a JSON array (app_name, app_desc, package_name, app_icon) on the port. */
    public AdServer(int port, String adsJson) throws Exception {
        ads = new JSONArray(adsJson);
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/prank_adservice/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form of each click posted to updatecount.php, oldest first. */
    public synchronized List<Map<String, String>> getClicks() {
        return new ArrayList<Map<String, String>>(clicks);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.endsWith("/updatecount.php")) {
            synchronized (this) {
                Map<String, String> click = form(body);
                clicks.add(click);
                System.out.println("click " + click + ", " + clicks.size() + " in all");
            }
            answer = "{\"success\":1}";
        } else if (path.endsWith("/getadexitnew.php") || path.endsWith("/getadinterstitial.php")) {
            answer = ads.length() == 0 ? "{\"success\":0}" : "{\"success\":1,\"data\":" + ads + "}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> result = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    public static void main(String[] args) throws Exception {
        String ads = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        new AdServer(args.length > 1 ? Integer.parseInt(args[1]) : 443, ads);
        System.out.println("Ad server running; Ctrl-C stops it");
    }
}
