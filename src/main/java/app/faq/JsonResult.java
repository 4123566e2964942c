/*
 * Holds an integer code together with a JSON array, exposed as a plain Object.
 */
package app.faq;

import org.json.JSONArray;

public final class JsonResult
{
    public final Object json;
    public final int code;

    public JsonResult(int code, JSONArray json)
    {
        this.json = json;
        this.code = code;
    }
}
