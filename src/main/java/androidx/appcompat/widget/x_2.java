package androidx.appcompat.widget;

/**
 * What a list position refers back to.
 */
public interface x_2 {
}
