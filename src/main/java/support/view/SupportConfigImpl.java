package support.view;

import java.util.Arrays;
import java.util.List;

/**
 * The support SDK's databases by kind: 0 keeps the ETag and last fetch of each fetched URL, 1 the
 * users and the profiles carried over from the legacy store.
 */
public class SupportConfigImpl implements SupportSettings {
    public final int kind;

    public SupportConfigImpl(int kind) {
        this.kind = kind;
    }

    @Override
    public String databaseName() {
        return kind == 0 ? "support_url_metadata.db" : "support_users.db";
    }

    @Override
    public int databaseVersion() {
        return 1;
    }

    @Override
    public List<String> createStatements() {
        if (kind == 0) {
            return Arrays.asList("CREATE TABLE hs_url_metadata_table(url TEXT PRIMARY KEY, etag TEXT,"
                    + " last_fetch_ts INTEGER, is_last_fetch_success INTEGER)");
        }
        return Arrays.asList(
                "CREATE TABLE user_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT, name TEXT,"
                        + " email TEXT, deviceid TEXT, auth_token TEXT, active INTEGER, anonymous INTEGER,"
                        + " issue_exists INTEGER, push_token_synced INTEGER, initial_state_synced INTEGER)",
                "CREATE TABLE legacy_profile_table(identifier TEXT PRIMARY KEY, email TEXT, name TEXT,"
                        + " serverid TEXT, migration_state INTEGER)");
    }
}
