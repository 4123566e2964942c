/*
 * Supplies the settings of a profile database: its name, schema version 3, one create statement,
 * the upgrade steps for older versions and one more table name.
 */
package com.helpshift.k.d;

import com.helpshift.k.a.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class b implements com.helpshift.k.a.b {

    /**
     * Each profile row needs a unique, non-null IDENTIFIER; profile_id must also be unique but may
     * be null.
     */
    private final String a = "CREATE TABLE profiles(_id INTEGER PRIMARY KEY AUTOINCREMENT, IDENTIFIER TEXT NOT NULL UNIQUE, profile_id TEXT UNIQUE, name TEXT, email TEXT, salt TEXT, uid TEXT, did TEXT, push_token_sync INTEGER );";

    // Database name
    @Override
    public final String e() {
        return "Helpshift_LProfileDB";
    }

    @Override
    public final String b() {
        // Read from com.helpshift.support.f.a_2.e() on every call, not cached.
        return com.helpshift.support.f.a_2.e();
    }

    // Schema version
    @Override
    public final int a() {
        return 3;
    }

    @Override
    public final List<String> c() {
        return Collections.singletonList(a);
    }

    // Migrations needed to bring a database of the given version up to date
    @Override
    public final List<d> a(int currentVersion) {
        // Steps are added oldest first, so version 1 gets a_2 then b, version 2 gets only b, and
        // version 3 or higher gets an empty list.
        List<d> migrations = new ArrayList<>();

        if (currentVersion < 2) {
            migrations.add(new com.helpshift.k.d.a.a_2());
        }

        if (currentVersion < 3) {
            migrations.add(new com.helpshift.k.d.a.b());
        }

        return migrations;
    }

    @Override
    public final List<String> d() {
        return Collections.singletonList("legacy_profile_table");
    }
}
