/*
 * A BaseTask with a fixed cache key that builds a g_2 from a JSON token object in fromJson.
 */
package app.download2;

import com.linecorp.linesdk.a.g_2;

import org.json.JSONException;
import org.json.JSONObject;

import app.core2.BaseTask;
import app.host.TaskHost;

public final class TokenCacheTask extends BaseTask {
    public TokenCacheTask() {
        super(6);
    }

    public TokenCacheTask(TaskHost host) {
        super(host);
    }

    /**
     * Any token_type other than exactly "Bearer" throws JSONException, as does a missing
     * token_type, access_token or expires_in. expires_in is multiplied by 1000, so 3600 becomes
     * 3600000, and refresh_token is read with optString so it may be absent.
     */
    @Override
    public Object fromJson(JSONObject json) throws JSONException {
        String tokenType = json.getString("token_type");
        if (!"Bearer".equals(tokenType)) {
            throw new JSONException("Illegal token type. token_type=" + tokenType);
        } else {
            return new g_2(json.getString("access_token"), json.getLong("expires_in") * 1000L, json.optString("refresh_token"));
        }
    }

    @Override
    public String getCacheKey() {
        return "hs-cached-downloads";
    }
}
