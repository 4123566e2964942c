/*
 * Drives the payment flow end to end through the Platform harness. It logs in, pays, reads the
 * order id from the game-facing "payOrderId" message, marks the server's order paid, waits for the
 * id to be listed under "purchases", then consumes it and waits for the server to record the
 * consumption. A second round clears the active NetworkInfo before consuming, checks that the
 * consumption is held back while the device is offline, and restores the network to see it
 * delivered.
 */
package com.mellerel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PurchasesJobTest {

    @Test
    public void aPaidOrderIsPolledHandedToTheGameAndConsumed() throws Exception {
        Platform p = new Platform();
        try {
            p.loginAndEnter();
            p.pay("6");
            // The message carries JSON after the "MelleRel_BEGIN" marker; its "data" field is the
            // order id, which is also the key into the server's orders map.
            String orderId = JSON.parseObject(p.await("payOrderId").split("MelleRel_BEGIN")[1]).getString("data");
            p.click("Pay");
            PlatformServer.Order order = p.server.orders.get(orderId);
            order.paid = true; // the stand-ins never take money: only this test marks an order paid
            String purchases = p.await("purchases");
            assertTrue(purchases, purchases.contains(orderId));
            p.invoke("consume", "orders", orderId);
            // The server marks the order consumed from another path, so the test polls until the
            // flag flips rather than asserting at once.
            Platform.await(() -> order.consumed);

            // an order consumed while the device is offline goes out once it is online again
            p.heard.clear();
            Platform.unthrottle();
            p.pay("6");
            String offlineId = JSON.parseObject(p.await("payOrderId").split("MelleRel_BEGIN")[1]).getString("data");
            p.click("Pay");
            PlatformServer.Order offline = p.server.orders.get(offlineId);
            offline.paid = true;
            assertTrue(p.await("purchases").contains(offlineId));
            ConnectivityManager connectivity = (ConnectivityManager) p.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            // A null active network makes the device look offline; the earlier NetworkInfo is kept
            // so the same network can be restored afterwards.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            p.invoke("consume", "orders", offlineId);
            // Twenty idle passes give a consume that ignored the missing network time to reach the
            // server, so the assertion below shows it was held.
            for (int i = 0; i < 20; i++) {
                Platform.idle();
            }
            assertFalse(offline.consumed);
            shadowOf(connectivity).setActiveNetworkInfo(online);
            Platform.await(() -> offline.consumed);
        } finally {
            p.stop();
        }
    }
}
