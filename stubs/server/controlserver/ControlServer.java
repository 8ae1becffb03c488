/*
 * Stand-in for the maker's control server, which can't be had: a small HTTP server that answers
 * GET /php_service/Services/Target_getInfo.php?targetId=N with the JSON file N.json of its targets
 * folder, and 404 for a target it lacks. The app keeps its own URL; point the JVM's
 * http.proxyHost/http.proxyPort at this server.
 * Run alone: java stubs/server/controlserver/ControlServer.java PORT stubs/server/targets
 */
package controlserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ControlServer {

    public static final String PATH = "/php_service/Services/Target_getInfo.php";

    /** Starts the server on 127.0.0.1 (port 0: any free port). */
    public static HttpServer start(int port, final File targets) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String targetId = null;
                String query = exchange.getRequestURI().getQuery();
                for (String param : query == null ? new String[0] : query.split("&")) {
                    if (param.startsWith("targetId=")) {
                        targetId = param.substring("targetId=".length());
                    }
                }
                File file = new File(targets, targetId + ".json");
                boolean found = targetId != null && targetId.matches("[0-9]+") && file.isFile();
                byte[] body = found ? Files.readAllBytes(file.toPath())
                        : ("no target " + targetId).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("control server on " + server.getAddress());
    }
}
