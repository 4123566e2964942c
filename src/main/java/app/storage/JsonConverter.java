/*
 * Serializes custom issue fields into one JSON object keyed by each field's key, rethrowing
 * JSONException as a generic AppException.
 */
package app.storage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.AppException;
import app.error.CommonErrorCode;
import issuefields.CustomIssueField;

/** Writes the custom issue fields as the server reads them: {key: {"type", "value": [..]}}. */
public final class JsonConverter {
    public final JSONObject toJson(List<CustomIssueField> fields) {
        try {
            JSONObject json = new JSONObject();
            for (CustomIssueField field : fields) {
                JSONObject entry = new JSONObject();
                entry.put("type", field.type);
                entry.put("value", new JSONArray(field.values));
                // Fields that share a key overwrite one another, so the last in the list wins. For
                // example, two fields keyed "os" leave only the second.
                json.put(field.key, entry);
            }
            return json;
        } catch (JSONException e) {
            throw AppException.wrap(e, CommonErrorCode.GENERIC, "Exception while writing custom issue fields");
        }
    }
}
