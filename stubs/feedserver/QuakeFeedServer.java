/*
 * Stand-in for the quake feed server, which cannot be reached here: serves the bytes of a given
 * CSV file on 127.0.0.1 at /api/earthquake/data with status 200, and 404 at any other path.
 */
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class QuakeFeedServer {

    public static final String PATH = "/api/earthquake/data";

    private QuakeFeedServer() {
    }

    /** Starts serving the file on the port (0 picks a free one); stop the server when done. */
    public static HttpServer start(File csv, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = PATH.equals(exchange.getRequestURI().getPath())
                    ? Files.readAllBytes(csv.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
