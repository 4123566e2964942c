/*
 * Places an unpaid order, then sends three otherFunction requests and checks their answers.
 * orderFinishCheck on that order id answers code 0 with order not paid. orderListCheck answers
 * code 1 with an empty list. checkReal answers code 1 and names itself.
 */
package com.mellerel;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtrasJobTest {

    @Test
    public void orderChecksAndTheRealNameCheckAnswerTheGame() throws Exception {
        Platform p = new Platform();
        try {
            p.loginAndEnter();
            p.pay("6");
            // The payOrderId result carries its JSON after the marker MelleRel_BEGIN, and the
            // order id is that object's data field.
            String orderId = JSON.parseObject(p.await("payOrderId").split("MelleRel_BEGIN")[1]).getString("data");
            p.click("Cancel");
            p.invoke("otherFunction", "otherFuncName", "orderFinishCheck", "otherFuncParams", orderId);
            String finish = p.await("orderFinishCheck");
            p.invoke("otherFunction", "otherFuncName", "orderListCheck");
            String list = p.await("orderListCheck");
            p.invoke("otherFunction", "otherFuncName", "checkReal");
            // The checkReal answer is heard under otherFunction rather than under its own name.
            String real = p.await("otherFunction");
            assertTrue(finish, finish.contains("\"code\":0") && finish.contains("order not paid"));
            assertTrue(list, list.contains("\"code\":1") && list.contains("\"data\":\"[]\""));
            assertTrue(real, real.contains("\"code\":1") && real.contains("checkReal"));
        } finally {
            p.stop();
        }
    }
}
