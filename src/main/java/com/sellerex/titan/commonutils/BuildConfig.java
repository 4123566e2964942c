package com.sellerex.titan.commonutils;

import commonutils.CommonUtilsHolder;

public final class BuildConfig {
    static {
        new CommonUtilsHolder();
    }
}
