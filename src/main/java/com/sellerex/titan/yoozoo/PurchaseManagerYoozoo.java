/*
 * Keeps the products registered by addProduct and starts a purchase from a stored product,
 * counting unresolved requests in pendingRequestCount. The count rises in launchPurchase and
 * falls, floored at zero, in the two static result handlers, onResume and the four-second expiry
 * in updateBeforeFrame. Transactions that finishTransaction cannot find are queued and retried one
 * per two seconds from updateBeforeFrame. The static handlers reach the manager through instance,
 * which the constructor sets and onDestroy clears, so results arriving while it is null are
 * dropped.
 */
package com.sellerex.titan.yoozoo;

import yoozoosdk.YoozooProductInfo;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.PurchaseManager;
import com.mellerel.openapi.MelleRel;

import java.util.HashMap;
import java.util.Vector;

/**
 * Sends purchases through MelleRel as "platform"/"pay". pendingRequestCount counts open requests
 * and is only changed while holding this object's monitor.
 */
public class PurchaseManagerYoozoo extends PurchaseManager {

    /**
     * Set by the constructor, so the most recently built manager receives static results; null
     * after onDestroy.
     */
    public static PurchaseManagerYoozoo instance;
    public final HashMap products;
    /**
     * Transaction ids finishTransaction could not match; each id appears at most once because adds
     * are guarded by contains.
     */
    public final Vector<String> retryQueue;
    /**
     * Earliest time in ms for the next retry; 0 lets the first frame retry at once.
     */
    public long nextRetryTime;
    /**
     * Time in ms at which one pending request counts as expired; a value of -1 or 0 means none is
     * armed.
     */
    public long pendingExpireTime;

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public static void handlePaymentResult(boolean success, String str) {

        PurchaseManagerYoozoo purchaseManagerYoozoo = instance;
        if (purchaseManagerYoozoo != null) {
            synchronized (purchaseManagerYoozoo)
            {
                purchaseManagerYoozoo.pendingRequestCount = Math.max(purchaseManagerYoozoo.pendingRequestCount - 1, 0);
            }
            if (success && str != null && !str.isEmpty()) {
                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.transactionId = str;
                for (int i = 0; i < purchaseManagerYoozoo.purchases.size(); i++) {
                    PurchaseInfo purchaseInfo2 = purchaseManagerYoozoo.purchases.get(i);
                    // The loop returns early, leaving purchases unchanged, when an entry's
                    // productId and transactionId equal the new entry's; only transactionId is set
                    // on the new entry here.
                    if (purchaseInfo2.productId.equals(purchaseInfo.productId) && purchaseInfo2.transactionId.equals(purchaseInfo.transactionId)) {
                        return;
                    }
                }
                purchaseManagerYoozoo.purchases.add(purchaseInfo);
            }

        }
    }

    public static void handlePayOrderIdResult(String orderId) {
        PurchaseManager purchaseManager = PurchaseManagerYoozoo.instance;
        if (purchaseManager != null) {
            synchronized (purchaseManager)
            {
                purchaseManager.pendingRequestCount = Math.max(purchaseManager.pendingRequestCount - 1, 0);
            }
        }
    }

    @Override
    public final void addProduct(final String productId, final String name,
                              final int amount, final int tokens, final String currency) {
        // amount is in hundredths and is rounded up to whole units: 1999 gives 19 with remainder
        // 99, so 20, while 2000 gives exactly 20.
        int i2 = amount / 100;
        if (amount % 100 > 0) {
            String.format("%.2f", Double.valueOf(((double) amount) * 0.01d));
            i2++;
        }
        // The whole-unit price serves as both the price field and the label, e.g. 20 gives "20元";
        // name fills every text field.
        YoozooProductInfo productInfo = new YoozooProductInfo(name, name, name, currency, i2, tokens, name, name, productId, name, String.format("%d元", new Object[]{Integer.valueOf(i2)}));
        this.products.put(productId, productInfo);
    }

