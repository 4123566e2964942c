package com.sellerex.id;

/**
 * An account of the player's that the native side lists.
 * The native side builds it through JNI and reads it back; Java code only passes it on.
 */
public class IdAccount {
}
