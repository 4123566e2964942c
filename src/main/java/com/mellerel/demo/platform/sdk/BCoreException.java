package com.mellerel.demo.platform.sdk;

/**
 * Why a demo sandbox request failed: the server's message, or a network or format error.
 */
class BCoreException extends Exception {
    BCoreException(String message) {
        super(message);
    }
}
