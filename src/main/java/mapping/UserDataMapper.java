package mapping;

import app.helpshift.RequestOptions;

import java.util.HashMap;

/**
 * The game's options as the SDK's option map: its own values, the custom issue fields, when to
 * offer contact-us ("enableContactUs") and the FAQ tag filter ("withTagsMatching").
 */
public final class UserDataMapper {
    public static HashMap<String, Object> toMap(RequestOptions options) {
        HashMap<String, Object> map = new HashMap<>();
        if (options.values != null) {
            map.putAll(options.values);
        }
        if (options.arrayValues != null) {
            map.put("customIssueFields", new HashMap<>(options.arrayValues));
        }
        if (options.number != null) {
            map.put("enableContactUs", options.number);
        }
        if (options.choice != null) {
            map.put("withTagsMatching", options.choice);
        }
        return map;
    }
}
