/*
 * A string list that starts out holding two fixed feature names; BuildConfig.EnabledFeatures is
 * one instance.
 */
package com.sellerex.brawlstars;

import java.util.ArrayList;

public final class FeatureList extends ArrayList<String> {

   public FeatureList() {
      super();
    this.add("Unbotify");
    this.add("SentryCrashes");
   }
}
