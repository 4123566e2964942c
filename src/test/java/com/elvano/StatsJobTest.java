package com.elvano;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvano.analysis.internal.DataHandler;
import com.elvano.bcore.base.BCoreModuleManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class StatsJobTest {

    @Test
    public void reportIsStoredThenUploadedAndDeleted() throws Exception {
        ReportServer server = new ReportServer();
        System.setProperty("bcore.report", server.url() + "/report");
        try {
            new Modules();
            Map<String, Object> args = new HashMap<>();
            args.put("event_id", "Tutorial");
            args.put("event_label", "game");
            args.put("desc", "step 1");
            BCoreModuleManager.getInstance().invoke("stats", "report", args);
            Modules.await(() -> server.received.toString().contains("Tutorial"));
            Modules.await(() -> !DataHandler.getInstance().hasData());
            System.out.println(server.received);
        } finally {
            server.stop();
            System.clearProperty("bcore.report");
        }
    }
}
