/*
 * Checks how the HTTP helper signs requests and which status it reports for each kind of failure.
 * A report server answers with success and records what it receives, while a second local server
 * always answers 429. Asynchronous sends deliver JSON strings to a callback that appends them to a
 * list; sendSync returns the string directly. In every failure case here, the failure appears as a
 * status field in that string.
 */
package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.utils.EncryptUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import servers.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class BCoreHttpJobTest {

    @Test
    public void signedRequestsAndTheirFailureStatuses() throws Exception {
        ReportServer server = new ReportServer();
        // Port 0 lets the system pick a free port. The handler replies 429 with no body (length
        // -1) and then closes the exchange.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(429, -1);
            exchange.close();
        });
        busy.start();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("b", "2");
            params.put("A", "1");
            // The sign key's value takes part in signing, and the check below shows that the key
            // itself is not sent.
            params.put(BCoreHttp.SIGN_KEY, "k");
            List<String> results = new CopyOnWriteArrayList<>();
            BCoreHttp http = new BCoreHttp();
            http.send(BCoreHttp.BCoreHttpMethod.POST, new String[]{server.url() + "/Api/ClientVerify"}, params, results::add);
            Modules.await(() -> results.size() == 1);
            assertEquals(1, JSON.parseObject(results.get(0)).getIntValue("code"));
            // The sign is the MD5 of the other parameters sorted by name, A before b, joined as
            // key=value with &, followed by the sign key's value: A=1&b=2k.
            assertTrue(server.received.get(0).contains("sign=" + EncryptUtils.MD5("A=1&b=2k")));
            assertTrue(!server.received.get(0).contains("sign_key"));

            assertEquals(1, JSON.parseObject(http.sendSync(BCoreHttp.BCoreHttpMethod.GET, server.url() + "/Api/Other", params)).getIntValue("code"));
            // The recorded GET begins with the requested path, so the synchronous call reached
            // that endpoint.
            assertTrue(server.received.get(1).startsWith("/Api/Other {"));

            http.send(BCoreHttp.BCoreHttpMethod.GET, "http://127.0.0.1:" + busy.getAddress().getPort() + "/x", params, results::add);
            Modules.await(() -> results.size() == 2);
            // A 429 answer is passed through unchanged as the status.
            assertEquals(429, JSON.parseObject(results.get(1)).getIntValue("status"));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "request error".equals(log.msg))); // warnings are written
            server.stop();
            // Once the report server is stopped, the asynchronous send reports status -2, while
            // the synchronous POST below reports -3.
            http.send(BCoreHttp.BCoreHttpMethod.GET, new String[]{server.url() + "/Api/Other"}, params, results::add);
            Modules.await(() -> results.size() == 3);
            assertEquals(-2, JSON.parseObject(results.get(2)).getIntValue("status"));
            assertEquals(-3, JSON.parseObject(http.sendSync(BCoreHttp.BCoreHttpMethod.POST, server.url() + "/Api/Order", params)).getIntValue("status"));
        } finally {
            server.stop();
            busy.stop(0);
        }
    }
}
