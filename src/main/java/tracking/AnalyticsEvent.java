package tracking;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/** One analytics event: its type, its data (a map, or null) and when it happened, in seconds. */
public final class AnalyticsEvent implements Serializable {
    public final int type;
    public final Object data;
    public final String timestamp;

    public AnalyticsEvent(int type, Object data, String timestamp) {
        this.type = type;
        this.data = data;
        this.timestamp = timestamp;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("t", type);
        json.put("ts", timestamp);
        if (data instanceof Map) {
            json.put("d", new JSONObject((Map) data));
        }
        return json;
    }
}
