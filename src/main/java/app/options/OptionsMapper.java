package app.options;

import app.helpshift.RequestOptions;

import java.util.HashMap;

/**
 * The options a game gives for opening a support screen, as the map that the screen reads.
 */
public final class OptionsMapper {
    public static HashMap toMap(RequestOptions options) {
        HashMap map = new HashMap();
        if (options == null) {
            return map;
        }
        if (options.values != null) {
            map.putAll(options.values);
        }
        if (options.arrayValues != null) {
            map.putAll(options.arrayValues);
        }
        map.put("number", options.number);
        map.put("firstOption", options.firstOption);
        map.put("secondOption", options.secondOption);
        map.put("thirdOption", options.thirdOption);
        map.put("choice", options.choice);
        return map;
    }
}
