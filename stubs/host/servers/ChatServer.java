/*
 * Serves every route through one synchronized handler. The query and the url-encoded body form one
 * map, except when the query names file_name, in which case the body is stored as that file; the
 * map is logged, and then /files/ sends a stored file, /agent/ goes to agent(), and other routes
 * pass the outage and token checks before reaching sdk(). A JSONException or RuntimeException
 * becomes a 400 carrying its message. Issues are kept in insertion order in one map, and most
 * changes call touch(), which stamps the issue with the next clock value, so an updates request
 * returns only issues whose changed stamp is past its cursor. History takes at most one
 * conversation per page, comparing created_at as strings, which time() writes as fixed-width UTC
 * so that its own stamps sort in time order.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server stand-in: the support service's conversation endpoints, which the
 * support SDK's chat reaches, and the agent's side of them (under /agent), which a script or test
 * uses as the support agent would. Conversations, messages and attached files are kept in memory
 * (an attachment is posted as the request body, its name and type in the query); a pre-issue
 * becomes an issue when the agent answers it. A user whose auth token is set here must send it.
 * A device's first sync (no cursor) brings the last 30 days; older conversations (the agent's
 * /issues/ with a created_at) come by history. The agent can take routes down (/outage/: 503; a
 * file's /files/ path so named is gone: 404).
 * Status numbers are those of the SDK's ConversationStatus.
 */
public class ChatServer {
    static final int RESOLUTION_REQUESTED = 4;
    static final int RESOLUTION_ACCEPTED = 5;
    static final int RESOLUTION_REJECTED = 6;
    static final int NEW = 1;
    static final int AGENT_REPLIED = 3;

    private final HttpServer server;
    private final boolean own;
    private final Map<String, JSONObject> issues = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> down = new ArrayList<>();
    private int ids;
    /** The server's clock: the time of day, as its HTTP Date header gives it, and on by 1 ms at least per step. */
    private long clock;

