package config;

/**
 * Which database a store opens: its file name, version and tables.
 */
public interface SupportConfig {
    String databaseName();

    int version();

    String[] createStatements();

    String[] tableNames();
}
