/*
 * Stand-in for the platform's HTTP server (login check, order ids, the order list and its
 * consumption, the order finish check, the agreement link, other information) and for the demo
 * plugin's sandbox (login, pay), which can't be had: a sign-in and billing service. It runs on
 * this machine; the settings platform.host (fixed hosts) and the BCore host setting point the code
 * at url(). It keeps the orders it hands out and never marks one paid: the sandbox pay and the
 * finish check answer unpaid. Order and user tokens are opened with this stand-in's own RSA key,
 * whose public half is PlatformConst.PUBLIC_KEY.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends every service path to a canned JSON answer with status 1 or 0 inside an HTTP 200, even on
 * failure. Orders live only in this object's memory. Token checks stop at presence, except in the
 * finish check, which opens its tokens with PRIVATE_KEY.
 */
public class PlatformServer {
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCvJWxWcw6IzClYIPzEZWyhI7jYJ5QmwQZLJ4qP+r4iaH7+CeMdOancu6CMxZsdHlO8qNGIoPOQuRBFCkMoEU7/IOyS23v+Y6lbe9grt4YhTZIHCT63DZA+HfxRFBEhL3EBBsBwYczFGbcoLnQvFoqmFbmvpEbkT/81cQRattpG94snOth5NWuRv7XdGoGmdbPaXhD+obAvrFGKejP1kmDU6vfoJbUqQPJB37hoKAseJh/garGWF3nANX85+zbu9BAM7NvejhFIhVxpw9DLcQCBYHmdjSgaa5RfLGrUO47URb7/7J5Q5bJ4gAbJfuJO56SHNqm6jt61UADQy3xtspnjYuTRODDExfEYR0U0mKy1ORMvGMa/HcSEjPoRfFM2f6Nrl7XVoFdpX66+iqfrJ5asauFtKbT4eQ6rEGodr/VprUjV4wQ03g2C8JrddKygmAf0Iv8DiRUD289c5KwmtaTBb6oNYv0PNGitwkri10ocDG/Cq7s6LmyJuFsvKOhY9iyY50LlpxTBjNuP1+CSfneSfSFKo/a5FTCgwLbJM0IwTAonjIw0mJJRZ8o958aWzO177CNOjoRM2Dj+th0baCCifFfcEDJ5RmMGE/THaBjMBqh9Do2p04vDnwnHpKCikq9E4FIqZj3CyR8BYRaQVuOUlVOg616jFP5EW0MeJkS2R62AREeckqmjVQVEtOMzqjCfp8rxjZUuep9efVnp6B5izyIvkChTXEruBnwQnxf8aqA9/xfSTeT9wJSPKMQ1zNCxITqRJUSHJPDk8soGX14yFZBhle7oAO62IChkTn4NL0cpSKJo0bz2UoRTv2zUBqfMlomttkxiKyN5dZVIBGUnljX261rO9TUJQZlK1SRHuAV+SY5cwVySR4Ks0tMNUYyRJFJDrV7eZtyKE3fwB/ovur410GM2FuPnxupm4w9h3Z3AC/L0Rs0Opy+9EIiz8vDMBUEnVbl2Sdk0QmgOW7TP5/zg4HNncMSkQNxJnt7F/LJNMtYfgPImzdyJ0JpgGsOXLmkFIrAjHRM8tCQLm0jWOlJXxVzZikXT3UsjiSHrRMhX50DrGHwwVwnsFEbtWJxo+QW1+A9J4SrkEXIznnPpV1tbPjgECxeEYGemUHL34eNrFVZzZwkgZCDd0NuqApoaPFvorKT4viJCX3CjjO7qBVdGLLZKXKZKA7qpPsrqhHhADFm6PHAWTqHvu6k42ahRbdkUThFSC58k/kOieTWpB6zgmhofk1oAhum7UCxXvg6KMdu6RWFDji3MxK7kKD7KphTg35QxLVWeciyEYhSsEmeclMvBijiSO43ffDKjf8idulK/5H3n6hamZDFDi6PBQrrV43DHw+F/eg63prsDrVVE4ZJ23TwE6gsAmVDLvZALfrDRbE3XiOAaPx4gS1t6dxMtPzuSGkHLBwli9lOK/5G2Qo9in5sNOsT+ZHNWM3g3h6lBOKKp7fvAZd51kJHF9V1/gfD28UlFYI94FW2diC/RpXzQDuuOK+vGrTpyNdJP0cwvsHU55t/jlNwHk2ygHopCHoafEXf7MbTobTaL+vC0DjSaOF/0Kc==";