    @Override
    public final ProductInfo getProductInfo(String productId) {
        // Returns null for an unknown id; the stored YoozooProductInfo is cast to ProductInfo.
        return (ProductInfo) products.get(productId);
    }

    @Override
    public final void launchPurchase(String productId) {
        YoozooProductInfo info = (YoozooProductInfo) products.get(productId);
        // An unknown id starts nothing and leaves the count unchanged.
        if (info != null) {
            synchronized (this)
            {
                pendingRequestCount ++;
            }
            // Each launch re-arms the expiry to four seconds from now, replacing any earlier one.
            pendingExpireTime = System.currentTimeMillis() + 4000;
            HashMap<String, String> hashMap5 = new HashMap<>();
            hashMap5.put("price", Integer.toString(info.price));
            hashMap5.put("productId", productId);
            hashMap5.put("productName", info.productName);
            hashMap5.put("productDesc", info.productDesc);
            hashMap5.put("pointRate", Integer.toString(info.pointRate));
            hashMap5.put("pointName", info.pointName);
            hashMap5.put("orderTitle", info.orderTitle);
            // payExtra is sent only when non-empty; every other key is always present.
            if (info.payExtra != null && !info.payExtra.isEmpty()) {
                hashMap5.put("payExtra", info.payExtra);
            }
            MelleRel.invoke("platform", "pay", hashMap5);
        }
    }

    @Override
    public final void finishTransaction(String productId) {
        int indexToRemove = -1;
        for (int i = 0; i < this.pendingTransactions.size(); i++) {
            if (productId.equals(this.pendingTransactions.get(i).transactionId)) {
                indexToRemove = i;
                break;
            }
        }
        if (indexToRemove >= 0) {
            this.pendingTransactions.remove(indexToRemove);
        } else {
            GameApp.debuggerWarning("Unable to find pending Yoozoo transaction '" + productId + "'. Can't finish it. Pending transactions: " + this.pendingTransactions.size());
            if (!retryQueue.contains(productId)) {
                retryQueue.add(productId);

            }
        }
    }

    public PurchaseManagerYoozoo(GameApp gameApp) {
        products = new HashMap();
        retryQueue = new Vector();
        nextRetryTime = 0;
        pendingExpireTime = -1;
        instance = this;

    }

    @Override
    public final boolean isPaymentSupported() {
        return true;
    }

    @Override
    public final void collectProducts() {
        availableProducts.addAll(products.values());
    }

    @Override
    public void onResume() {
        synchronized (this) {
            // Returning to the app counts as one resolved request.
            pendingRequestCount = Math.max(pendingRequestCount - 1, 0);
        }
    }

    @Override
    public final boolean hasPendingPurchase() {
        synchronized (this) {
            // Read under the same monitor as every write to the count.
            return pendingRequestCount > 0;
        }

    }

    @Override
    public void updateBeforeFrame() {
        super.updateBeforeFrame();
        long currentTimeMillis = System.currentTimeMillis();

        // Retry one transaction that could not be finished earlier, at most every two seconds
        if (currentTimeMillis >= nextRetryTime) {
            nextRetryTime = 2000 + currentTimeMillis;
            if (retryQueue.size() > 0) {
                finishTransaction(retryQueue.remove(0));
            }
        }

        // Each expiry releases one request: with count 2 and expiry at t, the first frame at or
        // after t drops it to 1 and re-arms four seconds later, and the next expiry drops it to 0
        // and sets -1.
        long j = this.pendingExpireTime;
        if (j > 0 && currentTimeMillis >= j)
        {
            synchronized (this) {
                pendingRequestCount = Math.max(pendingRequestCount - 1, 0);
                if (pendingRequestCount > 0) {
                    pendingExpireTime = currentTimeMillis + 4000;
                } else {
                    pendingExpireTime = -1;
                }
            }
        }
    }
}
