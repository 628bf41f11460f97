// Stand-in for the OneSignal REST API, which can't be reached here. It answers
// GET /api/v1/notifications with a page of the sent notifications in a data file (one JSON object
// a line), sliced by offset and limit, and 400 when app_id or a Basic Authorization header is missing.
// Run: java stubs/onesignal/OneSignalServer.java PORT [DATA_FILE]
package onesignal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OneSignalServer {

    public static HttpServer start(int port, Path data) throws IOException {
        final List<String> sent = Files.readAllLines(data).stream()
                .filter(line -> !line.isBlank()).collect(Collectors.toList());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/notifications", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            int status = 400;
            String body = "{\"errors\":[\"app_id and a Basic Authorization header are required\"]}";
            // Any Basic header passes; the real API also checks the key.
            if (!query.getOrDefault("app_id", "").isEmpty() && authorization != null && authorization.startsWith("Basic ")) {
                int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
                // The limit is not capped here; OneSignal caps it at 50.
                int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
                List<String> page = sent.subList(Math.min(offset, sent.size()), Math.min(offset + limit, sent.size()));
                status = 200;
                body = "{\"total_count\":" + sent.size() + ",\"offset\":" + offset + ",\"limit\":" + limit
                        + ",\"notifications\":[" + String.join(",", page) + "]}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]),
                Path.of(args.length > 1 ? args[1] : "stubs/onesignal/notifications.jsonl"));
        System.out.println("OneSignal stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
