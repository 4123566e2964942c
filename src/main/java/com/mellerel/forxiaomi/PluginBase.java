package com.mellerel.forxiaomi;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {

	/**
	 * 将用户数据封装成 json
	 * 
	 * @param uid
	 *            用户 id
	 * @param session
	 *            用户 session
	 * @return 包含 session 与 uid 的 json 对象
	 */
	public static final JSONObject loginParam(String uid, String session) {

		JSONObject loginparam = new JSONObject();
		try {
			// Null becomes an empty string, so both keys are always present in the JSON.
			loginparam.put("session", session == null ? "" : session);
			loginparam.put("uid", uid == null ? "" : uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginparam;

	}

}
