package support;

/**
 * What a store opens: its database file, the schema version and the statements that create its
 * tables.
 */
public interface SupportConfig extends config.SupportConfig {
}
