package com.sellerex.id;

/**
 * The SupercellId configuration that the native side holds.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class IdConfiguration {
}
