/*
 * Single-method contract for objects that report whether they are enabled.
 */
package insets;

public interface Toggleable {
    boolean isEnabled();
}
