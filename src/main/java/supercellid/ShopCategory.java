package supercellid;

/**
 * A category of the shop.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class ShopCategory {
}
