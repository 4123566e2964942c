package com.helpshift.util;

/**
 * A value that can copy itself: a() returns an independent copy.
 */
public interface e_2 {
    Object a();
}
