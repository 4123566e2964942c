package support;

import java.util.List;

/**
 * What a store opens: its database file, the schema version and the statements that create its
 * tables.
 */
public interface SupportConfig {
    String databaseName();

    int databaseVersion();

    List<String> createStatements();
}
