package supercellid;

/**
 * A bundle of shop items.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class ShopBundle {
}
