package com.sellerex.titan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * The store of one platform. The engine registers its products (addProduct), starts purchases
 * (launchPurchase) and calls updateBeforeFrame each frame, which hands it the purchases that the
 * store reported since. Each then waits in pendingTransactions until the engine, having checked
 * it with the game server, finishes it (finishTransaction).
 */
public abstract class PurchaseManager {

    /** A purchase that the store reported paid. */
    public static class PurchaseInfo {
        public String productId = "";
        public String transactionId = "";
    }

    /** A product as the store sells it. */
    public static class ProductInfo {
    }

    public int pendingRequestCount;
    public final List<PurchaseInfo> purchases = new Vector<>();
    public final List<PurchaseInfo> pendingTransactions = new Vector<>();
    public final Collection<ProductInfo> availableProducts = new ArrayList<>();

    /** Tells the engine of a purchase that the store reported paid. */
    public static native void purchaseReceived(String productId, String transactionId);

    public abstract void addProduct(String productId, String name, int amount, int tokens, String currency);

    public abstract ProductInfo getProductInfo(String productId);

    public abstract void launchPurchase(String productId);

    public abstract void finishTransaction(String transactionId);

    public abstract boolean isPaymentSupported();

    public abstract void collectProducts();

    public abstract void onResume();

    public abstract boolean hasPendingPurchase();

    public void onDestroy() {
    }

    public void updateBeforeFrame() {
        while (!purchases.isEmpty()) {
            PurchaseInfo purchase = purchases.remove(0);
            pendingTransactions.add(purchase);
            purchaseReceived(purchase.productId, purchase.transactionId);
        }
    }
}
