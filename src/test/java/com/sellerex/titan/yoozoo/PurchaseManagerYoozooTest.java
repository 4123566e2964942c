/*
 * Checks the store's purchase flow. A launch leaves a pending request, a payment result records an
 * order, and updateBeforeFrame both hands recorded orders to the engine and ages out unanswered
 * requests. handlePaymentResult is static, so results reach the store without a reference to it,
 * as the SDK listener's results do. finishTransaction removes a delivered order, or queues the id
 * of one not yet seen so that a later frame retries it. Each test gets a fresh activity with one
 * product added.
 */
package com.sellerex.titan.yoozoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellerel.openapi.OnMelleRelListener;
import com.sellerex.titan.GameApp;
import engine.EngineRunner;
import engine.NativeCalls;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import yoozoosdk.YoozooProductInfo;
import yoozoosdk.YoozooSdkHolder;

@RunWith(EngineRunner.class)
public class PurchaseManagerYoozooTest {

    private PurchaseManagerYoozoo store;

    @Before
    public void start() {
        store = (PurchaseManagerYoozoo) Robolectric.buildActivity(GameApp.class).setup().get().getPurchaseManager();
        store.addProduct("gems_80", "80 Gems", 650, 80, "CNY");
        NativeCalls.drain();
    }

    @Test
    public void aPaidOrderReachesTheEngineOnceAndIsFinished() {
        YoozooProductInfo info = (YoozooProductInfo) store.getProductInfo("gems_80");
        // The product info built by addProduct holds a price of 7 for the 650 given, keeps 80 as
        // the point rate, and has a title that starts with that price.
        assertEquals(Arrays.asList(7, 80, "7\u5143"), Arrays.asList(info.price, info.pointRate, info.orderTitle));

        store.launchPurchase("gems_80");
        assertTrue(store.hasPendingPurchase());
        PurchaseManagerYoozoo.handlePaymentResult(true, "order-1");
        // A repeated result for the same order is ignored, so the engine gets the order only once.
        PurchaseManagerYoozoo.handlePaymentResult(true, "order-1");
        assertFalse(store.hasPendingPurchase());

        store.updateBeforeFrame();
        assertEquals(Arrays.asList("PurchaseManager.purchaseReceived(\"\", \"order-1\")"), NativeCalls.drain());
        // Finishing a delivered order removes it and queues no retry.
        store.finishTransaction("order-1");
        assertEquals(0, store.pendingTransactions.size());
        assertEquals(0, store.retryQueue.size());
    }

    @Test
    public void unansweredRequestsExpireAndEarlyFinishesAreRetried() {
        // An unknown product id starts no request.
        store.launchPurchase("unknown");
        assertFalse(store.hasPendingPurchase());
        store.launchPurchase("gems_80");
        store.launchPurchase("gems_80");
        // After 4 s the request is still pending and after 8 s it has expired, so its timeout lies
        // between the two.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        store.updateBeforeFrame();
        assertTrue(store.hasPendingPurchase());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        store.updateBeforeFrame();
        assertFalse(store.hasPendingPurchase());

        // Finishing an order that has not arrived yet queues its id for a retry instead of
        // dropping it.
        store.finishTransaction("order-2");
        assertEquals(Arrays.asList("order-2"), store.retryQueue);
        PurchaseManagerYoozoo.handlePaymentResult(true, "order-2");
        // Once the order has arrived, a frame 2 s later runs the retry, which finds and finishes
        // it, leaving both collections empty.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        store.updateBeforeFrame();
        assertEquals(0, store.pendingTransactions.size());
        assertEquals(0, store.retryQueue.size());
    }

    @Test
    public void thePlatformsPayResultsReachTheStoreThroughTheGamesListener() {
        // The listener GameApp registered with the SDK holder at startup; the calls below feed it
        // platform messages.
        OnMelleRelListener listener = YoozooSdkHolder.instance.sdkListener;
        store.launchPurchase("gems_80");
        // An order-id message with code 1 records order-3 and ends the pending request, but
        // nothing is delivered yet.
        listener.onMelleRel("platform", "payOrderId", "MelleRel_BEGIN{\"code\":1,\"data\":\"order-3\"}");
        assertFalse(store.hasPendingPurchase());
        // A failure code and a payload that is not JSON are both ignored, so the next frame
        // delivers nothing.
        listener.onMelleRel("platform", "pay", "MelleRel_BEGIN{\"code\":-10204,\"msg\":\"unpaid\"}");
        listener.onMelleRel("platform", "pay", "not json");
        store.updateBeforeFrame();
        assertEquals(0, NativeCalls.drain().size());

        // A pay message with code 1 completes the order recorded earlier, and order-3 reaches the
        // engine on the next frame.
        listener.onMelleRel("platform", "pay", "MelleRel_BEGIN{\"code\":1,\"msg\":\"paid\"}");
        store.updateBeforeFrame();
        assertEquals(Arrays.asList("PurchaseManager.purchaseReceived(\"\", \"order-3\")"), NativeCalls.drain());
    }
}
