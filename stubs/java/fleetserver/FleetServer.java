/*
 * Stand-in for the fleet-tracking server that the app talks to: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that serves the app's API endpoints from the data files in stubs/data.
 * It checks the credentials at login, issues a token and wants it as "Authorization: Bearer" on
 * every other call (401 without it), applies each request's fields to its data, and answers in
 * the envelope that the app parses: {"status", "message", "result"}.
 */
package fleetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetServer {

    /** One endpoint: answers the request's body with the envelope's "result". */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public JSONObject body;
        /** The signed-in user that the token belongs to. */
        public JSONObject user;
        public String token;
    }

    /** An answer other than success: its HTTP status and message. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final File dataDir;
    final JSONObject data = new JSONObject();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, JSONObject> tokens = new HashMap<>();
    HttpServer http;
    String baseUrl;

    public FleetServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        File[] files = dataDir.listFiles();
        for (File file : files) {
            if (!file.getName().endsWith(".json")) continue;
            JSONObject part = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, part.get(key));
            }
        }
        CoreRoutes.register(this);
        VehicleRoutes.register(this);
        DriverRoutes.register(this);
        AlarmRoutes.register(this);
        ReportRoutes.register(this);
        WaybillRoutes.register(this);
        SettingsRoutes.register(this);
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and answers the base URL that the app's server setting takes. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    public JSONObject data() {
        return data;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** An address of the server's own, e.g. an image path of the data, as the app must fetch it. */
    public String url(String path) {
        return baseUrl + path;
    }

    /** The end of a session: the token is no longer accepted. */
    public void endSession(String token) {
        tokens.remove(token);
    }

    String newSession(JSONObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("images/") && !path.contains("..")) {
                File image = new File(dataDir, path);
                if (!image.isFile()) throw new Failure(404, "Not found");
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                return;
            }
            Route route = routes.get(path);
            if (route == null) throw new Failure(404, "Not found: " + path);
            Request request = new Request();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            request.body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (!path.equals("api/v1/auth/login")) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                request.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
                request.user = tokens.get(request.token);
                if (request.user == null) throw new Failure(401, "Unauthorized");
            }
            Object result = route.handle(request);
            sendJson(exchange, 200, "success", "", result);
        } catch (Failure failure) {
            sendJson(exchange, failure.status, "error", failure.getMessage(), JSONObject.NULL);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 400, "error", "Bad request: " + e.getMessage(), JSONObject.NULL);
        }
    }

    void sendJson(HttpExchange exchange, int status, String state, String message, Object result) throws IOException {
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("status", state);
            envelope.put("message", message);
            envelope.put("result", result);
            send(exchange, status, "application/json", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The element of the named data array whose "id" is the given one, or null. */
    public JSONObject find(String array, String id) throws JSONException {
        JSONArray items = data.getJSONArray(array);
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).get("id").toString().equals(id)) return items.getJSONObject(i);
        return null;
    }

    /** Distance in metres between two positions. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Runs the server on the given port (default 8080) until stopped. */
    public static void main(String[] args) throws Exception {
        FleetServer server = new FleetServer(new File("stubs/data"));
        System.out.println("Fleet server stand-in at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
