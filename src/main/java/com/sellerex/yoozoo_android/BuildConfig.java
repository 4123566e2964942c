package com.sellerex.yoozoo_android;

import com.sellerex.brawlstars.FeatureList;

import java.util.ArrayList;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final ArrayList<String> EnabledFeatures = new FeatureList();
    public static final String FLAVOR = "yoozoo";
    public static final String LIBRARY_PACKAGE_NAME = "com.sellerex.yoozoo_android";
    public static final boolean CHINA_BUILD = true;
    public static final boolean DEBUG = false;

    public BuildConfig() {
        throw null;
    }
}
