package app.support;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Report entry holding a configuration map. */
public final class ConfigEntry implements ReportEntry {
    public String description = "Config";
    public Map config;

    /**
     * Constructor
     *
     * @param config - config map
     */
    public ConfigEntry(HashMap<String, Object> config) {
        this.config = config;
    }

    /**
     * Returns the contents of the report entry in a debug message string
     */
    @Override
    public final String describe() {
        if (config == null) {
            // A null map is printed as "Config : null".
            return description + " : " + config;
        }
        // describe gives JSON text, whereas toJson stores the map's toString, so the two formats
        // differ.
        JSONObject obj = new JSONObject(config);
        return description + " : " + obj.toString();
    }

    /**
     * Returns a JSON object for key/value pair
     */
    @Override
    public final JSONObject toJson() {
        JSONObject mainJson = new JSONObject();
        try {
            // The map is stored as one string value, not a nested object; a null map becomes "".
            mainJson.put(description, config == null ? "" : config.toString());
        } catch (JSONException e) {
            return mainJson;
        }
        return mainJson;
    }
}
