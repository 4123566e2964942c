/*
 * Fetches the device id through YZIDFactory, saves it in shared preferences under elvano_id and
 * passes it to the caller; getYZIDFromSp reads that saved value without fetching.
 */
package com.elvano.analysis.yzid;

import android.content.Context;

import com.elvano.analysis.yzid.callback.OnYZIDCallback;

public class YZIDManager {
    public static YZIDManager instance;

    public static YZIDManager getInstance() {
        if (instance == null) {
            instance = new YZIDManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The empty callback means init only fetches and saves the id.
        getYZID(context, new OnYZIDCallback() {
            @Override
            public void callback(String json) {

            }
        });
    }


    public void getYZID(final Context context, final OnYZIDCallback onYZIDCallback) {
        YZIDFactory.getInstance().getYZID(context, new OnYZIDCallback() {
            @Override
            public void callback(String json) {
                YZIDSyncResource resource = new YZIDSyncResource(json);
                // The factory's JSON is parsed by YZIDSyncResource; if elvano_id is missing or the
                // JSON cannot be parsed the id is "-1", nothing is saved and the caller's callback
                // never runs.
                if (resource.isComplete()) {
                    String elvano_id = resource.getElvano_id();
                    YZIDSharedPreferences.saveString(context, "elvano_id", elvano_id);
                    if (onYZIDCallback != null) {
                        // The caller receives the bare id string, not the JSON.
                        onYZIDCallback.callback(elvano_id);
                    }
                }
            }
        });

    }

    /**
     * 从sp中获取youzu_id，没有时返回空串
     */
    public String getYZIDFromSp(Context context) {
        return YZIDSharedPreferences.getString(context, "elvano_id", "");
    }
}
