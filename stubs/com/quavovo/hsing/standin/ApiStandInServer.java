package com.quavovo.hsing.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MultipartReader;
import okio.Buffer;

/**
 * Stands in for the app's own HTTP servers (the API's index.php?action=..., and the other endpoints
 * the app calls by path: GetUserSig.php, the pay host's googleplay/*.php, the report posts), which
 * can't be had here. It runs on this machine's loopback interface on a free port and keeps no data
 * of its own: a run tells it what each action (or path) answers, and reads back each request the app
 * sent (action, fields, uploaded file parts). An action of index.php answers in the API's envelope,
 * {"response_status":{"error":""},"response_data":...} on success, {"response_status":{"code":..,
 * "error":..}} on a failure; a path answers the bare body the run gave (bytes as they are, such as a
 * file the app downloads by its URL; anything else as JSON text). An action or path the run
 * gave nothing for fails with code 404. The app keeps its own URLs; a run reaches this server by
 * making it the JVM's HTTP proxy ({@link #useAsHttpProxy()}), which OkHttp's default proxy selector
 * follows.
 */
public class ApiStandInServer {
    public static final int CODE_UNKNOWN_ACTION = 404;

    private static final Gson gson = new Gson();

    /** One request the app sent: its path, its action (null off index.php), fields and files. */
    public static class Request {
        public final String path;
        public String action;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String get(String field) {
            return fields.get(field);
        }
    }

    /** What an action or path answers, worked out from the request. */
    public interface Answer {
        Object answer(Request request);
    }

    private final HttpServer server;
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private final Map<String, Object[]> failures = new ConcurrentHashMap<>();
    private final Map<String, Answer> bodies = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();

    private ApiStandInServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts a server on a free loopback port.
     */
    public static ApiStandInServer start() throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ApiStandInServer standIn = new ApiStandInServer(httpServer);
        httpServer.createContext("/", standIn::handle);
        httpServer.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Routes the JVM's plain HTTP traffic through this server.
     */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        String host = server.getAddress().getHostString();
        if (host.equals(System.getProperty("http.proxyHost"))
                && String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
    }

    /** The action answers success with this data (a map, a list, or a model object). */
    public void answer(String action, Object data) {
        answer(action, request -> data);
    }

    /** The action answers success with the data worked out from each request. */
    public void answer(String action, Answer data) {
        failures.remove(action);
        answers.put(action, data);
    }

    /** The action answers a failure with this code and error text. */
    public void fail(String action, int code, String error) {
        answers.remove(action);
        failures.put(action, new Object[]{code, error});
    }

    /**
     * A path other than index.php (e.g. "/api/GetUserSig.php") answers this bare body: a byte[] as
     * it is (a file), a String as text, anything else as JSON.
     */
    public void answerPath(String path, Answer body) {
        bodies.put(path, body);
    }

    /** The requests the app sent for an action or path, oldest first. */
    public synchronized List<Request> requests(String actionOrPath) {
        List<Request> sent = new ArrayList<>();
        for (Request request : requests) {
            if (actionOrPath.equals(request.action) || actionOrPath.equals(request.path)) {
                sent.add(request);
            }
        }
        return sent;
    }

    /** The newest request for an action or path, or null when none came. */
    public Request lastRequest(String actionOrPath) {
        List<Request> sent = requests(actionOrPath);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Request sent = new Request(path);
        parseForm(uri.getRawQuery(), sent.fields);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), sent.fields);
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(contentType, body, sent);
        }
        String action = path.endsWith("/index.php") ? sent.fields.get("action") : null;
        sent.action = action;
        synchronized (this) {
            requests.add(sent);
        }
        Object answer;
        if (action == null) {
            Answer bare = bodies.get(path);
            answer = bare != null ? bare.answer(sent) : error(CODE_UNKNOWN_ACTION, "unknown path: " + path);
        } else if (answers.containsKey(action)) {
            answer = ok(answers.get(action).answer(sent));
        } else if (failures.containsKey(action)) {
            Object[] failure = failures.get(action);
            answer = error((Integer) failure[0], (String) failure[1]);
        } else {
            answer = error(CODE_UNKNOWN_ACTION, "unknown action: " + action);
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("error", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response_status", status);
        answer.put("response_data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("error", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response_status", status);
        return answer;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Form fields go to fields, parts with a file name to files. */
    private static void parseMultipart(String contentType, byte[] body, Request into) throws IOException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(body), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                String name = attribute(disposition, "name");
                byte[] data = part.body().readByteArray();
                if (attribute(disposition, "filename") != null) {
                    into.files.put(name, data);
                } else {
                    into.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static String attribute(String disposition, String key) {
        for (String piece : disposition.split(";")) {
            String trimmed = piece.trim();
            if (trimmed.startsWith(key + "=")) {
                return trimmed.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
