/*
 * Backend replacement (stand-in for the app's own server, which can't be had here): a small HTTP server on
 * 127.0.0.1 serving the paths that network.OfficerApiService names, over an in-memory store seeded from
 * the data files in stubs/server/seed (each a JSON object of named tables, merged), and the module icons of
 * stubs/server/icons under icons/NAME. Port: system property manacle.server.port (default 8080).
 */
package com.calrotor.manacle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** One request: form fields, multipart text parts and query parameters in {@code fields}, headers lower-cased. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> files = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String field(String name) {
            return fields.containsKey(name) ? fields.get(name) : headers.get(name.toLowerCase());
        }

        public int intField(String name, int fallback) {
            try {
                return Integer.parseInt(field(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public interface Handler {
        JsonElement handle(Request request);
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> icons = new HashMap<>();
    final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    final JsonObject store;
    private HttpServer http;

    public BackendServer() throws IOException {
        store = new JsonObject();
        java.nio.file.Path seed = Paths.get(System.getProperty("manacle.server.seed", "stubs/server/seed"));
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.list(seed.resolveSibling("icons"))) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                icons.put("icons/" + file.getFileName(), Files.readAllBytes(file));
            }
        }
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.list(seed)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.sorted()::iterator) {
                JsonObject tables = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                    store.add(table.getKey(), table.getValue());
                }
            }
        }
        Routes.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** The base URL the app's ApiClient is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public JsonArray table(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** The officer a token was handed to, or null. */
    public JsonObject officerFor(Request request) {
        String token = request.headers.get("authorization");
        return token == null ? null : tokens.get(token.replace("Bearer ", "").trim());
    }

    public String issueToken(JsonObject officer) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, officer);
        return token;
    }

    /** Keeps an uploaded file; it is served back under uploads/NAME. */
    public String keepUpload(String fileName, byte[] data) {
        String name = UUID.randomUUID().toString().substring(0, 8) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, data);
        return name;
    }

    public byte[] upload(String name) {
        return uploads.get(name);
    }

    public static JsonObject reply(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", ok);
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject reply(JsonElement data) {
        JsonObject o = reply(true, "Success");
        o.add("data", data);
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        try {
            byte[] file = path.startsWith("uploads/") ? uploads.get(path.substring(8)) : icons.get(path);
            if (file != null) {
                send(exchange, 200, "application/octet-stream", file);
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, "application/json", reply(false, "Not found: " + path).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = parse(exchange, path);
            JsonElement answer;
            if (request.headers.containsKey("authorization") && officerFor(request) == null) {
                answer = reply(false, "Session expired ! Please login again.");
            } else {
                synchronized (store) {
                    answer = handler.handle(request);
                }
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", reply(false, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Request parse(HttpExchange exchange, String path) throws IOException {
        Request request = new Request(path);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        decodeForm(exchange.getRequestURI().getRawQuery(), request.fields);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(request.headers.get("content-type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        return request;
    }

    private static void decodeForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                request.files.put(name, keepUpload(fileName, content));
            } else if (name != null) {
                request.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer();
        int port = server.start(Integer.getInteger("manacle.server.port", 8080));
        System.out.println("Backend replacement listening on http://127.0.0.1:" + port + "/");
    }
}