    /** An order handed out by GetOrderId. Nothing here sets paid; consumed follows a paid order's finish. */
    public static class Order {
        public final String id;
        public final String userId;
        public final String amount;
        public boolean paid;
        public boolean consumed;

        Order(String id, String userId, String amount) {
            this.id = id;
            this.userId = userId;
            this.amount = amount;
        }
    }

    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private volatile String lastOrderId;
    private final HttpServer server;

    public PlatformServer() throws IOException {
        this(0);
    }

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The order handed out last, which the game heard as "payOrderId". */
    public String lastOrderId() {
        return lastOrderId;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            p.putAll(params(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        System.out.println("  server " + path + " " + p.keySet());
        String body;
        String type = "application/json";
        try {
            if (path.startsWith("/about/")) {
                type = "text/html";
                body = "<html><body><h1>" + path.substring(7) + "</h1></body></html>";
            } else {
                body = answer(path, p).toString();
            }
        } catch (Exception e) {
            body = "{\"status\":0,\"msg\":" + JSONObject.quote("bad request: " + e) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/Api/ClientVerify":
                // Only checks that user_id and token are present: the token is never opened or
                // matched to the user, so any non-empty token passes the login check.
                if (empty(p.get("user_id")) || empty(p.get("token"))) {
                    return fail("user_id and token are needed");
                }
                return ok(new JSONObject().put("user_id", p.get("user_id")).put("nick", "player_" + p.get("user_id")));
            case "/Api/GetOrderId": {
                if (empty(p.get("user_id")) || empty(p.get("amount"))) {
                    return fail("user_id and amount are needed");
                }
                Order order = new Order("PO" + System.currentTimeMillis() + nextOrder.getAndIncrement(), p.get("user_id"), p.get("amount"));
                orders.put(order.id, order);
                lastOrderId = order.id;
                return ok(new JSONObject().put("order_id", order.id).put("amount", Double.parseDouble(order.amount))
                        .put("channel_id", p.get("channel_id")).put("payment_sdk_id", p.get("payment_sdk_id")));
            }
            case "/Api/Enquiry/getOrderList_C": {
                JSONArray list = new JSONArray();
                for (Order order : orders.values()) {
                    if (order.userId.equals(p.get("userId")) && order.paid && !order.consumed) {
                        list.put(order.id);
                    }
                }
                return ok(list.toString());
            }
            case "/Api/Enquiry/finishOrder_C": {
                Order order = orders.get(p.get("orderId"));
                if (order == null || !order.paid) {
                    return fail("no paid order " + p.get("orderId"));
                }
                order.consumed = true;
                return ok(order.id);
            }
            case "/Api/Pays/Finish": {
                Order order = orders.get(open(p.get("order_id")));
                String user = open(p.get("user_id"));
                boolean finished = order != null && order.userId.equals(user) && order.paid;
                return new JSONObject().put("status", finished ? 1 : 0)
                        .put("json", order == null ? "no such order" : finished ? "order finished" : "order not paid");
            }
            case "/policy_v4.0":
                return new JSONObject().put("status", 1).put("link", url() + "/about/services.html");
            case "/Api/Other": {
                JSONObject asked = new JSONObject(new String(Base64.getMimeDecoder().decode(p.get("params")), StandardCharsets.UTF_8));
                return ok(new JSONObject().put("uid", asked.optString("uid")).put(asked.optString("other_type"), "unverified"));
            }
            case "/sdk/api/login":
                // Any non-empty username and password sign in, since nothing here holds accounts
                // to compare them with.
                if (empty(p.get("username")) || empty(p.get("password"))) {
                    return fail("username and password are needed");
                }
                return ok(new JSONObject().put("game_id", p.containsKey("game_id") ? p.get("game_id") : "1"));
            case "/sdk/api/pay":
                return fail("unpaid: the sandbox charges nothing");
            default:
                return fail("no such service " + path);
        }
    }

    /** The text inside a PlatformHttp.generateToken token: Base64(Base64(RSA blocks)&conf&channel&time). */
    private static String open(String token) throws Exception {
        String outer = new String(Base64.getMimeDecoder().decode(token), StandardCharsets.UTF_8);
        byte[] cipherText = Base64.getMimeDecoder().decode(outer.substring(0, outer.indexOf('&')));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        StringBuilder plain = new StringBuilder();
        for (int off = 0; off < cipherText.length; off += 256) {
            cipher.init(Cipher.DECRYPT_MODE, key);
            plain.append(new String(cipher.doFinal(cipherText, off, 256), StandardCharsets.UTF_8));
        }
        return plain.toString();
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", 1).put("msg", "ok").put("data", data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", 0).put("msg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> out = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
