/*
 * Parses a JSON object string into a String-keyed map using the shared Gson instance and
 * MapTypeToken. It returns null when parsing throws or gson is null.
 */
package app.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

public final class JsonUtil {
    public static Gson gson = new Gson();

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> Map<String, T> parseMap(String json) {
        Map objMap = null;
        try {
            if (gson != null) {
                Type type = new MapTypeToken().getType();
                objMap = gson.fromJson(json, type);
            }
        } catch (Exception ex) {
        }
        return objMap;
    }
}
