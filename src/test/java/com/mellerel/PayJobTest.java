/*
 * After login, a pay of 6 first reports an order id beginning with PO as a plain string, without
 * any JSONException being printed. Pressing the pay screen's Pay button then ends with code
 * -10204.
 */
package com.mellerel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
            // System.err is swapped for a buffer during the pay so that a printed JSONException
            // trace can be detected. The finally block restores it even when the await fails.
            PrintStream err = System.err;
            ByteArrayOutputStream trace = new ByteArrayOutputStream();
            System.setErr(new PrintStream(trace));
            try {
                p.pay("6");
                // a plain order id is handed on as it is, not parsed as a JSON object
                assertTrue(p.await("payOrderId").contains("\"data\":\"PO"));
            } finally {
                System.setErr(err);
            }
            assertFalse(trace.toString(), trace.toString().contains("JSONException"));
            p.click("Pay");
            String pay = p.await("pay");
            assertTrue(pay, pay.contains("\"code\":-10204"));
        } finally {
            p.stop();
        }
    }
}
