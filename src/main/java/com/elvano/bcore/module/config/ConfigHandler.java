/*
 * Loads the SDK configuration from two files read through AppUtils and serves key lookups from the
 * merged result. initConfigFile fills mBaseInfo from "bcore_config.json", then walks
 * "bcore_module_config.json": objects carrying a "module_name" are returned as modules, every
 * other entry is copied as text into mBaseInfo, and finally the "sp_version" content is handed to
 * ConfigVersion. attachBaseContext can merge extra key/value pairs from an "sdk_list" array into
 * the same map, and getConfigInfo, getGameId and getValue read from it, falling back to defaults
 * before it is loaded.
 */
package com.elvano.bcore.module.config;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ConfigHandler {

    private String gameId;

    private String opId;

    /**
     * Null until the base file parses; its non-null state is what marks initConfigFile as already
     * run.
     */
    private Map<String, String> mBaseInfo;

    public Map<String, JSONObject> initConfigFile(Context context) {
        BCoreLog.d("read file start");
        Map<String, JSONObject> moduleList = new HashMap<>(); //最终扫描的模块列表

        // A repeat call returns an empty module map, not the modules found before, so only the
        // first successful result lists modules.
        if (mBaseInfo != null) {
            BCoreLog.d("init file success"); //已完成初始化
            return moduleList;
        }

        String jsonFileContentForBase = AppUtils.readFileToString(context, "bcore_config.json"); //1、读取配置文件
        if (TextUtils.isEmpty(jsonFileContentForBase)) {
            BCoreLog.e("init config file failed, file is empty, please check file bcore_config.json"); //出错了，文件空或没有
            return moduleList;
        }

        // mBaseInfo is set here even if later steps fail, so a failed module read is not retried
        // by a later call.
        mBaseInfo = JsonUtils.parseObject(jsonFileContentForBase, HashMap.class);
        BCoreLog.v("baseInfo: " + mBaseInfo);

        if (mBaseInfo == null || mBaseInfo.isEmpty()) {
            BCoreLog.e("init config file failed, convert wrong, please check file bcore_config.json"); //转换错误
            BCoreLog.e("file content: " + jsonFileContentForBase); //文件内容
            return moduleList;
        }

        BCoreLog.d("read config file end");
        String jsonFileContentForModule = AppUtils.readFileToString(context, "bcore_module_config.json"); //2、读取模块配置文件
        if (TextUtils.isEmpty(jsonFileContentForModule)) {
            BCoreLog.e("init module config file failed, file is empty, please check file bcore_module_config.json"); //出错了，文件空或没有
            return moduleList;
        }

        // opId is read once from yz_sdk.sdk_list[0].extr.opid; a missing level or a parse error
        // sets it to "0".
        if (TextUtils.isEmpty(opId)) {
            try {
                org.json.JSONObject yz_sdk = new org.json.JSONObject(jsonFileContentForModule).getJSONObject("yz_sdk");
                org.json.JSONArray sdk_list = yz_sdk.getJSONArray("sdk_list");
                org.json.JSONObject json = sdk_list.getJSONObject(0);
                org.json.JSONObject extr = json.getJSONObject("extr");
                opId = extr.getString("opid");
            } catch (Exception e) {
                e.printStackTrace();
                opId = "0";
            }
        }
        JSONObject moduleInfos = JsonUtils.parseObject(jsonFileContentForModule); //2、对读取到的文件内容进行解析
        BCoreLog.v("modulesInfo: " + moduleInfos);

        if (moduleInfos == null || moduleInfos.isEmpty()) {
            BCoreLog.e("init module config file failed, convert wrong, please check file bcore_module_config.json"); //转换错误
            BCoreLog.e("file content: " + jsonFileContentForModule); //出错了，文件内容
            return moduleList;
        }


        for (Map.Entry<String, Object> config : moduleInfos.entrySet()) { //2、遍历解析出来的各个模块
            String key = config.getKey(); //模块名称或参数名
            Object value = config.getValue();
            BCoreLog.v("key: " + key + ", value: " + value); //模块名称或参数 ： 详情
            if (value == null) {
                BCoreLog.w("key: " + key + ", value is empty");
            } else {
                // Modules are keyed by their "module_name", so a repeated name keeps the last one;
                // other objects and scalars are stored as text and override same-named keys from
                // the base file.
                if (value instanceof JSONObject) { //是模块
                    JSONObject module = JsonUtils.parseObject(value.toString()); //详情转换成json对象
                    if (module.containsKey("module_name")) { //详情包含模块名称
                        String moduleName = module.getString("module_name"); //取出模块名称
                        BCoreLog.d("module: " + moduleName + " read success"); //模块名称读取成功
                        moduleList.put(moduleName, module); //模块名称+详情
                    } else {
                        BCoreLog.d("key: " + key + " read success"); //key 参数读取成功
                        mBaseInfo.put(key, value.toString()); //存入基础配置
                    }
                } else { //不是模块
                    BCoreLog.d("key: " + key + " read success"); //key 参数读取成功
                    mBaseInfo.put(key, value.toString()); //存入基础配置
                }
            }
        }

        // With no modules found, the version file is not read and ConfigVersion keeps its empty
        // values.
        if (moduleList.isEmpty()) {
            BCoreLog.e("init module config file failed, no module, please check file bcore_module_config.json"); //无模块
            return moduleList;
        }
        BCoreLog.d("init module config file end");
        BCoreLog.d("module count " + moduleList.size()); //总模块数量

        ConfigVersion.getInstance().init(AppUtils.readFileToString(context, "sp_version"));
        BCoreLog.d("init config file end");
        return moduleList;
    }

    public static final ConfigHandler getInstance() {
        return  ConfigHandler.InstanceImpl.mInstance;
    }

    ConfigHandler() {
    }

    private static class InstanceImpl {
        protected static ConfigHandler mInstance = new ConfigHandler();
    }

    /**
     * Each object in "sdk_list" is flattened by StringUtil.jsonToMap and merged over existing
     * keys, so mBaseInfo must already have been filled by initConfigFile.
     */
    public void attachBaseContext(String baseInfo) {
        if (TextUtils.isEmpty(baseInfo)) {
            return;
        }
        JSONObject baseObject = JsonUtils.parseObject(baseInfo);
        JSONArray array = baseObject.getJSONArray("sdk_list");
        if (array == null || array.isEmpty()) {
            BCoreLog.w("config module content is empty,");
        } else {
            for (Object entry : array) {
                if (entry != null && entry instanceof JSONObject) {
                    mBaseInfo.putAll(StringUtil.jsonToMap(JsonUtils.parseObject(entry.toString())));
                }
            }
        }
    }

    public String getConfigInfo(String key, String defaultValue) { //3、配置文件参数
        // An empty string counts as missing, so a key set to "" yields defaultValue.
        String value = mBaseInfo != null ? mBaseInfo.get(key) : null;
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public String getGameId() {
        // Only a non-empty id is cached; while "yz_game_id" is absent, each call reads the config
        // again and returns "".
        if (TextUtils.isEmpty(gameId)) {
            gameId = getConfigInfo("yz_game_id", "");
        }
        return gameId;
    }

    public String getOpId() {
        // Null until initConfigFile has read the module file.
        return opId;
    }

    public String getValue(Map<String, Object> map) {
        BCoreLog.d("getValue");
        // The lookup key is expected under "key" in the map; a key missing from the config returns
        // "" rather than null.
        if (map == null || map.get("key") == null) {
            BCoreLog.w("getValue failed, please put key");
            return null;
        }
        String key = StringUtil.toString(map.get("key"));
        String value = getConfigInfo(key, "");
        BCoreLog.d(key + "=" + value);
        return value;
    }

}
