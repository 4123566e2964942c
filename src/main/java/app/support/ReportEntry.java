package app.support;

import org.json.JSONObject;

/**
 * Interface for an entry in a debug report
 */
public interface ReportEntry {
    // Returns the contents of the report entry in a debug message string
    String describe();
    // Returns the contents of the report entry as JSON
    JSONObject toJson();
}
