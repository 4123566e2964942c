package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Server stand-in: the game's web servers, which the engine's HTTP calls (NativeHTTPConnection)
 * and the notification images (TimeAlarm) reach. The JDK's HTTP server on the loopback address, on
 * a free port: GET answers with a file of one folder (404 if there is none), POST with the
 * X-timestamp header and the form that it got.
 */
public class FileServer {

    private final HttpServer server;

    public FileServer(String folder) throws IOException {
        Path root = Paths.get(folder).toAbsolutePath();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            int status = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = ("X-timestamp=" + exchange.getRequestHeaders().getFirst("X-timestamp") + "&" + form).getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                } else {
                    body = new byte[0];
                    status = 404;
                }
            }
            answer(exchange, status, body);
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The address of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
