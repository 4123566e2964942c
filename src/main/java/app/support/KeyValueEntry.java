package app.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A generic key-value pair report entry
 */
public final class KeyValueEntry implements ReportEntry {
    public String key;
    public String value;

    /**
     * Constructor
     *
     * @param key   - key
     * @param value - value
     */
    public KeyValueEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns the contents of the report entry in a debug message string
     */
    @Override
    public final String describe() {
        // A null value prints as an empty string after the key.
        return key + " : " + (value == null ? "" : value);
    }

    /**
     * Returns a JSON object for key/value pair
     */
    @Override
    public final JSONObject toJson() {
        JSONObject mainJson = new JSONObject();
        try {
            // A null value is stored as "" so the key is always present; on JSONException the
            // empty object is returned.
            mainJson.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            return mainJson;
        }
        return mainJson;
    }
}
