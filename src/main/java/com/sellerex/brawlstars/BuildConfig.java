package com.sellerex.brawlstars;

import java.util.ArrayList;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int UNBOTIFY_LABEL = 0;
  public static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

  public static final String APPLICATION_ID = "com.example.game.partner";

  public static final String APPCENTER_APPSECRET = "YOUR_APPCENTER_APP_SECRET";

  public static final String FLAVOR = "partner";

  public static final String ADJUST_ENVIRONMENT = "sandbox";

  public static final String SERVER_ENVIRONMENT = "unknown";

  public static final String VERSION_NAME = "32.141";

  public static final ArrayList<String> EnabledFeatures = new FeatureList();

  public static final int VERSION_CODE = 143;
}
