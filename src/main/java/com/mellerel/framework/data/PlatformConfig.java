/*
 * Looks up configuration strings through one shared instance, held in a nested holder class.
 * getData asks SdkConfig first; an empty result, or one equal to def, sends the key to
 * ConfigHandler in a one-entry map, and def is returned if that is empty as well.
 */
package com.mellerel.framework.data;

import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台配置数据
 */
public class PlatformConfig {

	PlatformConfig() {
	}

	/**
	 * 获取配置数据的方法
	 */
	public String getData(String key, String def) {
		String value = SdkConfig.getInstance().getData(key, def);
		BCoreLog.d("getData: " + key + ", " + value);
		// A value that equals def counts as a miss, so a key stored as its default still goes to
		// ConfigHandler.
		if (TextUtils.isEmpty(value) || value.equals(def)) {
			// 如果SdkConfig没有获取到，就去ConfigHandler中读
			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put("key", key);
			value = ConfigHandler.getInstance().getValue(parameter);
			BCoreLog.d("ConfigHandler: " + key + ", " + value);
			if (TextUtils.isEmpty(value)) {
				value = def;
			}
		}
		return value;
	}

	public static PlatformConfig getInstance() {
		return InstanceImpl.mInstance;
	}

	/**
	 * 内部实例化实现
	 * 
	 * <p>
	 * 使用内部类实现产品类通用单例模式
	 * </p>
	 * 
	 */
	private static class InstanceImpl {

		/** 实例化 */
		static PlatformConfig mInstance = new PlatformConfig();
	}

}
