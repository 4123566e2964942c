/*
 * Thin facade over the internal PlatformConfig singleton; every method forwards its arguments and
 * returns the result unchanged, with no state of its own. Data lives in two layers. One is a
 * default key/value map, reached by the two-argument getData/setData and by getMap/setMap. The
 * other is a set of named maps, chosen by the extra map argument. The fully qualified name is
 * needed because this package has its own PlatformConfig class, which the simple name would
 * resolve to.
 */
package com.mellerel.framework.data;

import java.util.Map;

public class SdkConfig {
    private SdkConfig() {

    }

    public static SdkConfig getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 根据名字获取当前接入SDK的id
     *
     * @param name 名字
     * @return sdkId
     */
    public String getSdkIdByName(String name) {
        return com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().getSdkIdByName(name);
    }

    /**
     * 获取Map数据
     *
     * @param key map的key
     * @return map
     */
    public Map<String, String> getMapByName(String key) {
        return com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().getMapByName(key);
    }

    public final void setData(String key, String value) {
        com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().setData(key, value);
    }

    /**
     * This is the first lookup in the framework's PlatformConfig.getData, and its result there
     * decides whether ConfigHandler is consulted.
     */
    public final String getData(String key, String defaultValue) {
        return com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().getData(key, defaultValue);
    }

    public final Map<String, String> getMap() {
        return com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().getMap();
    }

    public final void setMap(Map<String, String> m) {
        com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().setMap(m);
    }

    /**
     * The first parameter names the map to write into; key and value go into that named map, not
     * the default one.
     */
    public final void setData(String map, String key, String value) {
        com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().setData(map, key, value);
    }

    public final String getData(String map, String key, String defaultValue) {
        return com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().getData(map, key, defaultValue);
    }

    public final Map<String, String> getMap(String map) {
        return com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().getMap(map);
    }

    /**
     * The order differs from setData here: the map contents come first and the map name last.
     */
    public final void setMap(Map<String, String> m, String map) {
        com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().setMap(m, map);
    }

    /**
     * Returns every named map, keyed by its name.
     */
    public final Map<String, Map<String, String>> getMaps() {
        return com.mellerel.bcore.platform.internal.PlatformConfig.getInstance().getMaps();
    }

    static class InstanceImpl {
        private static final SdkConfig mInstance = new SdkConfig();

        private InstanceImpl() {
        }
    }
}
