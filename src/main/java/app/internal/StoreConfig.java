/*
 * Describes one of two SQLite databases by kind: its file name, schema version, the statements
 * that create its tables and those tables' names. Kind 0 selects the url metadata database; any
 * other kind selects the users database.
 */
package app.internal;

import config.SupportConfig;

/**
 * Kind 0 is the url metadata database, kind 1 the users database (the active user, the legacy
 * profiles to migrate, redaction states and legacy analytics ids).
 */
public class StoreConfig implements SupportConfig {
    public final int kind;

    public StoreConfig(int kind) {
        this.kind = kind;
    }

    @Override
    public String databaseName() {
        return kind == 0 ? "__hs_url_metadata.db" : "__hs_users.db";
    }

    @Override
    public int version() {
        return 1;
    }

    @Override
    public String[] createStatements() {
        if (kind == 0) {
            // Each row keeps a url's etag, last fetch time and whether that fetch succeeded; url
            // is the primary key, so there is one row per url.
            return new String[]{"CREATE TABLE hs_url_metadata_table (url TEXT PRIMARY KEY, etag TEXT, last_fetch_ts INTEGER, is_last_fetch_success INTEGER)"};
        }
        return new String[]{
                "CREATE TABLE user_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT, name TEXT, email TEXT, deviceid TEXT,"
                        + " auth_token TEXT, active INTEGER, anonymous INTEGER, issue_exists INTEGER, push_token_synced INTEGER, initial_state_synced INTEGER)",
                "CREATE TABLE legacy_profile_table (identifier TEXT PRIMARY KEY, name TEXT, email TEXT, serverid TEXT, migration_state INTEGER)",
                "CREATE TABLE redaction_info_table (user_local_id INTEGER PRIMARY KEY, redaction_state INTEGER, redaction_type INTEGER)",
                "CREATE TABLE legacy_analytics_event_id_table (identifier TEXT PRIMARY KEY, analytics_event_id TEXT)"};
    }

    @Override
    public String[] tableNames() {
        // These names match the tables that createStatements makes, in the same order.
        return kind == 0 ? new String[]{"hs_url_metadata_table"}
                : new String[]{"user_table", "legacy_profile_table", "redaction_info_table", "legacy_analytics_event_id_table"};
    }
}
