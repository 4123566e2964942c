/*
 * Looks up SDK entries in the map returned by getMaps, where each key is an id and each value is a
 * map of that SDK's attributes. Each lookup scans the entries in order and stops at the first
 * whose "jar_name" or "sdk_type" attribute equals the argument.
 */
package com.mellerel.bcore.platform.internal;

import android.text.TextUtils;

import com.mellerel.bcore.platform.internal.data.IData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Platform协议的配置数据类
 */
public class PlatformConfig extends IData {

    PlatformConfig() {

    }

    public static PlatformConfig getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Returns the attribute map of the first entry whose "jar_name" matches; an empty name or no
     * match gives a new empty map, never null.
     */
    public Map<String, String> getMapByName(String paramString)
    {
        HashMap map = new HashMap();
        if (TextUtils.isEmpty(paramString)) {
            return map;
        }

        Iterator localIterator = getMaps().entrySet().iterator();
        while (true) {

            Map.Entry localEntry;
            do {
                if (!localIterator.hasNext()) {
                    return map;
                }
                localEntry = (Map.Entry) localIterator.next();
            } while (!paramString.equals(((Map) localEntry.getValue()).get("jar_name")));

            return (Map) localEntry.getValue();
        }
    }

    /**
     * Same scan as getMapByName, but matching "sdk_type".
     */
    public Map<String, String> getMapBySdkType(String paramString)
    {
        HashMap map = new HashMap();
        if (TextUtils.isEmpty(paramString)) {
            return map;
        }

        Iterator it = getMaps().entrySet().iterator();
        while (true) {

            Map.Entry localEntry;
            do {
                if (!it.hasNext()) {
                    return map;
                }
                localEntry = (Map.Entry) it.next();
            } while (!paramString.equals(((Map) localEntry.getValue()).get("sdk_type")));

            return (Map) localEntry.getValue();
        }
    }

    /**
     * Returns the key instead of the value: if getMaps held "12" mapped to a map with jar_name
     * "x", then getSdkIdByName("x") would give "12". An empty name or no match gives null.
     */
    public String getSdkIdByName(String paramString)
    {
        if (TextUtils.isEmpty(paramString)) {
            return null;
        }

        Iterator localIterator = getMaps().entrySet().iterator();
        while (true) {

            Map.Entry localEntry;
            do {
                if (!localIterator.hasNext()) {
                    return null;
                }
                localEntry = (Map.Entry) localIterator.next();
            } while (!paramString.equals(((Map) localEntry.getValue()).get("jar_name")));

            return (String) localEntry.getKey();
        }
    }

    private static class InstanceImpl {
        private final static PlatformConfig mInstance = new PlatformConfig();
    }
}
