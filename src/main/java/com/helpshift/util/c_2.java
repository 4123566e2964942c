package com.helpshift.util;

/** The callback handed to a request that is sent again later. */
public interface c_2 {
}
