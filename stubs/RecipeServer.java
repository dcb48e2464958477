/*
 * Stand-in for the recipe server, which cannot be had here: a JDK-only file store over HTTP.
 * java stubs/RecipeServer.java <dataDir> <port> <token>. Without the bearer token: 401. GET /x
 * answers dataDir/x (a folder: a JSON array of its files), PUT stores it, DELETE deletes it.
 */
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.StringJoiner;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

public class RecipeServer {

    public static void main(String[] args) throws Exception {
        final Path dataDir = Path.of(args[0]);
        final String authorization = "Bearer " + args[2];
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            final Path file = dataDir.resolve(exchange.getRequestURI().getPath().substring(1));
            int status = 200;
            byte[] body = new byte[0];
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
            } else if (exchange.getRequestMethod().equals("PUT")) {
                Files.createDirectories(file.getParent());
                Files.write(file, exchange.getRequestBody().readAllBytes());
            } else if (exchange.getRequestMethod().equals("DELETE")) {
                status = Files.deleteIfExists(file) ? 200 : 404;
            } else if (Files.isDirectory(file)) {
                final StringJoiner list = new StringJoiner(",", "[", "]");
                try (Stream<Path> files = Files.list(file)) {
                    for (Path f : files.sorted().toList()) {
                        list.add(Files.readString(f));
                    }
                }
                body = list.toString().getBytes(StandardCharsets.UTF_8);
            } else if (Files.exists(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Recipe server stand-in on port " + args[1] + ", data in " + dataDir);
    }
}
