/*
 * Looks up the products for a scheme by POSTing the scheme id and its MD5 signature to the
 * configured other-URLs, rewritten to the product endpoint, then hands the JSON reply to the
 * caller's callback.
 */
package com.elvano.su.platform.utils;

import com.mellerel.framework.IHttpRequestJsonCallBack;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelHttpApi.MelleRelHttpMethod;
import com.mellerel.framework.MelleRelUrlManager;
import com.elvano.android.framework.CryptUtils;
import com.elvano.bcore.base.BCoreLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestUtils {
	/**
	 * Receives the JSON reply of the product lookup, as the HTTP layer delivers it.
	 */
	public interface IProductCallback {
		void onFinish(JSONObject jbject);
	}

	public static void getProductId(String schemeId,
			final IProductCallback callback) {
		BCoreLog.i("getProductId-" + schemeId);
		String[] url = MelleRelUrlManager.getInstance().getOtherUrls();

		for (int i = 0; i < url.length; i++) {
			// Every "Other" in each URL is replaced, so a base ending in /Other becomes
			// /Api/getProductsByScheme.
			url[i] = url[i].replace("Other", "Api/getProductsByScheme");
		}

		// Form fields sent as the POST body.
		Map<String, String> struct = new HashMap<String, String>();

		struct.put("scheme_id", schemeId);
		// Request signature: MD5 of the scheme id followed by the shared salt
		struct.put("sign", CryptUtils.getMD5(schemeId + "YOUR_SIGN_SALT"));

		MelleRelHttpApi api = new MelleRelHttpApi();
		api.send(MelleRelHttpMethod.POST, url, struct,
				new IHttpRequestJsonCallBack() {

					@Override
					public void callBack(final JSONObject result) {
						// Passes the reply on unchanged, with no parsing or status check here.
						callback.onFinish(result);
					}
				});
	}
}
