package com.sellerex.id;

/**
 * A pending login that the native side keeps.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class IdLoginDetails {
}
