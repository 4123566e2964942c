/*
 * Captures Map<String, Object> as a runtime type so that Gson can read it.
 */
package app.net;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class MapTypeToken extends TypeToken<Map<String, Object>> {
}
