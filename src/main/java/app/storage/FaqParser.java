/*
 * Turns the server's FAQ JSON into FaqData, from either raw text or an already parsed object. The
 * text form rethrows JSON errors as an AppException of the generic type.
 */
package app.storage;

import app.error.AppException;
import app.faq.FaqData;
import errors.ExceptionType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the server's FAQ JSON. */
public final class FaqParser {
    public static FaqData parseFaq(String body) {
        try {
            return parseFaq(new JSONObject(body));
        } catch (JSONException e) {
            throw AppException.wrap(e, ExceptionType.GENERIC, "Exception while parsing FAQ");
        }
    }

    public static FaqData parseFaq(JSONObject faq) throws JSONException {
        // The id, publish_id and title keys are required and throw when absent. language falls
        // back to "en", the other text fields to empty, and is_rtl to false.
        return new FaqData(faq.getString("id"), faq.getString("publish_id"), faq.optString("language", "en"),
                faq.optString("section_id"), faq.getString("title"), faq.optString("body"), faq.optBoolean("is_rtl"),
                strings(faq.optJSONArray("tags")), strings(faq.optJSONArray("category_tags")));
    }

    public static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array, as from a missing tags key, yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
