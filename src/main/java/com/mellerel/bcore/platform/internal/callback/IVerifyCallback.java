package com.mellerel.bcore.platform.internal.callback;

/**
 * Hears the platform server's answer to PlatformHttp.loginVerify: the verified user id and nick,
 * or false with nulls when the server refused the login or answered nothing readable.
 */
public interface IVerifyCallback {
    void result(boolean success, String userId, String nick);
}
