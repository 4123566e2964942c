/*
 * Checks pay validation. GOOD is a complete key-value list, and each case replaces or removes one
 * key and expects -10204 with the matching message. A missing login and a server id of NULL_1 each
 * give their own message. The second test shows that a pay within two seconds of the previous one
 * is dropped without an answer.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    /**
     * These are key-value pairs in order; even indices hold the keys.
     */
    private static final String[] GOOD = {"price", "6", "productId", "gem60", "productName", "60 gems", "productDesc", "60 gems",
            "pointRate", "10", "pointName", "gem", "orderTitle", "6元"};

    /** A pay with key set to value, or left out when value is null. */
    private static String[] with(String key, String value) {
        // Example: with("productId", null) copies every pair except productId, giving 12 strings,
        // while with("price", "six") keeps all 14 with price set to six. A key not in GOOD changes
        // nothing.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < GOOD.length; i += 2) {
            if (!GOOD[i].equals(key)) {
                out.add(GOOD[i]);
                out.add(GOOD[i + 1]);
            } else if (value != null) {
                out.add(key);
                out.add(value);
            }
        }
        return out.toArray(new String[0]);
    }

    /**
     * This remembers how many pay answers exist and unthrottles so the call is not dropped. It
     * then waits for and returns the first new answer, which sits at index before.
     */
    private static String pay(Platform p, String[] params) throws Exception {
        int before = p.all("pay").size();
        Platform.unthrottle();
        p.invoke("pay", params);
        Platform.await(() -> p.all("pay").size() > before);
        return p.all("pay").get(before);
    }

    @Test
    public void eachMissingOrWrongPayValueAnswers10204() throws Exception {
        Platform p = new Platform();
        try {
            p.invoke("enterGame", "server_id", "s1", "role_id", "r1");
            // Without a login, pay answers accountId is empty.
            assertTrue(pay(p, GOOD).contains("accountId is empty"));
            p.loginAndEnter();
            String[][] cases = {{"price", "six", "price is fail"}, {"productId", null, "productId is empty"},
                    {"productName", "", "productName is empty"}, {"productDesc", null, "productDesc is empty"},
                    {"pointRate", null, "pointRate is empty"}, {"pointName", null, "pointName is empty"},
                    {"orderTitle", null, "orderTitle is empty"}};
            for (String[] c : cases) {
                String answer = pay(p, with(c[0], c[1]));
                assertTrue(answer, answer.contains("\"code\":-10204") && answer.contains(c[2]));
            }
            // Entering again with server_id NULL_1 makes pay answer serverId is empty.
            p.invoke("enterGame", "server_id", "NULL_1");
            assertTrue(pay(p, GOOD).contains("serverId is empty"));
        } finally {
            p.stop();
        }
    }

    @Test
    public void aSecondPayWithinTwoSecondsIsDropped() throws Exception {
        Platform p = new Platform();
        try {
            // There is no unthrottle between these two calls, so the second one falls inside the
            // window.
            p.invoke("pay", GOOD);
            p.invoke("pay", GOOD);
            Platform.await(() -> p.all("pay").size() == 1);
            // After 2.1 s the second call has still produced nothing, so it was discarded rather
            // than delayed.
            Thread.sleep(2100);
            Platform.idle();
            assertEquals(1, p.all("pay").size());
            p.invoke("pay", GOOD);
            Platform.await(() -> p.all("pay").size() == 2);
        } finally {
            p.stop();
        }
    }
}
