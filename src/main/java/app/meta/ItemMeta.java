package app.meta;

/**
 * How far moving a legacy profile over got.
 */
public enum ItemMeta {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