    /** On its own server, on a free loopback port. */
    public ChatServer() throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), true);
        server.start();
    }

    /** Added to a server that already runs, such as the support server stand-in. */
    public ChatServer(HttpServer server) {
        this(server, false);
    }

    private ChatServer(HttpServer server, boolean own) {
        this.server = server;
        this.own = own;
        for (String path : new String[]{"/preissues/", "/issues/", "/conversations/",
                "/faqs_suggestion_read/", "/agent/", "/files/"}) {
            server.createContext(path, this::handle);
        }
    }

    /** The base address the SDK's setting support.url takes. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        if (own) {
            server.stop(0);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        Map<String, String> form = form(exchange.getRequestURI().getRawQuery());
        if (form.containsKey("file_name")) {
            files.put(form.get("file_name"), raw);
        } else {
            form.putAll(form(new String(raw, StandardCharsets.UTF_8)));
        }
        log.add(exchange.getRequestMethod() + " " + path + " " + form);
        int status = 200;
        String body;
        try {
            if (path.startsWith("/files/")) {
                byte[] file = down.contains(path) ? null : files.get(path.substring("/files/".length()));
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                answer(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            } else if (path.startsWith("/agent/")) {
                body = agent(path.substring("/agent".length()), form);
            } else {
                String uid = form.get("uid");
                String token = uid == null ? null : tokens.get(uid);
                if (down.contains(path)) {
                    status = 503;
                    body = "{\"msg\":\"service unavailable\"}";
                } else if (token != null && !token.equals(form.get("user_auth_token"))) {
                    status = 401;
                    body = new JSONObject().put("reason", form.containsKey("user_auth_token") ? "invalid auth token" : "missing auth token").toString();
                } else {
                    Object[] answer = sdk(path, form);
                    status = (Integer) answer[0];
                    body = (String) answer[1];
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = "{\"msg\":\"" + e.getMessage() + "\"}";
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        answer(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private Object[] sdk(String path, Map<String, String> form) throws JSONException {
        String[] parts = path.split("/");
        if (path.equals("/preissues/")) {
            JSONObject issue = newIssue("preissue", form.get("uid"));
            String greeting = form.get("greeting");
            if (greeting != null && !greeting.isEmpty()) {
                addMessage(issue, "admin", "bot", greeting, "txt");
            }
            addMessage(issue, "mobile", null, form.get("message"), "txt");
            return ok(issue);
        } else if (path.matches("/(preissues|issues)/[^/]+/messages/")) {
            JSONObject issue = issues.get(parts[2]);
            if (issue == null) {
                return new Object[]{404, "{\"msg\":\"no such conversation\"}"};
            }
            String type = form.getOrDefault("type", "txt");
            if ("ca".equals(type) || "ncr".equals(type)) {
                if (issue.optBoolean("resolution_expired")) {
                    return new Object[]{410, "{\"msg\":\"resolution question timer expired\"}"};
                }
                issue.put("status", "ca".equals(type) ? RESOLUTION_ACCEPTED : RESOLUTION_REJECTED);
            }
            JSONObject message = addMessage(issue, "mobile", null, form.get("body"), type);
            if (form.containsKey("file_name")) {
                message.put("attachment_url", url("/files/" + form.get("file_name"))).put("file_name", form.get("file_name"))
                        .put("content_type", form.get("content_type")).put("size", files.get(form.get("file_name")).length);
            }
            // the request that the answer refers to is answered
            JSONArray held = issue.getJSONArray("messages");
            for (int i = 0; form.containsKey("refers") && i < held.length(); i++) {
                if (held.getJSONObject(i).getString("id").equals(form.get("refers"))) {
                    held.getJSONObject(i).put("answered", true);
                }
            }
            return ok(message);
        } else if (path.matches("/issues/[^/]+/customer-survey/")) {
            JSONObject issue = issues.get(parts[2]);
            issue.put("csat_rating", Integer.parseInt(form.get("rating"))).put("csat_feedback", form.getOrDefault("feedback", ""));
            touch(issue);
            return ok(new JSONObject().put("id", issue.getString("id")));
        } else if (path.equals("/faqs_suggestion_read/")) {
            String id = form.containsKey("issue_id") ? form.get("issue_id") : form.get("preissue_id");
            JSONObject issue = issues.get(id);
            issue.getJSONArray("read_faqs").put(form.get("faq_publish_id"));
            return ok(new JSONObject());
        } else if (path.equals("/conversations/updates/")) {
            // a device without a cursor gets the last 30 days; older conversations come by history
            long since = form.containsKey("cursor") ? Long.parseLong(form.get("cursor")) : clock - 30L * 24 * 3600 * 1000;
            JSONArray changed = new JSONArray();
            for (JSONObject issue : issues.values()) {
                if (issue.getLong("changed") > since && mine(issue, form)) {
                    changed.put(issue);
                }
            }
            return ok(new JSONObject().put("issues", changed).put("cursor", String.valueOf(clock)));
        } else if (path.equals("/conversations/history/")) {
            String cursor = form.get("cursor");
            JSONArray older = new JSONArray();
            boolean hasOlder = false;
            String newest = "";
            for (JSONObject issue : issues.values()) {
                JSONArray messages = issue.getJSONArray("messages");
                String last = messages.length() == 0 ? issue.getString("created_at") : messages.getJSONObject(messages.length() - 1).getString("created_at");
                if (mine(issue, form) && last.compareTo(cursor) < 0) {
                    // the page holds the newest conversation before the cursor; any other one is older
                    hasOlder |= older.length() > 0;
                    if (last.compareTo(newest) > 0) {
                        older.put(0, issue);
                        newest = last;
                    }
                }
            }
            return ok(new JSONObject().put("issues", reversed(older)).put("has_older_messages", hasOlder));
        }
        return new Object[]{404, "{\"msg\":\"no such endpoint\"}"};
    }

    /** The agent's side: reply, ask whether the issue is solved, let that question expire, attach a file. */
    private String agent(String path, Map<String, String> form) throws JSONException {
        if (path.equals("/state/")) {
            return new JSONObject().put("issues", new JSONArray(issues.values())).toString(2);
        }
        if (path.equals("/outage/")) {
            // the routes named answer 503 until the next outage call
            down.clear();
            down.addAll(form.containsKey("path") ? List.of(form.get("path").split(",")) : List.of());
            return "{}";
        }
        if (path.equals("/token/")) {
            tokens.put(form.get("uid"), form.get("token"));
            return "{}";
        }
        if (path.equals("/issues/")) {
            JSONObject issue = newIssue("issue", form.get("uid"));
            issue.put("created_at", form.getOrDefault("created_at", issue.getString("created_at")));
            addMessage(issue, "mobile", null, form.getOrDefault("body", "old question"), "txt");
            if (form.containsKey("created_at")) {
                // a conversation from before: its message dated then, and no change since
                issue.getJSONArray("messages").getJSONObject(0).put("created_at", form.get("created_at"));
                issue.put("changed", java.time.Instant.parse(form.get("created_at")).toEpochMilli());
            }
            return issue.toString();
        }
        String[] parts = path.split("/");
        JSONObject issue = issues.get(parts[2]);
        if (issue == null) {
            throw new IllegalArgumentException("no such conversation " + parts[2]);
        }
        String action = parts[3];
        if ("preissue".equals(issue.getString("type"))) {
            issue.put("type", "issue");
            issue.put("preissue_id", issue.getString("id"));
        }
        switch (action) {
            case "messages":
                issue.put("status", AGENT_REPLIED);
                if (form.containsKey("file")) {
                    files.put(form.get("file"), form.getOrDefault("content", "").getBytes(StandardCharsets.UTF_8));
                    JSONObject message = addMessage(issue, "admin", form.getOrDefault("agent", "Agent"), form.getOrDefault("body", ""), "rar");
                    message.put("attachment_url", url("/files/" + form.get("file"))).put("file_name", form.get("file"))
                            .put("content_type", "text/plain").put("size", files.get(form.get("file")).length);
                    return message.toString();
                }
                JSONObject message;
                int count = Integer.parseInt(form.getOrDefault("count", "1"));
                do {
                    message = addMessage(issue, "admin", form.getOrDefault("agent", "Agent"), form.get("body"), form.getOrDefault("type", "txt"));
                } while (--count > 0);
                if (form.containsKey("json")) {
                    // the fields of the kind, as the agent's tools give them: an action card, options, a survey, an input
                    JSONObject fields = new JSONObject(form.get("json"));
                    for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        message.put(key, fields.get(key));
                    }
                }
                if (form.containsKey("faqs")) {
                    JSONArray faqs = new JSONArray();
                    for (String faq : form.get("faqs").split(",")) {
                        faqs.put(new JSONObject().put("title", faq).put("publish_id", faq).put("language", "en"));
                    }
                    message.put("faqs", faqs);
                }
                return message.toString();
            case "resolve":
                issue.put("status", RESOLUTION_REQUESTED).remove("resolution_expired");
                return addMessage(issue, "admin", "Agent", form.getOrDefault("body", "Did we solve your problem?"), "rsq").toString();
            case "expire":
                issue.put("resolution_expired", true);
                touch(issue);
                return issue.toString();
            default:
                throw new IllegalArgumentException("no such action " + action);
        }
    }

    private JSONObject newIssue(String type, String uid) throws JSONException {
        String id = (type.equals("preissue") ? "pre-" : "issue-") + (++ids);
        JSONObject issue = new JSONObject().put("id", id).put("type", type).put("uid", uid).put("status", NEW)
                .put("created_at", time()).put("publish_id", String.valueOf(1000 + ids))
                .put("messages", new JSONArray()).put("read_faqs", new JSONArray());
        issues.put(id, issue);
        touch(issue);
        return issue;
    }

    private JSONObject addMessage(JSONObject issue, String origin, String author, String body, String type) throws JSONException {
        JSONObject message = new JSONObject().put("id", issue.getString("id") + "-m" + (issue.getJSONArray("messages").length() + 1))
                .put("origin", origin).put("type", type).put("body", body == null ? "" : body).put("created_at", time());
        if (author != null) {
            message.put("author", new JSONObject().put("name", author));
        }
        issue.getJSONArray("messages").put(message);
        touch(issue);
        return message;
    }

    private void touch(JSONObject issue) throws JSONException {
        issue.put("changed", ++clock).put("updated_at", time());
    }

    private String time() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(clock = Math.max(clock + 1, System.currentTimeMillis())));
    }

    private static boolean mine(JSONObject issue, Map<String, String> form) {
        return issue.optString("uid").equals(form.getOrDefault("uid", ""));
    }

    private static JSONArray reversed(JSONArray list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = list.length() - 1; i >= 0; i--) {
            out.put(list.get(i));
        }
        return out;
    }

    private static Object[] ok(JSONObject json) {
        return new Object[]{200, json.toString()};
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** What the stand-in was asked, oldest first, since the last call. */
    public synchronized String requests() {
        String out = String.join("\n", log);
        log.clear();
        return out;
    }

    /** Posts a form to one of the agent's endpoints, as the agent's own tools would, and gives the answer. */
    public String agent(String path, String form) throws IOException {
        return post("/agent" + path, form.getBytes(StandardCharsets.UTF_8));
    }

    /** Posts to a route, such as the person's SDK on another device does (a file as the body, its fields in the query). */
    public String post(String path, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url(path)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body);
        byte[] answer = (connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()).readAllBytes();
        return new String(answer, StandardCharsets.UTF_8);
    }
}
