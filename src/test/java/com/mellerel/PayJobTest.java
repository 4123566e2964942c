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
            p.loginAndEnter();
            p.pay("6");
            assertTrue(p.await("payOrderId").contains("\"data\":\"PO"));
            p.click("Pay");
            String pay = p.await("pay");
            assertTrue(pay, pay.contains("\"code\":-10204"));
        } finally {
            p.stop();
        }
    }
}
