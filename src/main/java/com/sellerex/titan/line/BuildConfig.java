package com.sellerex.titan.line;

import app.build.config.ModuleNames;

public final class BuildConfig {
    static {
        new ModuleNames();
    }
}
