/*
 * Keeps one shared map of string settings built from a JSON payload: init copies the "extr" object
 * of each "sdk_list" entry into the map, and getValue later looks a setting up by the "key" entry
 * of its argument map. A later list entry overwrites an earlier setting of the same name, and the
 * map is never cleared, so repeated init calls add to it.
 */
package com.elvano.bcore.module.elvano;

import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ElvanoHandler {


    private Map<String, String> mYzConfig = new HashMap<String, String>();

    private static final class InstanceImpl {

        private static final ElvanoHandler mInstance = new ElvanoHandler();

    }

    public static final ElvanoHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    ElvanoHandler() {
    }

    /**
     * Returns true for any non-empty text, even when "sdk_list" is missing or empty; false only
     * for null or empty input.
     */
    public boolean init(String data) {
        if(!TextUtils.isEmpty(data)) {
            JSONObject jsonData = JsonUtils.parseObject(data);
            JSONArray sdkList = jsonData.getJSONArray("sdk_list");
            if (sdkList != null && !sdkList.isEmpty()) {
                for(Object sdk : sdkList) {
                    if(!(sdk instanceof JSONObject)) {
                        continue;
                    }
                    JSONObject info = JsonUtils.parseObject(sdk.toString());
                    mYzConfig.putAll(StringUtil.jsonToMap(info.getJSONObject("extr")));
                }
            }
            return true;
        }
        return false;
    }

    public String getValue(Map<String, Object> params) {
        if (params == null || params.get("key") == null) {
            return null;
        }
        return mYzConfig.get(params.get("key"));
    }

}
