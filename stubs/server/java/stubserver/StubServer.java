// Stand-in for the app's server (appadmin.example), which cannot be reached here: a small static-file HTTP
// server on 127.0.0.1 serving stubs/server/data, for the tests and the start (it is not built into the app).
// A folder address serves its index.json; "{server}" inside a JSON file becomes this server's own address;
// a POST (the splash's setdownload call) is answered with JSON.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class StubServer {
    /** The setting that every server address of the app derives from (CommonUtilities.Server). */
    public static final String SETTING = "photoeditor.server";
    private static String address;

    /**
     * Starts the server once per JVM on a free loopback port and points the app's server setting at it.
     * Call it before any class of the app is loaded.
     */
    public static synchronized String start() throws IOException {
        if (address != null) {
            return address;
        }
        final File root = new File(System.getProperty("photoeditor.stubdata", "stubs/server/data"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> serve(root, exchange));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty(SETTING, address);
        return address;
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        if ("POST".equals(exchange.getRequestMethod())) {
            exchange.getRequestBody().readAllBytes();
            body = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(root, path.endsWith("/") ? path + "index.json" : path);
            if (!file.isFile()) {
                code = 404;
                body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else if (file.getName().endsWith(".json")) {
                body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("{server}", address).getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(file.toPath());
                String name = file.getName().toLowerCase();
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                        : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
