/*
 * Generic code that AppException.wrap uses when no code is given.
 */
package app.error;

public enum DefaultErrorCode implements ErrorCode{
    GENERIC
}
