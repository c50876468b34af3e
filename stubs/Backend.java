/*
 * Stand-in for the app's backend, a server that can't be had here (JDK only).
 * Run: java stubs/Backend.java [port]
 *   POST /baseurl  answers where the site and the API live, built from this server's own address
 *   GET  /         the site: a small page
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Backend {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/baseurl", exchange -> {
            Map<String, String> form = form(exchange);
            String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            System.out.println("POST /baseurl " + form);
            send(exchange, "application/json", "{\"status\":" + form.containsKey("version")
                    + ",\"baseurl\":\"" + self + "\",\"apiurl\":\"" + self + "api\"}");
        });
        server.createContext("/", exchange -> send(exchange, "text/html",
                "<html><body><h1>Backend stub</h1><p>The site of " + exchange.getLocalAddress() + "</p></body></html>"));
        server.start();
        System.out.println("Backend stub on http://localhost:" + port + "/");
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
