package com.sellerex.brawlstars;

import java.util.ArrayList;

/**
 * Entries are fixed at construction, and BuildConfig exposes one shared instance.
 */
final class FeatureList extends ArrayList<String> {

   FeatureList() {
      super();
    this.add("Unbotify");
    this.add("SentryCrashes");
   }
}
