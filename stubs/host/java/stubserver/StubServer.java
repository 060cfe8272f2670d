// Stand-in for the venue's server (the *.example hosts in the app): a small HTTP server on this
// machine's loopback that answers the services the app calls, from its own state kept per funcapid.
// OkHttpHelper's "trumpplayer.server" property points every request at it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {

    /** Answers one service: a String (JSON or HTML) or a byte[]; null for 404. */
    public interface Route {
        Object handle(String path, Map<String, String> params) throws Exception;
    }

    private static StubServer instance;

    private final HttpServer http;
    private final TreeMap<String, Route> routes = new TreeMap<>();
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the server once per JVM and points the app at it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
            CommonRoutes.register(instance);
            UserRoutes.register(instance);
            PayRoutes.register(instance);
            ArRoutes.register(instance);
            instance.http.start();
        }
        System.setProperty("trumpplayer.server", instance.baseUrl());
        return instance;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    /** The state kept for one user, made with a starting balance on first use. */
    public synchronized Map<String, Object> user(String funcapid) {
        Map<String, Object> user = users.get(funcapid);
        if (user == null) {
            user = Collections.synchronizedMap(new HashMap<String, Object>());
            user.put("coin", 120);
            user.put("bean", 35);
            user.put("now_integral", 880);
            user.put("num", 3);
            users.put(funcapid, user);
        }
        return user;
    }

    /** The services asked for so far, in order (the path after "index.php/"). */
    public List<String> requests() {
        return requests;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().getRawPath();
        int at = uri.indexOf("index.php/");
        String path = at < 0 ? uri.substring(1) : uri.substring(at + "index.php/".length());
        requests.add(path);
        byte[] answer;
        int status = 200;
        try {
            Map<String, String> params = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Route route = find(path);
            Object result = route == null ? null : route.handle(path, params);
            if (result == null) {
                status = 404;
                answer = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                answer = result instanceof byte[] ? (byte[]) result : result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private synchronized Route find(String path) {
        for (Map.Entry<String, Route> e : routes.descendingMap().entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split("--" + boundary)) {
            int nameAt = part.indexOf("name=\"");
            int dataAt = part.indexOf("\r\n\r\n");
            if (nameAt < 0 || dataAt < 0) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(dataAt + 4);
            params.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** {"result_code": code, ...more} as JSON text; more are key, value pairs. */
    public static String json(Object... pairs) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
