/*
 * Tests the stats module in four cases. Events are stored and then uploaded to a local report
 * server, device info and network probes wait for consent, and a DNS lookup answers through the
 * module listener. The setup points the report endpoint at the server through the bcore.report
 * system property and turns HTTP reporting off before the modules start. Teardown stops the server
 * and clears the property. Within the tests, setHttpReport(true) switches consent on.
 */
package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.internal.DataHandler;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.module.stat.StatsModule;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.DnsServer;
import servers.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class StatsJobTest {

    private ReportServer server;
    private Modules modules;

    @Before
    public void start() throws Exception {
        server = new ReportServer();
        // The property is set before Modules is built.
        System.setProperty("bcore.report", server.url() + "/report");
        // Reporting starts off, so each test begins without consent.
        AnalysisSDK.getInstance().isHttpReport = false;
        modules = new Modules();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("bcore.report");
    }

    /**
     * Builds the argument map from alternating keys and values and calls the stats module. An odd
     * number of arguments throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Object invoke(String func, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return BCoreModuleManager.getInstance().invoke("stats", func, args);
    }

    @Test
    public void reportsAreStoredThenUploadedAndDeleted() {
        invoke("report", "event_id", "Tutorial", "event_label", "game", "desc", "step 1");
        invoke("reportDataFunnel", "event_id", "Shop", "event_label", "game", "extra", "{\"step\":\"2\"}");
        invoke("reportCustomData", "event_id", "Boss", "event_label", "game", "extra", "{\"eventname\":\"kill\"}");
        // Besides the three module calls above, a direct report and a timed report by tag are
        // added, giving five events in all.
        StatsInternal.getInstance().report("OpenGame", "open", "", new HashMap<String, String>());
        StatsInternal.getInstance().startTimerReport("{\"tag\":\"collect_sdk_game_online\",\"time\":\"0\"}");
        // The test waits until all five events appear in what the server received.
        Modules.await(() -> {
            String got = server.received.toString();
            return got.contains("\"eventId\":\"Tutorial\"") && got.contains("mellerel_funnel") && got.contains("plat_1001_kill\\t")
                    && got.contains("\"eventId\":\"OpenGame\"") && got.contains("collect_sdk_game_online");
        });
        // The test then waits until the local data store is empty, which shows that uploaded data
        // is deleted.
        Modules.await(() -> !DataHandler.getInstance().hasData());
        StatsInternal.getInstance().stopTimerReport();
    }

    @Test
    public void deviceInfoIsCollectedOnlyAfterConsent() {
        JSONObject before = JSON.parseObject((String) invoke("getDeviceInfo"));
        // Before consent, the device info has only one key.
        assertEquals("[idfv]", before.keySet().toString());
        StatsModule.getInstance().setHttpReport(true);
        JSONObject after = JSON.parseObject((String) invoke("getDeviceInfo"));
        assertTrue(after.containsKey("device_id"));
    }

    @Test
    public void httpDnsParseAnswersTheListener() throws Exception {
        DnsServer dns = new DnsServer("YOUR_KEY");
        System.setProperty("bcore.dnspod", dns.url());
        System.setProperty("bcore.dns6", dns.url());
        try {
            // Both DNS endpoints point at the local DNS server, so the lookup for localhost
            // answers 127.0.0.1.
            invoke("httpDNSParse", "host", "localhost");
            JSONObject answer = JSON.parseObject(modules.await("stats.httpDNSParse"));
            assertEquals(1, answer.getIntValue("code"));
            assertEquals("127.0.0.1", answer.getJSONObject("data").getJSONArray("ipv4").getString(0));
        } finally {
            dns.stop();
        }
    }

    @Test
    public void networkInfoIsProbedAndReportedOnlyAfterConsent() {
        String extra = "{\"host\":\"" + server.url() + "/probe\",\"op_id\":\"1\",\"timeInterval\":\"\"}";
        invoke("reportNetworkInfo", "event_id", "sdk", "event_label", "net", "extra", extra);
        StatsModule.getInstance().setHttpReport(true);
        // The first call is made before consent and the second after it.
        invoke("reportNetworkInfo", "event_id", "sdk", "event_label", "net", "extra", extra);
        // The rcode of 200 appears escaped because it sits inside a nested JSON string.
        Modules.await(() -> server.received.toString().contains("\\\"rcode\\\":\\\"200\\\""));
        // Only one probe reaches the server, so the call made before consent sent nothing.
        assertEquals(1, server.received.stream().filter(r -> r.startsWith("/probe")).count());
        // The encoded label of that call appears in no upload.
        assertFalse(server.received.toString().contains("\"eventLabel\":\"bmV0\""));
    }
}
