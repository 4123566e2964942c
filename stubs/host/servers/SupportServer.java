package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server stand-in: the support service that the support SDK reaches at the domain install is given
 * (domain(), on a free loopback port). Its FAQs come from a data file (faqs.json beside this file):
 * it serves the sections with their FAQs (/faqs/) and each FAQ (/ID/, the route prefix being blank
 * in the SDK), both with ETags, and keeps helpful marks (/ID/helpful/ and /ID), analytics events
 * (/events/) and error reports (/events/crash-log/), takes push tokens (/push-token/), and serves the app's
 * config (/config/). Requests without the data file's app id as platform-id are refused. Other
 * areas add their routes with handle(path, route), or attach their own contexts to server.
 */
public class SupportServer {
    /** A route's answer to a request: its status and JSON body (null: none). */
    public static final class Reply {
        final int status;
        final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A route: answers the method, the path below the route and the request's parameters. */
    public interface Route {
        Reply answer(String method, String rest, Map<String, String> params) throws JSONException;
    }

    public final HttpServer server;
    private final String appId;
    private final JSONObject config;
    private final Map<String, JSONObject> sections = new LinkedHashMap<>();
    private final Map<String, JSONObject> faqs = new LinkedHashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> marks = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<String> errorReports = new ArrayList<>();
    private final List<String> log = new ArrayList<>();

    public SupportServer() throws IOException, JSONException {
        this("stubs/host/servers/faqs.json");
    }

    public SupportServer(String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        appId = data.getString("app_id");
        config = data.getJSONObject("config");
        JSONArray list = data.getJSONArray("sections");
        for (int i = 0; i < list.length(); i++) {
            JSONObject section = list.getJSONObject(i);
            sections.put(section.getString("publish_id"), section);
            JSONArray items = section.getJSONArray("faqs");
            for (int j = 0; j < items.length(); j++) {
                JSONObject faq = items.getJSONObject(j);
                faq.put("section_id", section.getString("publish_id")).put("language", "en");
                faqs.put(faq.getString("publish_id"), faq);
            }
        }
        handle("/faqs/", (method, rest, params) -> new Reply(200, sectionsJson().toString()));
        handle("/config/", (method, rest, params) -> new Reply(200, config.toString()));
        handle("/events/", (method, rest, params) -> {
            if (rest.equals("crash-log/")) {
                errorReports.add(params.get("logs"));
            } else {
                JSONArray batch = new JSONArray(params.get("e"));
                for (int i = 0; i < batch.length(); i++) {
                    events.add(batch.getJSONObject(i).put("uid", params.getOrDefault("uid", "")));
                }
            }
            return new Reply(200, "{}");
        });
        handle("/push-token/", (method, rest, params) -> new Reply(params.containsKey("token") ? 200 : 400, "{}"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The domain to install the SDK with. */
    public String domain() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a route for requests whose path (below the SDK's base) starts with path. */
    public synchronized void handle(String path, Route route) {
        routes.put(path, route);
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests served, as "METHOD path status". */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** The helpful marks received, as "ID helpful" or "ID unhelpful". */
    public synchronized List<String> marks() {
        return new ArrayList<>(marks);
    }

    /** The analytics events received, each with its user's id as uid. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** The error reports received, each the JSON list of the reported log lines. */
    public synchronized List<String> errorReports() {
        return new ArrayList<>(errorReports);
    }

    /** Takes an FAQ off the server, as the support team deleting it would. */
    public synchronized void removeFaq(String publishId) throws JSONException {
        JSONObject faq = faqs.remove(publishId);
        if (faq != null) {
            JSONArray kept = new JSONArray();
            JSONArray items = sections.get(faq.optString("section_id")).optJSONArray("faqs");
            for (int i = 0; i < items.length(); i++) {
                if (!publishId.equals(items.optJSONObject(i).optString("publish_id"))) {
                    kept.put(items.optJSONObject(i));
                }
            }
            sections.get(faq.optString("section_id")).put("faqs", kept);
        }
    }

    /** Changes an FAQ's title, which changes the ETags of the FAQ and of the section list. */
    public synchronized void editFaq(String publishId, String title) throws JSONException {
        faqs.get(publishId).put("title", title);
    }

    private JSONArray sectionsJson() {
        JSONArray out = new JSONArray();
        for (JSONObject section : sections.values()) {
            out.put(section);
        }
        return out;
    }

    private synchronized Reply route(String method, String path, Map<String, String> params) throws JSONException {
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            if (path.startsWith(route.getKey())) {
                return route.getValue().answer(method, path.substring(route.getKey().length()), params);
            }
        }
        // an FAQ by publish id: "ID/" to read it, "ID/helpful/" or "ID" to mark it
        String id = path.replaceAll("^/|/.*$", "");
        if (!faqs.containsKey(id)) {
            return new Reply(404, "{\"error\":\"no FAQ " + id + "\"}");
        }
        if ("GET".equals(method)) {
            return new Reply(200, faqs.get(id).toString());
        }
        boolean helpful = path.endsWith("/helpful/");
        marks.add(id + (helpful ? " helpful" : " unhelpful"));
        return new Reply(200, "{}");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String method = exchange.getRequestMethod();
            Reply reply = appId.equals(params.get("platform-id")) ? route(method, path, params) : new Reply(403, "{\"error\":\"unknown app\"}");
            byte[] body = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
            int status = reply.status;
            if (status == 200 && "GET".equals(method)) {
                String etag = "\"" + hash(body) + "\"";
                exchange.getResponseHeaders().set("ETag", etag);
                if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                    status = 304;
                }
            }
            synchronized (this) {
                log.add(method + " " + path + " " + status);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            if (status == 304) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String hash(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
