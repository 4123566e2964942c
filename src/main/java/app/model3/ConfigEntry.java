package app.model3;

/**
 * What is stored for a user's conversation history: whether older history can still be fetched.
 */
public final class ConfigEntry {
    public Boolean historySyncEnabled;
}
