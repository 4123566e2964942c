package yoozoosdk;

import com.sellerex.titan.PurchaseManager;

/**
 * A product as the platform's pay call takes it: price in whole units of the currency, points
 * (tokens) per unit, and the texts of the order.
 */
public class YoozooProductInfo extends PurchaseManager.ProductInfo {
    public final String productName;
    public final String productDesc;
    public final String pointName;
    public final int price;
    public final int pointRate;
    public final String payExtra;
    public final String orderTitle;

    public YoozooProductInfo(String productName, String productDesc, String pointName, String currency, int price,
            int pointRate, String roleName, String serverName, String productId, String payExtra, String orderTitle) {
        this.productName = productName;
        this.productDesc = productDesc;
        this.pointName = pointName;
        this.price = price;
        this.pointRate = pointRate;
        this.payExtra = payExtra;
        this.orderTitle = orderTitle;
    }
}
