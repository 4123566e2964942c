/*
 * Connects the framework's BasePlugin calls to the MiCommplatform SDK through a lazily created
 * single instance. applicationOnCreate reads this plugin's config map and initializes the SDK.
 * init stores the Activity and, two seconds later, registers it with the SDK and reports the init
 * and version-check results. Login, pay and exit all use the stored Activity. A successful login
 * stores uid and session, which callOtherFunction later sends to the server. Pay first obtains an
 * order id through PluginTools and only then starts the SDK payment.
 */
package com.mellerel.forxiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.su.platform.utils.BasePlugin;
import com.elvano.su.platform.utils.BaseTools;
import com.elvano.su.platform.utils.PluginTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiMellerelImpl extends BasePlugin implements
		OnLoginProcessListener {

	/**
	 * These static fields are filled by the private constructor, so they are set once
	 * getInstance() has run.
	 */
	private static CallBackListenerManager callBack = null;
	private static SdkConfig sdkConfig = null;
	private static XiaomiMellerelImpl mImpl = null;

	private Activity mAct;

	private String jarName = "com.mellerel.forxiaomi.XiaomiMellerelImpl";
	private String TAG = "XiaomiMellerelImpl";
	/**
	 * These stay empty until a login succeeds, so a checkReal request made earlier sends empty
	 * values.
	 */
	private String session = "";
	private String uid = "";

	private XiaomiMellerelImpl() {
		callBack = CallBackListenerManager.getInstance();
		sdkConfig = SdkConfig.getInstance();
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static XiaomiMellerelImpl getInstance() {
		if (mImpl == null) {
			mImpl = new XiaomiMellerelImpl();
		}
		return mImpl;
	}

	@Override
	public void applicationOnCreate(Context context) {
		super.applicationOnCreate(context);

		MelleRelLog.d(TAG, "applicationOnCreate===");

		// All four values come from the config map keyed by jarName. An orientation of "1" selects
		// vertical and any other value selects horizontal. A gametype of "online" selects online,
		// and anything else, including a missing key (null), selects offline.
		String orientation = (String) sdkConfig.getMapByName(jarName).get(
				"orientation");
		String appId = (String) sdkConfig.getMapByName(jarName).get("appid");
		String appKey = (String) sdkConfig.getMapByName(jarName).get("appkey");
		String isonline = (String) sdkConfig.getMapByName(jarName).get("gametype");

		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		appInfo.setAppType(
				"online".equals(isonline) ? MiAppType.online
						: MiAppType.offline);

		appInfo.setOrientation("1".equals(orientation) ? ScreenOrientation.vertical
				: ScreenOrientation.horizontal);

		// 通过调用该接口完成初始化SDK设置
		MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {

			@Override
			public void finishInitProcess(List<String> list, int code) {
				BCoreLog.d("finishInitProcess===");
			}

			@Override
			public void onMiSplashEnd() {
				BCoreLog.d("onMiSplashEnd");

			}
		});
	}

	@Override
	public void init(Activity act) {
		this.mAct = act;
		// The Handler uses the Activity's main looper, so the runnable runs on the UI thread 2000
		// ms later. The init result is reported only then, followed by checkVersion().
		Handler mHandler = new Handler(mAct.getMainLooper());
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 配置MainActivity的生命周期
				MiCommplatform.getInstance().onMainActivityCreate(mAct);
				callBack.callPlatformInitResult(
						"init success", 1);
				checkVersion();
			}
		}, 2000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MiCommplatform.getInstance().onMainActivityDestory();
	}

	@Override
	public void checkVersion() {
		MelleRelLog.d(TAG, "checkVersion");
		// Reports a fixed result without asking the SDK.
		callBack.callCheckVersionResult("",
				1,
				102);
	}

	@Override
	public void loginMode2(GameData gameData) {
		// Passing this routes the SDK's answer to finishLoginProcess. It uses mAct, so init or
		// setActivity must have run first.
		MiCommplatform.getInstance().miLogin(mAct, this);
	}
	
	@Override
	public void finishLoginProcess(int code, MiAccountInfo accountInfo) {

		// On success, no login result is sent directly; PluginTools.loginVerify receives the uid
		// and a JSON object with session and uid. Failures report "code|name", so -12 becomes
		// "-12|MI_XIAOMI_GAMECENTER_ERROR_CANCEL" with -10105. -104 reports a logout instead. Any
		// other code falls to default, where String.valueOf prints "null" if accountInfo is null.
		switch (code) {
		case 0:// 登录成功
			uid = accountInfo.getUid() + "";
			session = accountInfo.getSessionId();
			JSONObject data = PluginBase.loginParam(uid, session);
			PluginTools.loginVerify(uid + "", data);
			break;
		case -12:// 登录取消
			callBack.callLoginResult(
					code + "|" + "MI_XIAOMI_GAMECENTER_ERROR_CANCEL",
					-10105);
			break;
		case -102:// 登录失败
			callBack.callLoginResult(
					code + "|" + "MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL",
					-10104);
			break;
		case -18006:// 操作正在执行
			callBack.callLoginResult(
					code + "|" + "MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED",
					-10102);
			break;

		case -104:// 通知登出
			callBack.callLogoutResult("",
					1,
					109);
			break;

		default:
			callBack.callLoginResult("default error code:" + code + "|msg:"
					+ String.valueOf(accountInfo), -10104);
			break;
		}

	}

	@Override
	public int getLogoutType() {
		// A fixed value, unrelated to any SDK state.
		return 113;
	}

	@Override
	public void logout(GameData gameData) {
		// Reports a logout result without calling the SDK.
		MelleRelLog.d(TAG, "logout");
		callBack.callLogoutResult("",
				1,
				109);
	}

	@Override
	public void pay(final int amount, String productId, String productName,
			String productDesc, String pointRate, String pointName,
			String orderTitle, String comment, int perChase,
			final GameData gameData) {
		MelleRelLog.d(TAG, "pay begin");

		// Payment takes two steps: PluginTools requests an order id under jarName, and localPay
		// runs only from the success callback, using that id. No failure callback is supplied
		// here.
		PluginTools.getOrderId(this.jarName, amount, perChase, productId,
				productName, comment, gameData, new BaseTools.IOrderIdSuccessCallBack() {

					@Override
					public void onSuccess(String proid, final String gOrderId) {
						localPay(amount, gameData, gOrderId);
					}
				});
	}

	private void localPay(final int amount, final GameData gameData,
			final String gOrderId) {

		// The framework's order id becomes the CP order id, and the amount is passed unchanged.
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(gOrderId);
		miBuyInfo.setCpUserInfo("无");
		miBuyInfo.setAmount(amount);

		Bundle mBundle = new Bundle();

		// Role details come from gameData, with "0" as the default for balance and vip and "" for
		// party name. Note that the party name is read under the lowercase key "partyname".
		mBundle.putString("balance",gameData.getData("balance", "0"));
		mBundle.putString("vip",gameData.getData("vip", "0"));
		mBundle.putString("lv",gameData.getRoleLevel());
		mBundle.putString("partyName",gameData.getData("partyname", ""));
		mBundle.putString("roleName",gameData.getRoleName());
		mBundle.putString("roleId",gameData.getRoleId());
		mBundle.putString("serverName",gameData.getServerName());
		miBuyInfo.setExtraInfo(mBundle); // 设置用户信息
		try {
			MiCommplatform.getInstance().miUniPay(mAct, miBuyInfo,
					new OnPayProcessListener() {

						@Override
						public void finishPayProcess(int code) {
							String mess = "";
							int resultcode = 0;
							// Each SDK code maps to a message and result code, sent as
							// "code|mess". For example, -18004 gives
							// "-18004|MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL" with -10206. Both
							// -18003 and -18006 map to -10204, and any unlisted code maps to
							// -10201.
							switch (code) {
							case 0:
								mess = "MI_XIAOMI_GAMECENTER_SUCCESS";
								resultcode = 1;
								break;
							case -18004:
								mess = "MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL";
								resultcode = -10206;
								break;
							case -18003:
								mess = "MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE";
								resultcode = -10204;
								break;
							case -18006:
								mess = "MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED";
								resultcode = -10204;
								break;
							default:
								mess = "on null default";
								resultcode = -10201;
								break;
							}
							callBack.callPayResult(code + "|" + mess,
									resultcode);
						}
					});
		} catch (Exception e) {
			// An exception thrown while starting the payment is reported as -10202 with its
			// message.
			callBack.callPayResult("xiaomi pay exception:"
					+ (e == null ? "null" : e.getMessage()),
					-10202);
			e.printStackTrace();
		}

	}

	@Override
	public void exit(GameData gameData) {
		MelleRelLog.d(TAG, "exit");
		MiCommplatform.getInstance().miAppExit(mAct, new OnExitListner() {

			@Override
			public void onExit(int code) {
				// Only code 10001 produces an exit result; any other code reports nothing.
				if (code == 10001) {
					callBack.callExitGameResult("",
							103);
				}
			}
		});
	}

	@Override
	public void setActivity(Activity activity) {
		MelleRelLog.d(TAG, "setActivity");
		// Replaces the Activity that later login, pay and exit calls use.
		this.mAct = activity;
	}

	// ////////////////////////////////////其他接口////////////////////////////////////
	private Map<String, String> assembleOtherPlatformData() {
		// Builds JSON with session, uid and other_type, then Base64-encodes it into "params" next
		// to osdk_conf_id. If an exception occurs, the map is returned with whatever entries were
		// added before it.
		JSONObject loginparam = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		try {
			loginparam.put("session", session);
			loginparam.put("uid", uid);
			loginparam.put("other_type", "identity");

			params.put("osdk_conf_id",
					PlatformConfig.getInstance().getData("osdk_conf_id", ""));
			params.put("params",
					StringUtil.toBase64fromString(loginparam.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * 其他接口，统一回调方法
	 */
	@Override
	public void callOtherFunction(final String functionName,
			final String functionParam) {
		// Only "checkReal" is handled; any other name returns without any result callback.
		if (functionName.equals("checkReal")) {// 查询用户实名认证信息

			Map<String, String> params = assembleOtherPlatformData();
			PluginTools.getOtherInfo(params, new BaseTools.IOtherJsonCallBack() {
				@Override
				public void onCallBack(int state, String postResult) {
					// When state is 1, the server reply is parsed and "flag" is set to true. If
					// the reply is not JSON, only {"flag":true} is sent. Any other state sends
					// {"flag":false}, and the state is passed through unchanged in every case.
					if (state == 1) {
						MelleRelLog.d(TAG, "onCallBack ok");
						try {
							JSONObject temp = new JSONObject(postResult);
							temp.put("flag", true);
							callBack.callOtherFunctionResult(functionName,
									temp.toString(), state);
						} catch (JSONException e) {
							callBack.callOtherFunctionResult(functionName,
									"{\"flag\":true}", state);
							e.printStackTrace();
						}

					} else {
						MelleRelLog.d(TAG, "onCallBack faild");
						String params = "{\"flag\":false}";
						callBack.callOtherFunctionResult(functionName,
								params, state);
					}
				}
			});
			
		}
	}
}
