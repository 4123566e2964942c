package app.storage;

import java.util.List;

import org.json.JSONArray;

/** Ids as the analytics events carry them: a JSON array. */
public final class IdEncoder {
    public static String encode(List ids) {
        return new JSONArray(ids).toString();
    }
}
