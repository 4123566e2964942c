package com.mellerel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    @Test
    public void anOrderIdThenTheXiaomiPayAnswersUnpaid() throws Exception {
        Platform p = new Platform();
        try {
            p.invoke("login");
            p.click("同意");
            p.click("Sign in");
            p.await("login");
            p.invoke("enterGame", "server_id", "s1", "server_name", "One", "role_id", "r1", "role_name", "Ann", "level", "3");
            p.invoke("pay", "price", "6", "productId", "gem60", "productName", "60 gems", "productDesc", "60 gems",
                    "pointRate", "10", "pointName", "gem", "orderTitle", "6元");
            String orderId = p.await("payOrderId");
            p.click("Pay");
            String pay = p.await("pay");
            System.out.println(orderId + "\n" + pay);
            assertTrue(pay, pay.contains("\"code\":-10204"));
        } finally {
            p.stop();
        }
    }
}
