/*
 * Stand-in for the app's backend, a server that can't be had here (JDK only).
 * Run: java stubs/Backend.java [port] [app_version] [is_forcefully] [update_link] [helpline_no]
 *   POST /baseurl  answers where the site and the API live, built from this server's own address
 *   GET  /api      the newest app version, from the settings after the port
 *   POST /api      keeps and prints the push token sent as the field fcm
 *   GET  /         the site: a small page
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Backend {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/baseurl", exchange -> {
            Map<String, String> form = form(exchange);
            String self = self(exchange);
            System.out.println("POST /baseurl " + form);
            send(exchange, "application/json", "{\"status\":" + form.containsKey("version")
                    + ",\"baseurl\":\"" + self + "\",\"apiurl\":\"" + self + "api\"}");
        });
        Set<String> tokens = new LinkedHashSet<>();
        server.createContext("/api", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                String token = form(exchange).get("fcm");
                if (token != null) {
                    tokens.add(token);
                    System.out.println("FCM token: " + token + " (" + tokens.size() + " kept)");
                }
                send(exchange, "application/json", "{\"status\":" + (token != null) + "}");
            } else {
                send(exchange, "application/json", "{\"status\":true,\"app_version\":\"" + setting(args, 1, "26")
                        + "\",\"is_forcefully\":\"" + setting(args, 2, "false") + "\",\"update_link\":\""
                        + setting(args, 3, self(exchange) + "app.apk") + "\",\"helpline_no\":\"" + setting(args, 4, "") + "\"}");
            }
        });
        server.createContext("/", exchange -> send(exchange, "text/html",
                "<html><body><h1>Backend stub</h1><p>The site of " + exchange.getLocalAddress() + "</p></body></html>"));
        server.start();
        System.out.println("Backend stub on http://localhost:" + port + "/");
    }

    /** This server's own address, as the client reached it. */
    static String self(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    static String setting(String[] args, int index, String fallback) {
        return args.length > index ? args[index] : fallback;
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
