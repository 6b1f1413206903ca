// Stand-in for the share-app server behind http://api.example/getshareapp, which can't be had here.
// POST /getshareapp answers {"data": [...]}: the apps of apps.tsv (name, icon, package), less the one whose
// package was posted; /icons/ serves their icons. Run from the project's root, as root (port 80).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.StringJoiner;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves two routes from one local HttpServer, each answered with status 200 by send: /getshareapp
 * takes the last package= field of the form body and lists the apps.tsv rows whose third column
 * differs, and /icons/a.png is read from stubs/shareapp/icons/a.png.
 */
public class ShareAppServer {
    static final Path DIR = Path.of("stubs", "shareapp");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/getshareapp", exchange -> {
            String posted = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                if (field.startsWith("package=")) {
                    posted = URLDecoder.decode(field.substring("package=".length()), UTF_8);
                }
            }
            StringJoiner data = new StringJoiner(",", "{\"data\":[", "]}");
            for (String line : Files.readAllLines(DIR.resolve("apps.tsv"))) {
                String[] app = line.split("\t");
                if (!app[2].equals(posted)) {
                    data.add(String.format("{\"app_name\":\"%s\",\"app_icon\":\"%s\",\"package_name\":\"%s\"}", (Object[]) app));
                }
            }
            send(exchange, "application/json", data.toString().getBytes(UTF_8));
        });
        server.createContext("/icons/", exchange ->
                send(exchange, "image/png", Files.readAllBytes(DIR.resolve(exchange.getRequestURI().getPath().substring(1)))));
        server.start();
        System.out.println("share-app stand-in listening on http://127.0.0.1:80");
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
