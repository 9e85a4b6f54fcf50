package com.yk.wifi.measurement.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Replacement for the app's backend (net/ApiConstants.kt, net/ApiService.kt), run on this machine. It answers the
 * app's three calls as ApiResult {code, message, data}, code 200 on success, from its data file (backend.properties
 * beside this file): the agreement page addresses (protocol.<protocolType>), the configuration asked for
 * (config.<appSource>.<configKey>.<field>, given as a JSON configValue), and stores each feedback in memory with the
 * request's common headers, refusing one without content. It also serves the agreement pages (page.<path>) and the
 * files the configuration offers (file.<path> = a local file). "{host}" in a value stands for this server's address.
 *
 * Usage: java com.yk.wifi.measurement.backend.BackendServer <port> [data file]; then run the app with
 * -Dapi.host=http://127.0.0.1:<port>/
 */
public class BackendServer {

    public static final String DATA = "stubs/com/yk/wifi/measurement/backend/backend.properties";

    public final Properties data;
    /** Each stored feedback: its fields, and "headers" with the common headers it came with. */
    public final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public BackendServer(Properties data) {
        this.data = data;
    }

    public static Properties load(String file) throws IOException {
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return p;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(load(args.length > 1 ? args[1] : DATA));
        System.out.println("BackendServer at " + backend.start(Integer.parseInt(args[0])));
    }

    /** Starts on the port (0: any free one) and gives the base URL for api.host. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Object answer;
        if (path.equals("/ntyyap/agmbrv/protocol/config/getConfig.json")) {
            answer = agreements(ex, host);
        } else if (path.equals("/ntyyap/agmbrv/configInfo/list.json")) {
            answer = config(gson.fromJson(body, JsonObject.class), host);
        } else if (path.equals("/ntyyap/agmbrv/feedback/add.json")) {
            answer = feedback(ex, gson.fromJson(body, JsonObject.class));
        } else if (data.getProperty("page." + path) != null) {
            send(ex, 200, "text/html; charset=utf-8", data.getProperty("page." + path).getBytes(StandardCharsets.UTF_8));
            return;
        } else if (data.getProperty("file." + path) != null && new File(data.getProperty("file." + path)).isFile()) {
            send(ex, 200, "application/vnd.android.package-archive",
                    Files.readAllBytes(new File(data.getProperty("file." + path)).toPath()));
            return;
        } else {
            send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> agreements(HttpExchange ex, String host) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String key : new TreeSet<>(data.stringPropertyNames())) {
            if (!key.startsWith("protocol.")) continue;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("channel", ex.getRequestHeaders().getFirst("channel"));
            c.put("protocolType", Integer.parseInt(key.substring(9)));
            c.put("protocolUrl", data.getProperty(key).replace("{host}", host));
            c.put("appSource", ex.getRequestHeaders().getFirst("reqAppSource"));
            list.add(c);
        }
        return result(200, "success", list);
    }

    private Map<String, Object> config(JsonObject request, String host) {
        String appSource = text(request, "appSource"), configKey = text(request, "configKey");
        String prefix = "config." + appSource + "." + configKey + ".";
        Map<String, String> value = new LinkedHashMap<>();
        for (String key : new TreeSet<>(data.stringPropertyNames())) {
            if (key.startsWith(prefix)) value.put(key.substring(prefix.length()), data.getProperty(key).replace("{host}", host));
        }
        if (value.isEmpty()) return result(404, "no configuration " + configKey + " for " + appSource, null);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("configKey", configKey);
        bean.put("status", Integer.parseInt(value.containsKey("status") ? value.remove("status") : "1"));
        bean.put("configValue", gson.toJson(value));
        bean.put("appSource", appSource);
        bean.put("channelName", text(request, "channelName"));
        return result(200, "success", bean);
    }

    private Map<String, Object> feedback(HttpExchange ex, JsonObject bean) {
        String content = text(bean, "content");
        if (content == null || content.trim().isEmpty()) return result(400, "反馈内容不能为空", null);
        Map<String, Object> stored = new LinkedHashMap<>(gson.fromJson(bean, Map.class));
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h : new String[]{"brand", "reqtime", "reqAppSource", "appver", "reqimei", "channel"}) {
            headers.put(h, ex.getRequestHeaders().getFirst(h));
        }
        stored.put("headers", headers);
        feedbacks.add(stored);
        System.out.println("feedback " + gson.toJson(stored));
        return result(200, "反馈已提交（第" + feedbacks.size() + "条），感谢您的意见", null);
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
