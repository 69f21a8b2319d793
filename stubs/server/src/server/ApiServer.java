package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the photographer platform's API server (it can't be had here): one handler per
 * path that the app's network tasks call, answering from the in-memory Store seeded from
 * stubs/server/data, and the photo files under /files/.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.ApiServer [-Dstub.port=8080]
 */
public class ApiServer {
    /** A handler's answer: a JsonElement or String is sent as it is, anything else through Gson. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One call: its form and query fields, and the server's own address. */
    public static class Request {
        public final Map<String, String> params;
        public final String baseUrl;

        Request(Map<String, String> params, String baseUrl) {
            this.params = params;
            this.baseUrl = baseUrl;
        }

        /** The field, or "" when it wasn't sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    public ApiServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        CoreRoutes.register(this);
        GalleryRoutes.register(this);
        SlideShowRoutes.register(this);
        PortfolioRoutes.register(this);
        ShopRoutes.register(this);
        CartRoutes.register(this);
        ProofingRoutes.register(this);
        GuestRoutes.register(this);
    }

    /** Starts a server on the port (0: a free one) with the data of stubs/server/data. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port, new File(System.getProperty("stub.data", "stubs/server/data")));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(Integer.getInteger("stub.port", 8080));
        System.out.println("API stand-in at " + server.baseUrl());
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address that the app's "ApiBaseUrl" setting takes, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                File file = new File(store.dataDir, path);
                if (file.isFile() && file.getCanonicalPath().startsWith(store.dataDir.getCanonicalPath())) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()), "image/jpeg");
                } else {
                    send(exchange, 404, new byte[0], "text/plain");
                }
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, ("no such call: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Object answer;
            synchronized (store) {
                answer = handler.handle(new Request(params, baseUrl()));
            }
            String text = answer instanceof String ? (String) answer
                    : answer instanceof JsonElement ? answer.toString() : gson.toJson(answer);
            send(exchange, 200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
