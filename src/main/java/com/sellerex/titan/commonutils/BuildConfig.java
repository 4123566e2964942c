package com.sellerex.titan.commonutils;

import app.build.config.ModuleNames;

public final class BuildConfig {
    static {
        new ModuleNames();
    }
}
