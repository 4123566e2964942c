/*
 * A single generic code belonging to the ErrorCode family.
 */
package app.error;

public enum CommonErrorCode implements ErrorCode {
    GENERIC
}
