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

/**
 * Stands in for the app's own HTTP API (index.php?action=...), which can't be had here. It runs on
 * this machine's loopback interface on a free port and answers in the app's envelope
 * {"response_status": {...}, "response_data": ...}; a failure carries a code and an error text in
 * response_status. It keeps a small in-memory store for the start and login path: the areas
 * (server environments) it offers, the accounts that may log in, and the app config values; and the
 * rooms it knows (room.getRoomInfo).
 * Any other action gets an error status. The app keeps its own URLs; a run reaches this server by
 * making it the JVM's HTTP proxy ({@link #useAsHttpProxy()}), which OkHttp's default proxy
 * selector follows.
 */
public class ApiStandInServer {
    public static final int CODE_UNKNOWN_ACTION = 404;
    public static final int CODE_LOGIN_FAILED = 401;
    public static final int CODE_NO_SUCH_ROOM = 404;

    private static final Gson gson = new Gson();

    private final HttpServer server;
    private final List<Map<String, Object>> areas = new ArrayList<>();
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> rooms = new ConcurrentHashMap<>();

    private ApiStandInServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts a server on a free loopback port offering one area, code "0", whose addresses are
     * under the given domain.
     */
    public static ApiStandInServer start(String domain) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ApiStandInServer standIn = new ApiStandInServer(httpServer);
        standIn.addArea("0", "Default", domain);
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

    public synchronized void addArea(String areaCode, String name, String domain) {
        Map<String, Object> area = new LinkedHashMap<>();
        area.put("areaCode", areaCode);
        area.put("name", name);
        area.put("domainName", domain);
        area.put("rulesUrl", "http://act." + domain + "/html/rules/index.php");
        areas.add(area);
    }

    /**
     * An account that may log in, and the area it belongs to.
     */
    public void addAccount(String account, String password, String areaCode) {
        accounts.put(account, new String[]{password, areaCode});
    }

    public synchronized void putConfig(String key, String value) {
        config.put(key, value);
    }

    /**
     * A room the API knows: its fields keyed as the app reads a room ("rid", "rname", "game_type"...).
     */
    public void addRoom(Map<String, Object> room) {
        rooms.put(String.valueOf(room.get("rid")), room);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        URI uri = exchange.getRequestURI();
        parseForm(uri.getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String action = params.get("action");
        Map<String, Object> answer;
        if ("preArea.getServer".equals(action)) {
            answer = getServer(params);
        } else if ("app.getConfig".equals(action)) {
            answer = getConfig();
        } else if ("room.getRoomInfo".equals(action)) {
            Map<String, Object> room = rooms.get(params.get("rid"));
            answer = room != null ? ok(room) : error(CODE_NO_SUCH_ROOM, "no such room");
        } else {
            answer = error(CODE_UNKNOWN_ACTION, "unknown action: " + action);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The areas on offer; with an account and password (token) given, only the account's area,
     * and an error when they don't match.
     */
    private synchronized Map<String, Object> getServer(Map<String, String> params) {
        String account = params.get("account");
        if (account == null) {
            return ok(new ArrayList<>(areas));
        }
        String[] known = accounts.get(account);
        if (known == null || !known[0].equals(params.get("token"))) {
            return error(CODE_LOGIN_FAILED, "wrong account or password");
        }
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> area : areas) {
            if (known[1].equals(area.get("areaCode"))) {
                own.add(area);
            }
        }
        return ok(own);
    }

    private synchronized Map<String, Object> getConfig() {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map.Entry<String, String> e : config.entrySet()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("key", e.getKey());
            item.put("value", e.getValue());
            items.add(item);
        }
        return ok(items);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response_status", new LinkedHashMap<String, Object>());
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
