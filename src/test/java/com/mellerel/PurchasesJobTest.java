package com.mellerel;

import static org.junit.Assert.assertTrue;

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
            String orderId = JSON.parseObject(p.await("payOrderId").split("MelleRel_BEGIN")[1]).getString("data");
            p.click("Pay");
            PlatformServer.Order order = p.server.orders.get(orderId);
            order.paid = true; // the stand-ins never take money: only this test marks an order paid
            String purchases = p.await("purchases");
            assertTrue(purchases, purchases.contains(orderId));
            p.invoke("consume", "orders", orderId);
            Platform.await(() -> order.consumed);
        } finally {
            p.stop();
        }
    }
}
