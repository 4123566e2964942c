/*
 * Routes a game's platform calls to SDK implementations loaded at runtime from a JSON config.
 * attachBaseContext must run first: it reads each "sdk_list" entry, creates the class named by
 * jar_name and stores it in the login, pay or other-pay fields according to sdk_type. Until then
 * every implementation field is null. The public methods then forward each call to the login
 * implementation, and to the pay implementation only when that pay SDK's entry in mPayFuncList
 * maps the call's flag key to 1. Several user-triggered calls are throttled by per-method
 * timestamps, and most calls also report a stats event.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mellerel.bcore.platform.internal.PlatformConfig;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.api.pay.PayApi;
import com.mellerel.bcore.platform.internal.common.other.PlatformClass;
import com.mellerel.bcore.platform.internal.common.tools.PlatformUtils;
import com.mellerel.framework.constant.PreferenceTools;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.platform.MelleRelPlatformTemplate;
import com.elvano.android.framework.JsonUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.module.stat.StatsModule;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.DeviceUtil;
import com.elvano.bcore.utils.StringUtil;
import com.elvano.bcore.view.ButtonDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Singleton that routes game calls to the login SDK and the pay SDK chosen in attachBaseContext.
 * Each role may be filled by a PlatformTmp or a MelleRelPlatformTemplate, and every dispatch
 * prefers the PlatformTmp when both are set.
 */
public class PlatformHandler {
	/**登录sdk的id*/
	private String mLoginSdkid = "";
	/**支付sdk的id*/
	private String mPaySdkid = "";
	/**接口回调接口的实现*/
	MelleRelPlatformTemplate mLoginTemp;
	/**
	 * Login implementation of the PlatformTmp kind, set for sdk_type "0" or "1". Nothing in this
	 * class clears it, so once set it shadows any later MelleRelPlatformTemplate assigned to the
	 * login role.
	 */
	PlatformTmp mLoginTmp;
	/**支付接口实现*/
	MelleRelPlatformTemplate mPayTemp;
	/**
	 * Pay implementation of the PlatformTmp kind, set for sdk_type "0" or "2". For type "0" it is
	 * the same object as mLoginTmp.
	 */
	PlatformTmp mPayTmp;
	/**
	 * Extra pay implementations keyed by sdk_id, filled only by sdk_type "3" entries. pay uses one
	 * only when changepay is "true" and the map holds exactly one entry.
	 */
	Map<String, MelleRelPlatformTemplate> mOtherPayTemps = new HashMap<>();
	/**
	 * PlatformTmp counterpart of mOtherPayTemps. pay consults this map only when mPayTmp is set.
	 */
	Map<String, PlatformTmp> mOtherPayTmps = new HashMap<>();

	/**
	 * init reads this flag once and passes it to PlatformUtils.showLogo. Only closeLogo changes
	 * it, and only to false, so closeLogo must run before init to have any effect.
	 */
	private boolean isLogo = true;//初始值决定是否显示

	/**
	 * Minimum gap, in milliseconds, between two accepted calls of a throttled method. Example: a
	 * login accepted at 10,000 ms stores that time; a call at 11,500 gives 1,500 < 2,000 and is
	 * dropped; a call at 12,000 gives 2,000, which is not less, so it runs.
	 */
	private long mTimeOut = 2000;
	//init
	private long mLastInitTime = 0;
	//登录时间
	private long mLastLoginTime = 0;
	//登出时间
	private long mLastLogoutTime = 0;
	//用户论坛界面时间
	private long mLastForumTime = 0;
	//用户信息管理界面时间
	private long mLastUserCenterTime = 0;
	//用户反馈界面时间
	private long mLastCustomerServiceTime = 0;
	//支付界面时间
	private long mLastPayTime = 0;
	//支付方接口集合
	private Map<String , JSONObject> mPayFuncList = new HashMap<>();
	int services = 1;
	int privacy = 2;
	
	/**
	 * Private so the only instance is the one created by InstanceImpl.
	 */
	private PlatformHandler(){}
	
	/**
	 * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
	 * singleton is created lazily and exactly once, with thread safety from class initialization
	 * rather than locks.
	 */
	static class InstanceImpl{
		private static final PlatformHandler mInstance= new PlatformHandler();

		private InstanceImpl(){}
	}
	
	/***
	 * 获取本类实例
	 * @return 本类实例
	 */
	public static final PlatformHandler getInstance(){
		return InstanceImpl.mInstance;
	}

	/**
	 * Records which callbacks the pay SDK with this id wants forwarded, as a JSON object of flag
	 * names to integers. A later call for the same id replaces the earlier object. An empty id or
	 * null json is rejected with only a log line, so no entry is ever stored under an empty id.
	 */
	public void setPayFuncList(String sdkId , JSONObject json){
		BCoreLog.d("setPayFuncList");
		BCoreLog.v(sdkId + ", " + json);
		if(TextUtils.isEmpty(sdkId)){
			BCoreLog.d("setPayFuncList failed, sdkId is null");
			return;
		}
		if(json == null){
			BCoreLog.d("setPayFuncList failed, json is null");
			return;
		}
		
		mPayFuncList.put(sdkId, json);
	}
	
	/**
	 * Looks up the flag for the current pay SDK. Before attachBaseContext sets mPaySdkid, the id
	 * is still its initial value, which setPayFuncList never stores, so every flag reads false.
	 */
	public boolean getPayFunc(String func){
		return getPayFunc(mPaySdkid, func);
	}
	
	/**
	 * A flag is on only when its value is exactly 1.
	 */
	public boolean getPayFunc(String sdkId , String func){
		BCoreLog.d("getPayFunc-" + sdkId + ", " + func);
		BCoreLog.v(mPayFuncList + "");
		JSONObject json = mPayFuncList.get(sdkId);
		if(json == null){
			return false;
		}

        // fastjson's getIntValue yields 0 for a missing key. Example: with
        // {"init":1,"onDestroy":0}, "init" gives true, "onDestroy" gives false and an absent
        // "onPause" also gives false.
        return 1 == json.getIntValue(func);
    }
	
	/**
	 * Chooses which implementation object should receive a function called by name. When the
	 * current pay SDK's "callOtherFunction" flag is not 1, the login implementation is returned,
	 * or null if none is set. Otherwise, when a login implementation exists, the pay
	 * implementation is returned only if it has a public method named func that takes exactly one
	 * Map parameter; in every other case the login implementation is returned. Example: with func
	 * "share", a pay class declaring share(Map) wins, but one declaring only share(String) does
	 * not.
	 */
	public Object getFuncClass(String func){
		if(!getPayFunc("callOtherFunction")){
			if(mLoginTmp != null){
				return mLoginTmp;
			}else if(mLoginTemp != null){
				return mLoginTemp;
			}else{
				return  null;
			}
		}else{
			if(mLoginTmp != null){
				if(mPayTmp != null){
					// getMethods returns public methods, inherited ones included, and each
					// overload is visited. Any single-Map overload therefore wins no matter where
					// it appears in the array.
					for(Method method : mPayTmp.getClass().getMethods()){
						if(method.getName().equals(func)){
							Class<?>[] type = method.getParameterTypes();
							// Overloads with other parameter counts are skipped, and the search
							// goes on to later methods.
							if(type == null || type.length != 1){
								continue;
							}
							// The parameter type must be exactly Map; a parameter declared as
							// HashMap or Object does not match.
							if(type[0] == Map.class){
								return mPayTmp;
							}
						}
					}
					return mLoginTmp;
				}else if(mPayTemp != null){
					for(Method method : mPayTemp.getClass().getMethods()){
						if(method.getName().equals(func)){
							Class<?>[] type = method.getParameterTypes();
							if(type == null || type.length != 1){
								continue;
							}
							if(type[0] == Map.class){
								return mPayTemp;
							}
						}
					}
					return mLoginTmp;
				}else{
					return mLoginTmp;
				}
			}else if(mLoginTemp != null){
				if(mPayTmp != null){
					for(Method method : mPayTmp.getClass().getMethods()){
						if(method.getName().equals(func)){
							Class<?>[] type = method.getParameterTypes();
							if(type == null || type.length != 1){
								continue;
							}
							if(type[0] == Map.class){
								return mPayTmp;
							}
						}
					}
					return mLoginTemp;
				}else if(mPayTemp != null){
					for(Method method : mPayTemp.getClass().getMethods()){
						if(method.getName().equals(func)){
							Class<?>[] type = method.getParameterTypes();
							if(type == null || type.length != 1){
								continue;
							}
							if(type[0] == Map.class){
								return mPayTemp;
							}
						}
					}
					return mLoginTemp;
				}else{
					return mLoginTemp;
				}
			}else{
				// Without any login implementation, the pay implementation is returned without
				// checking its methods.
				if(mPayTmp != null){
					return mPayTmp;
				}else if(mPayTemp != null){
					return mPayTemp;
				}else{
					return null;
				}
			}
		}
	}
	/**
	 * platform登录的id
	 * @return sdkid
	 */
	public String getLoginSdkId(){
		return mLoginSdkid;
	}

	/***
	 * 模块初始化的时候执行的操作
	 * @param context
	 * App当前上下文
	 */
	public void attachBaseContext(final Context context , String content) {
		// content must be a JSON object whose "sdk_list" array holds one object per SDK, each with
		// sdk_id, jar_name and sdk_type. The parsed object is used without a null check. Entries
		// are applied in list order, and a later entry of the same role overwrites the earlier id
		// and implementation. Example: a type "1" entry followed by a type "0" entry leaves both
		// roles, and both ids, on the type "0" entry.
		BCoreLog.d("attachBaseContext");
		JSONObject openJsonObj = JsonUtils.parseObject(content);
		JSONArray ja = openJsonObj.getJSONArray("sdk_list");
		// With a missing or empty list, no implementation is loaded and the module named
		// "platform" is marked forbidden.
		if(ja != null && ja.size() > 0) {
			for (Object objMap : ja) {
				// Each element is turned back into a string and reparsed, so elements may be maps
				// or JSON objects.
				JSONObject jObj = JsonUtils.parseObject(StringUtil.toString(objMap));
				String sdkId = jObj.getString("sdk_id");
                // The whole entry is stored in PlatformConfig under its sdk_id before the class is
                // created.
                PlatformConfig.getInstance().setMap(StringUtil.jsonToMap(jObj), sdkId);
				String jarName = jObj.getString("jar_name");
				Object temp;
				// The class named by jar_name is created as a PlatformTmp when
				// ClassUtils.checkClass accepts it for that type, and otherwise as a
				// MelleRelPlatformTemplate. The later casts depend on this choice.
				if (ClassUtils.checkClass(jarName, PlatformTmp.class)) {
					temp = ClassUtils.getInstance(jarName, PlatformTmp.class);
				} else {
					temp = ClassUtils.getInstance(jarName, MelleRelPlatformTemplate.class);
				}
				// sdk_type "0" makes one object both the login and the pay SDK, "1" sets login
				// only, "2" sets pay only, and "3" adds an other-pay entry. Any other value stores
				// only the config.
				if ("0".equals(jObj.getString("sdk_type"))) {
					mLoginSdkid = sdkId;
					mPaySdkid = sdkId;
                    if (temp instanceof PlatformTmp) {
                        mLoginTmp = (PlatformTmp) temp;
                        mPayTmp = (PlatformTmp) temp;
                    } else {
                        mLoginTemp = (MelleRelPlatformTemplate) temp;
                        mPayTemp = (MelleRelPlatformTemplate) temp;
                    }
					// Only entries that fill the login role, types "0" and "1", are forwarded
					// attachBaseContext here. Pay-only and other-pay entries never receive it from
					// this class.
					PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
						@Override
						public void run() {
							if (mLoginTmp != null) {
								mLoginTmp.attachBaseContext(context);
							} else {
								mLoginTemp.attachBaseContext(context);
							}
						}
					}, false);
				} else if ("1".equals(jObj.getString("sdk_type"))) {
					mLoginSdkid = sdkId;
                    if (temp instanceof PlatformTmp) {
                        mLoginTmp = (PlatformTmp) temp;
                    } else {
                        mLoginTemp = (MelleRelPlatformTemplate) temp;
                    }
					PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
						@Override
						public void run() {
							if (mLoginTmp != null) {
								mLoginTmp.attachBaseContext(context);
							} else {
								mLoginTemp.attachBaseContext(context);
							}
						}
					}, false);
				} else if ("2".equals(jObj.getString("sdk_type"))) {
					// The pay SDK id chosen here is the key getPayFunc(String) later uses in
					// mPayFuncList.
					mPaySdkid = sdkId;
                    if (temp instanceof PlatformTmp) {
                        mPayTmp = (PlatformTmp) temp;
                    } else {
                        mPayTemp = (MelleRelPlatformTemplate) temp;
                    }
				} else if ("3".equals(jObj.getString("sdk_type"))) {
                    if (temp instanceof PlatformTmp) {
                        mOtherPayTmps.put(sdkId, (PlatformTmp) temp);
					} else {
                        mOtherPayTemps.put(sdkId, (MelleRelPlatformTemplate) temp);
					}
					// Both maps are logged, because the entry may have gone into either one.
					BCoreLog.d("only otherpay：" + mOtherPayTmps);
					BCoreLog.d("only otherpay：" + mOtherPayTemps);
				}
			}
		}else{
			BCoreLog.e("platform module init failed, please check config file");
			BCoreModuleManager.getInstance().setModuleForbid("platform");
		}
	}

	/**
	 * Forwards application creation to the login implementation only. The two implementation kinds
	 * use different method names for it: applicationOnCreate and appOnCreate.
	 */
	public void appOnCreate(Context context){
		BCoreLog.d("applicationOnCreate");
		final  Context c = context;
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if (mLoginTmp != null) {
					mLoginTmp.applicationOnCreate(c);
				} else {
					mLoginTemp.appOnCreate(c);
				}
			}
		}, false);
	}

	/**
	 * Forwards the new activity to the login implementation only. The template kind's method is
	 * onResetActivity.
	 */
	public void resetActivity(Activity activity){
		BCoreLog.d("resetActivity");
		final Activity c = activity;
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if (mLoginTmp != null) {
					mLoginTmp.resetActivity(c);
				} else {
					mLoginTemp.onResetActivity(c);
				}
			}
		}, false);
	}

	/**
	 * Throttled by mLastInitTime. The timestamp is stored before any work, so an init that fails
	 * still blocks a retry for mTimeOut. The steps run in this order: logo, optional agreement
	 * check, OpenGame and first-open stats, PayApi init, and finally the SDK init. Exceptions from
	 * the SDK step are reported as "Error:Init" with the stack trace.
	 */
	public void init(final Activity activity){
		BCoreLog.d("init");
		if(System.currentTimeMillis() - mLastInitTime < mTimeOut) {
			BCoreLog.d("init method calls too frequently");
			return;
		}
		mLastInitTime = System.currentTimeMillis();
		PlatformUtils.showLogo(activity, "sdk_logo.png", isLogo);

        // When "sp_url_type" is not configured it defaults to "1", so the agreement check runs
        // unless the config sets another value and isOpenUserPrivacy also allows it.
        String urlType = ConfigHandler.getInstance().getConfigInfo("sp_url_type", "1");
        if ("1".equals(urlType)) {
            if (isOpenUserPrivacy()) {
                checkUserAgreement(activity);
            }
        }
        StatsInternal.getInstance().report("OpenGame", "打开游戏", "", PlatformData.getInstance().getStatsData());
		StatsInternal.getInstance().firstOpen(activity);
        PayApi.get().init();
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if (mLoginTmp != null) {
					mLoginTmp.init(activity);
				} else {
					mLoginTemp.init(activity);
				}
				// The pay SDK is initialized after the login SDK, and only when its "init" flag is
				// 1. With a type "0" entry both fields hold the same object, so a flag of 1 makes
				// that object receive init a second time.
				if(getPayFunc("init")){
					BCoreLog.d("init call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.init(activity);
					}else if(checkTemp(mPayTemp)){
						mPayTemp.init(activity);
					}
				}
			}
		}, new PlatformClass.ImplErrornable() {
			@Override
			public void run(Exception exception) {
				StatsInternal.getInstance().report("Error:Init", "打开游戏崩溃", Log.getStackTraceString(exception), PlatformData.getInstance().getStatsData());
			}
		}, false);
	}

    /**
     * Hands the activity to PlatformHttp.getUserAgreementUrl.
     */
    private void checkUserAgreement(Activity activity) {
        PlatformHttp.getUserAgreementUrl(activity);
    }
	//关闭logo
	public void closeLogo(Map<String , String> params){
	    // Logo display is turned off only when the map holds the exact string "true" under
	    // "closeLogo". Any other value, or a null map, leaves isLogo unchanged.
	    if(params != null && "true".equals(params.get("closeLogo"))){
            for (String key : params.keySet()) {
                BCoreLog.d("key:" + key + " value:" + params.get(key));
            }
            BCoreLog.d("closeLogo");
            isLogo = false;
        }
	}

	/***
	 * 登录
	 */
	public void login(Map<String, Object> params) {
		BCoreLog.d("login");
		if(System.currentTimeMillis() - mLastLoginTime < mTimeOut){
			BCoreLog.d("login method calls too frequently");
			return;
		}
		mLastLoginTime = System.currentTimeMillis();
        String urlType = ConfigHandler.getInstance().getConfigInfo("sp_url_type", "1");
        if (isOpenUserPrivacy() && !isRead() && "1".equals(urlType)) {
            // With no activity, neither the dialog nor the login happens, yet the throttle
            // timestamp has already been updated.
            if (PlatformModule.getInstance().getActivity() != null) {
                PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlatformAgreementUtils.showUserAgreementDialog(PlatformModule.getInstance().getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                // The dialog path passes null, so the caller's params do not reach
                                // loginReal on this path.
                                loginReal(null);
                            }
                        });
                    }
                });
            }
        } else {
            loginReal(params);
        }
    }

    /**
     * Reads the stored boolean "isRead" through PreferenceTools, using PlatformModule's current
     * activity.
     */
    private boolean isRead() {
        return PreferenceTools.getBoolean(PlatformModule.getInstance().getActivity(), "isRead");
    }

    /**
     * Public, so a direct call skips both the throttle and the agreement check. params is not
     * read. The Login stat is reported before the SDK is called, and SDK exceptions are reported
     * as "Error:Login".
     */
    public void loginReal(Map<String, Object> params) {
	    BCoreLog.d("loginReal");
        StatsInternal.getInstance().report("Login", "调用登录接口", "", PlatformData.getInstance().getStatsData());
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
            @Override
            public void run() {
                if(mLoginTmp != null){
                    mLoginTmp.login();
                }else{
                    mLoginTemp.login();
                }
            }
        }, new PlatformClass.ImplErrornable() {
            @Override
            public void run(Exception exception) {
                StatsInternal.getInstance().report("Error:Login", "调用登录接口崩溃", Log.getStackTraceString(exception), PlatformData.getInstance().getStatsData());
            }
        });
    }

	/**
	 * Asks the login implementation for its logout type and answers false only for 113. Any other
	 * value answers true, including the default 0 used when no implementation is set or the call
	 * throws, since the exception is discarded.
	 */
	public boolean hasLogout(Map<String, Object> params){
		BCoreLog.d("hasLogout");
		int mLogoutType = 0;
		try{
			if(checkTemp(mLoginTmp)){
				mLogoutType = mLoginTmp.getLogoutType();
			}else if(checkTemp(mLoginTemp)){
				mLogoutType = mLoginTemp.getLogoutType();
			}
		}catch(Exception e){}
		if(113 == mLogoutType){
			return false;
		}
		return true;
	}
	/***
	 * 登出
	 */
	public void logout(Map<String, Object> params) {
		BCoreLog.d("logout");
		if(System.currentTimeMillis() - mLastLogoutTime < mTimeOut){
			BCoreLog.d("logout method calls too frequently");
			return;
		}
		mLastLogoutTime = System.currentTimeMillis();
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				int mLogoutType = 0;
				try{
					if(mLoginTmp != null){
						mLogoutType = mLoginTmp.getLogoutType();
					}else{
						mLogoutType = mLoginTemp.getLogoutType();
					}
				}catch(Exception e){}
				if(BCoreUrls.getInstance().isForeign()){
					StatsInternal.getInstance().stopTimerReport();
					if(mLoginTmp != null){
						mLoginTmp.logout();
					}else{
						// The template kind needs the current role data, converted from
						// PlatformData into a GameData.
						mLoginTemp.logout(PlatformData.getInstance().getGameData().convert());
					}
				}else if(113 != mLogoutType && 114 != mLogoutType){
					if(mLoginTmp != null){
						mLoginTmp.logout();
					}else{
						mLoginTemp.logout(PlatformData.getInstance().getGameData().convert());
					}
				}else{
					ButtonDialog.show(PlatformModule.getInstance().getActivity(), "注销", "你确定要注销吗？",
							new ButtonDialog.onDefineListener() {
								@Override
								public void onClick() {
									// The online timer is stopped only after the user confirms, so
									// cancelling leaves it running.
									StatsInternal.getInstance().stopTimerReport();
									if(mLoginTmp != null){
										mLoginTmp.logout();
									}else{
										mLoginTemp.logout(PlatformData.getInstance().getGameData().convert());
									}
								}
							}, new ButtonDialog.onCancelListener() {
								@Override
								public void onClick() {
									// Cancelling reports a logout result through PlatformCallback
									// with -10305 and 109, so the game still gets a callback.
									PlatformCallback.getInstance().logoutResult("", -10305, 109);
								}
							});
				}
			}
		});
	}
	
	/***
	 * 支付
	 */
    public void pay(Map<String, Object> params) {
        // Throttled by mLastPayTime, and the timestamp is set before the null check, so even a
        // rejected null call blocks payments for mTimeOut. Each validation failure sends code
        // -10204 with a message through modulePayCallback and stops. Each consumed key is removed
        // from params, so updatePayData later receives only the keys left over. Exceptions from
        // the SDK step are reported as "Error:Pay".
        BCoreLog.d("pay");
		if(System.currentTimeMillis() - mLastPayTime < mTimeOut){
			BCoreLog.d("pay method calls too frequently");
			return;
		}
		mLastPayTime = System.currentTimeMillis();
        if (params == null) {
            BCoreLog.d("pay params is null");
			modulePayCallback(-10204, "pay params is null");
            return;
        }
        StatsInternal.getInstance().report("Pay", "调用支付接口", "", PlatformData.getInstance().getStatsData());
        PlatformClass.funcHandler(mPayTmp, mPayTemp, new Runnable() {
            @Override
            public void run() {
                float price = 0.0f;
                try {
                    // Example: "6.00" parses to 6.0f. "abc" throws, and the failure callback can
                    // still quote the value because the key is removed only after a successful
                    // parse.
                    price = Float.parseFloat(StringUtil.toString(params.get("price")));
                    params.remove("price");
                } catch (Exception e) {
                    BCoreLog.d("price is fail: " + String.valueOf(params.get("price")));
					modulePayCallback(-10204, "price is fail: " + String.valueOf(params.get("price")));
                    return;
                }
                String productId = StringUtil.toString(params.get("productId"));
                // The key is removed before the empty check, so a failed call has already stripped
                // the keys read so far.
                params.remove("productId");
                if (TextUtils.isEmpty(productId)) {
                    BCoreLog.d("productId is empty");
					modulePayCallback(-10204, "productId is empty");
                    return;
                }
                String productName = StringUtil.toString(params.get("productName"));
                params.remove("productName");
                if (TextUtils.isEmpty(productName)) {
                    BCoreLog.d("productName is empty");
					modulePayCallback(-10204, "productName is empty");
                    return;
                }
                String productDesc = StringUtil.toString(params.get("productDesc"));
                params.remove("productDesc");
                if (TextUtils.isEmpty(productDesc)) {
                    BCoreLog.d("productDesc is empty");
					modulePayCallback(-10204, "productDesc is empty");
                    return;
                }
                String pointRate = StringUtil.toString(params.get("pointRate"));
                params.remove("pointRate");
                if (TextUtils.isEmpty(pointRate)) {
                    BCoreLog.d("pointRate is empty");
					modulePayCallback(-10204, "pointRate is empty");
                    return;
                }
                String pointName = StringUtil.toString(params.get("pointName"));
                params.remove("pointName");
                if (TextUtils.isEmpty(pointName)) {
                    BCoreLog.d("pointName is empty");
					modulePayCallback(-10204, "pointName is empty");
                    return;
                }
				String orderTitle = StringUtil.toString(params.get("orderTitle"));
				params.remove("orderTitle");
				if (TextUtils.isEmpty(orderTitle)) {
					BCoreLog.d("orderTitle is empty");
					modulePayCallback(-10204, "orderTitle is empty");
					return;
				}
                String serverId = PlatformData.getInstance().getGameData().getServerId();
                // Any server id that contains "null" in any letter case is rejected, for example
                // "NULL" or "s_null_1", even though the callback message says the id is empty.
                if (TextUtils.isEmpty(serverId) || serverId.toLowerCase().contains("null")) {
                    BCoreLog.d("serverId is illegal");
					modulePayCallback(-10204, "serverId is empty");
                    return;
                }
                String roleId = PlatformData.getInstance().getGameData().getRoleId();
                if (TextUtils.isEmpty(roleId)) {
                    BCoreLog.d("roleId is empty");
					modulePayCallback(-10204, "roleId is empty");
                    return;
                }
				// The account id is only checked here. The SDK call reads role data through
				// GameData instead.
				if (TextUtils.isEmpty(PlatformData.getInstance().getGameData().getAccountId())) {
					BCoreLog.d("accountId is empty");
					modulePayCallback(-10204, "accountId is empty");
					return;
				}
                // payExtra is removed but not validated, so it may be empty.
                String payExtra = StringUtil.toString(params.get("payExtra"));
                params.remove("payExtra");
                // Whatever remains, such as "changepay" or fields the game added, is passed to
                // updatePayData.
                PlatformData.getInstance().updatePayData(params);
				// The channel id is parsed with Integer.parseInt inside each pay call, so a
				// non-numeric channel id throws NumberFormatException from this runnable.
				String channelId = AppUtils.getChannelId(PlatformModule.getInstance().getActivity());

                // Only the String "true" matches; a Boolean true stored in the map does not equal
                // the string.
                boolean changePay = "true".equals(params.get("changepay"));
                // The branch depends on mPayTmp alone. With mPayTmp set, only mOtherPayTmps is
                // consulted and template other-pays are ignored. With it null, only mOtherPayTemps
                // is consulted.
                if (mPayTmp != null) {
                    if (changePay && !mOtherPayTmps.isEmpty()) {
                        // Exactly one other-pay entry is used. With two or more, the call is only
                        // logged: nothing pays and no callback is sent.
                        if (mOtherPayTmps.size() == 1) {
                            // 仅配置了一个其他支付时，取该唯一实现
                            if (checkTemp(mOtherPayTmps.values().iterator().next())) {
                                mOtherPayTmps.values().iterator().next().pay(price, productId, productName, productDesc,
                                        pointRate, pointName, orderTitle, payExtra, Integer.parseInt(channelId));
                            }
                        } else if (mOtherPayTmps.size() > 1) {
                            BCoreLog.d("other pay count > 1, not support");
                        } else {
                            BCoreLog.d("other pay count < 1, no pay");
                        }
                    } else {
                        mPayTmp.pay(price, productId, productName, productDesc, pointRate, pointName, orderTitle, payExtra, Integer.parseInt(channelId));
                    }
                } else {
                    if (changePay && !mOtherPayTemps.isEmpty()) {
                        if (mOtherPayTemps.size() == 1) {
                            // 仅配置了一个其他支付时，取该唯一实现
                            if (checkTemp(mOtherPayTemps.values().iterator().next())) {
                                // The template kind takes an int price, so the float is truncated:
                                // 6.99 becomes 6.
                                mOtherPayTemps.values().iterator().next().pay((int) price, productId, productName, productDesc,
                                        pointRate, pointName, orderTitle, payExtra, Integer.parseInt(channelId), PlatformData.getInstance().getGameData().convert());
                            }
                        } else if (mOtherPayTemps.size() > 1) {
                            BCoreLog.d("other pay count > 1, not support");
                        } else {
                            BCoreLog.d("other pay count < 1, no pay");
                        }
                    } else {
                        mPayTemp.pay((int) price, productId, productName, productDesc, pointRate, pointName, orderTitle, payExtra, Integer.parseInt(channelId), PlatformData.getInstance().getGameData().convert());
                    }
                }
            }
        }, new PlatformClass.ImplErrornable() {
            @Override
            public void run(Exception exception) {
                StatsInternal.getInstance().report("Error:Pay", "调用支付接口崩溃", Log.getStackTraceString(exception), PlatformData.getInstance().getStatsData());
            }
        });
    }

	/**
	 * 消耗
	 *
	 */
	public void consume(Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			BCoreLog.d("params is empty");
			return;
		}
		String orders = StringUtil.toString(params.get("orders"));
		if (TextUtils.isEmpty(orders)) {
			BCoreLog.d("params-orders is empty");
			return;
		}

		PayApi.get().consume(orders);
	}
	/***
	 * 退出游戏
	 */
	public void exit(Map<String, Object> params) {
		BCoreLog.d("exit");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.exit();
				}else{
					mLoginTemp.exit();
				}
			}
		});
	}

	/**
	 * PayApi is told to exit before the login implementation gets onExitGame.
	 */
	public void exitGame(){
		BCoreLog.d("exitGame");
		PayApi.get().exit();
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onExitGame();
				}else{
					mLoginTemp.onExitGame(PlatformData.getInstance().getGameData().convert());
				}
			}
		});
	}

	/***
	 * 判断是否有论坛
	 * @param params
	 */
	public boolean hasForum(Map<String,Object> params){
		// Answers false when no implementation is set or its call throws. The exception is
		// discarded, so a throwing SDK looks the same as one without a forum.
		BCoreLog.d("hasForum");
		boolean has = false;
		try{
			if(checkTemp(mLoginTmp)){
				has = mLoginTmp.hasForum();
			}else if(checkTemp(mLoginTemp)){
				has = mLoginTemp.hasForum();
			}
		}catch(Exception e){}
		return has;
	}

	/***
	 * 显示论坛界面
	 * @param params
	 *
	 */
	public void openForum(Map<String, Object> params) {
		// Throttled by mLastForumTime, like the other screen-opening calls.
		BCoreLog.d("openForum");
		if(System.currentTimeMillis() - mLastForumTime < mTimeOut){
			BCoreLog.d("openForum method calls too frequently");
			return;
		}
		mLastForumTime = System.currentTimeMillis();
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.openForum();
				}else{
					mLoginTemp.openForum();
				}
			}
		});
	}

	/**
	 * The template kind answers through hasPlatformCenter. Answers false if neither implementation
	 * is set or the call throws.
	 */
	public boolean hasUserCenter(Map<String,Object> params){
		BCoreLog.d("hasUserCenter");
		boolean has = false;
		try{
			if(checkTemp(mLoginTmp)){
				has = mLoginTmp.hasUserCenter();
			}else if(checkTemp(mLoginTemp)){
				has = mLoginTemp.hasPlatformCenter();
			}
		}catch(Exception e){}
		return has;
	}
	/***
	 * 显示信息管理中心
	 * @param params
	 *
	 */
	public void openUserCenter(Map<String, Object> params) {
		// Throttled by mLastUserCenterTime. The template kind opens its screen through
		// openPlatformCenter.
		BCoreLog.d("openUserCenter");
		if(System.currentTimeMillis() - mLastUserCenterTime < mTimeOut){
			BCoreLog.d("openUserCenter method calls too frequently");
			return;
		}
		mLastUserCenterTime = System.currentTimeMillis();
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.openUserCenter();
				}else{
					mLoginTemp.openPlatformCenter();
				}
			}
		});
	}

	/**
	 * Answers false when no implementation is set or its call throws, because the exception is
	 * discarded.
	 */
	public boolean hasCustomerService(Map<String,Object> params){
		BCoreLog.d("hasCustomerService");
		boolean has = false;
		try{
			if(checkTemp(mLoginTmp)){
				has = mLoginTmp.hasCustomerService();
			}else if(checkTemp(mLoginTemp)){
				has = mLoginTemp.hasCustomerService();
			}
		}catch(Exception e){}
		return has;
	}
	/***
	 * 显示客服界面
	 *
	 */
	public void openCustomerService(Map<String, Object> params) {
		// Throttled by mLastCustomerServiceTime, so repeated taps within mTimeOut open the screen
		// once.
		BCoreLog.d("openCustomerService");
		if(System.currentTimeMillis() - mLastCustomerServiceTime < mTimeOut){
			BCoreLog.d("openCustomerService method calls too frequently");
			return;
		}
		mLastCustomerServiceTime = System.currentTimeMillis();
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.openCustomerService();
				}else{
					mLoginTemp.openCustomerService();
				}
			}
		});
	}

	/***
	 * 是否存在浮点窗口（悬浮球）
	 * @param params
	 */
	public boolean hasFloatWindow(Map<String,Object> params){
		// Answers false when no implementation is set or its call throws.
		BCoreLog.d("hasFloatWindow");
		boolean has = false;
		try{
			if(checkTemp(mLoginTmp)){
				has = mLoginTmp.hasFloatWindow();
			}else if(checkTemp(mLoginTemp)){
				has = mLoginTemp.hasFloatWindow();
			}
		}catch(Exception e){}
		return has;
	}
	
	/***
	 * 显示浮点窗口(悬浮球)
	 *
	 */
	public void openFloatWindow(Map<String, Object> params) {
		// Not throttled, unlike the screen-opening calls above.
		BCoreLog.d("openFloatWindow");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.openFloatWindow();
				}else{
					mLoginTemp.openFloatWindow();
				}
			}
		});
	}

	/**
	 * 隐藏浮点窗口(悬浮球)
	 *
	 */
	public void closeFloatWindow(Map<String, Object> params) {
		// Not throttled either, so each call is forwarded.
		BCoreLog.d("closeFloatWindow");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.closeFloatWindow();
				}else{
					mLoginTemp.closeFloatWindow();
				}
			}
		});
	}
	
	/***
	 * 选择服务器和角色(进入游戏)
	 * @param params
	 * 
	 */
	public void enterGame(Map<String, Object> params) {
		// Role data from params is stored first, so the GameData snapshot, the stats and the SDK
		// calls below all see the new values. The online timer is then started with a JSON
		// payload, followed by the EnterGame stat, PayApi.enterGame and the SDK dispatch.
		BCoreLog.d("enterGame");
		PlatformData.getInstance().updateRoleData(params);
		final GameData gameData = PlatformData.getInstance().getGameData().convert();
		try {
			// This payload uses org.json, whose put can throw the checked JSONException. If it
			// does, the exception is printed, the timer is not started, and the rest of enterGame
			// still runs.
			org.json.JSONObject sendJson = new org.json.JSONObject();
			// The device id is taken through StatsModule's activity, not PlatformModule's.
			sendJson.put("uuid", DeviceUtil.getDeviceIDNew(StatsModule.getInstance().getActivity()));
			sendJson.put("uid", gameData.getAccountId());
			sendJson.put("game_id", ConfigHandler.getInstance().getConfigInfo("yz_game_id", ""));
			sendJson.put("server_id", gameData.getServerId());
			sendJson.put("role_id", gameData.getRoleId());
			sendJson.put("tag", "collect_sdk_game_online");
			// The time is in whole seconds; integer division drops the remainder, so 5,999 ms
			// becomes "5".
			sendJson.put("time", String.valueOf(System.currentTimeMillis()/1000));
			StatsInternal.getInstance().startTimerReport(sendJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        StatsInternal.getInstance().report("EnterGame", "进入游戏", "", PlatformData.getInstance().getStatsData());
        PayApi.get().enterGame();
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onEnterGame();
				}else{
					mLoginTemp.onEnterGame(PlatformData.getInstance().getGameData().convert());
				}
				// The flag key follows the template method name. PlatformTmp pay implementations
				// are also gated by "onEnterGame".
				if(getPayFunc("onEnterGame")){
					BCoreLog.d("enterGame call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onEnterGame();
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onEnterGame(PlatformData.getInstance().getGameData().convert());
					}
				}
			}
		});
	}
	
	/***
	 * 创建角色
	 * @param params
	 * 
	 */
	public void createRole(Map<String, Object> params) {
		// Stores the role data before reporting, so the CreateRole stat carries the new role.
		BCoreLog.d("createRole");
		PlatformData.getInstance().updateRoleData(params);
        StatsInternal.getInstance().report("CreateRole", "创建角色", "", PlatformData.getInstance().getStatsData());
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onCreateRole();
				}else{
					mLoginTemp.onCreatRole(PlatformData.getInstance().getGameData().convert());
				}
				// The flag key is "onCreatRole", spelled as the template method, so config must
				// use that exact key to forward this call to the pay SDK.
				if(getPayFunc("onCreatRole")){
					BCoreLog.d("createRole call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onCreateRole();
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onCreatRole(PlatformData.getInstance().getGameData().convert());
					}
				}
			}
		});
	}
	
	/***
	 * 角色等级提升
	 * @param params
	 * 
	 */
	public void levelUp(Map<String, Object> params) {
		BCoreLog.d("levelUp");
		// Stores the role data before reporting, so the LevelUp stat carries the new level.
		PlatformData.getInstance().updateRoleData(params);
        StatsInternal.getInstance().report("LevelUp", "角色升级", "", PlatformData.getInstance().getStatsData());
        PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onLevelUp();
				}else{
					mLoginTemp.onLevelUp(PlatformData.getInstance().getGameData().convert());
				}
				// Forwarded to the pay SDK only when its "onLevelUp" flag is 1.
				if(getPayFunc("onLevelUp")){
					BCoreLog.d("levelUp call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onLevelUp();
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onLevelUp(PlatformData.getInstance().getGameData().convert());
					}
				}
			}
		});
	}

	public void openLoginPage(Map<String, Object> params) {
		BCoreLog.d("openLoginPage");
        // The stat is reported before the login implementation is asked to open the page.
        StatsInternal.getInstance().report("OpenLoginPage", "打开游戏登录页面", "", PlatformData.getInstance().getStatsData());
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.openLoginPage();
				}else{
					mLoginTemp.openLoginPage();
				}
			}
		});
	}

	public void openHomePage(Map<String, Object> params) {
		BCoreLog.d("openHomePage");
        // The stat is reported under "OpenMainPage" before the login implementation is asked to
        // open the page.
        StatsInternal.getInstance().report("OpenMainPage", "打开游戏主页面", "", PlatformData.getInstance().getStatsData());
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.openHomePage();
				}else{
					mLoginTemp.openHomePage();
				}
			}
		});
	}
	
	/***
	 * 上报网络信息
	 * @param params
	 * 
	 */
	public void reportNetworkInfo(Map<String, Object> params) {
		// Reports a stat under the event id "LevelUp" and calls no SDK. params is not read.
		BCoreLog.d("reportNetworkInfo");
        StatsInternal.getInstance().report("LevelUp", "上报网络信息数据", "", PlatformData.getInstance().getStatsData());
	}

	/**
	 * 获取DNS相关信息的数据
	 * @param params
	 *
	 */
	public void httpDNSParse(Map<String, Object> params) {
		BCoreLog.d("httpDNSParse");
        // Like reportNetworkInfo, this only reports a stat under "LevelUp" and calls no SDK.
        StatsInternal.getInstance().report("LevelUp", "获取DNS数据", "", PlatformData.getInstance().getStatsData());
	}
	
	/***
	 * 判断是否是游客账号
	 * @param params
	 * @return
	 */
	public boolean hasGuest(Map<String, Object> params){ 
		// Answers false when no implementation is set or the call throws. Here the exception's
		// stack trace is printed rather than discarded.
		BCoreLog.d("hasGuest");
		boolean ret = false;
		try{
			if(checkTemp(mLoginTmp)){
				ret = mLoginTmp.isGuest();
			}else if(checkTemp(mLoginTemp)){
				ret = mLoginTemp.isGuest();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/***
	 * 临时账号升级
	 * @param params
	 * 
	 */
	public  void guestUpgrade(Map<String, Object> params){ 
		// Forwards the upgrade to the login implementation only.
		BCoreLog.d("guestUpgrade");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.guestUpgrade();
				}else{
					mLoginTemp.guestUpgrade();
				}
			}
		});
	}
	
	/***
	 * 游戏的其他方法，主要用作扩展结构 之用
	 */
	public void otherFunction(final Map<String,Object> params) {
		// Requires a non-empty "otherFuncName"; without one nothing is forwarded. The name and the
		// "otherFuncParams" string go to the login implementation, then to the pay implementation
		// when its "callOtherFunction" flag is 1. After that, four names also trigger local
		// handlers. Example: {"otherFuncName":"orderListCheck"} is forwarded first, and then
		// orderListCheck gets the whole params map.
		BCoreLog.d("otherFunction");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				String otherFuncName =  StringUtil.toString(params.get("otherFuncName"));
				if(TextUtils.isEmpty(otherFuncName)){
					return;
				}
				String otherFuncParams =  StringUtil.toString(params.get("otherFuncParams"));
				if(mLoginTmp != null){
					mLoginTmp.otherFunction(otherFuncName, otherFuncParams);
				}else{
					mLoginTemp.callOtherFunction(otherFuncName, otherFuncParams);
				}
				if(getPayFunc("callOtherFunction")){
					BCoreLog.d("otherFunction call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.otherFunction(otherFuncName, otherFuncParams);
					}else if(checkTemp(mPayTemp)){
						mPayTemp.callOtherFunction(otherFuncName, otherFuncParams);
					}
				}
                // These handlers run after the SDK forwarding and in addition to it. The privacy
                // and user-service pages ignore params; the two order checks receive the full map.
                if("openPrivacy".equals(otherFuncName)){
                    openPrivacy(null);
                }else if("openUserService".equals(otherFuncName)){
                    openUserService(null);
                }else if("orderFinishCheck".equals(otherFuncName)){
                    orderFinishCheck(params);
                }else if("orderListCheck".equals(otherFuncName)){
                    orderListCheck(params);
                }
			}
		});
	}

	/**
	 * Not throttled. A missing or empty "event_id" is answered through moduleCallback under
	 * "report" with code -143, and nothing is reported.
	 */
	public void report(final Map<String, Object> params){
		String eventId = StringUtil.toString(params.get("event_id"));
		if(TextUtils.isEmpty(eventId)){
			//未上报成功
			moduleCallback("report", -143, "report failed, event_id is empty.");
			return;
		}
		String desc = StringUtil.toString(params.get("desc"));
		if(TextUtils.isEmpty(desc)){
			// The description is optional and falls back to an empty string.
			desc = "";
		}
        StatsInternal.getInstance().report(eventId, desc, "", PlatformData.getInstance().getStatsData());
	}

    /**
     * Posts to the UI thread of PlatformModule's current activity, which must be non-null. params
     * is not read.
     */
    public void openUserService(Map<String, Object> params) {
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformAgreementUtils.openUserAgreement(PlatformModule.getInstance().getActivity());
            }
        });
    }

    /**
     * Posts to the UI thread of PlatformModule's current activity, which must be non-null. params
     * is not read.
     */
    public void openPrivacy(Map<String, Object> params) {
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformAgreementUtils.openPrivacyAgreement(PlatformModule.getInstance().getActivity());
            }
        });
    }

    /**
     * 订单完成后校验
     *
     */
    public void orderFinishCheck(final Map<String, Object> params) {
        // Runs PlatformOrderProcess.consumeOrder on the UI thread with the caller's whole map.
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformOrderProcess.consumeOrder(params);
            }
        });
    }

    //获取失败订单
    public void orderListCheck(final Map<String, Object> params) {
        // Runs PlatformOrderProcess.callFailedOrder on the UI thread with the caller's whole map.
        PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformOrderProcess.callFailedOrder(params);
            }
        });
    }

	/***
	 * 游戏切换到前台的时候，处理相应操作
	 */
	public void onStart() {
		// The template kind's method is onStartGame and takes the current GameData. Its name is
		// also the pay flag key, whichever kind the pay implementation is.
		BCoreLog.d("onStart");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onStart();
				}else{
					mLoginTemp.onStartGame(PlatformData.getInstance().getGameData().convert());
				}
				if(getPayFunc("onStartGame")){
					BCoreLog.d("onStart call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onStart();
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onStartGame(PlatformData.getInstance().getGameData().convert());
					}
				}
			}
		}, false);
    }
	
	/***
	 * 游戏已经获取到焦点的时候，处理相应操作
	 * 
	 */
	public void onResume() {
		BCoreLog.d("onResume");
		// The online timer resumes before the SDKs are told, and onStop pauses it again.
		StatsInternal.getInstance().resumeTimerReport();
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onResume();
				}else{
					mLoginTemp.onResumeGame(PlatformData.getInstance().getGameData().convert());
				}
				// Forwarded to the pay SDK only when its "onResumeGame" flag is 1.
				if(getPayFunc("onResumeGame")){
					BCoreLog.d("onResume call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onResume();
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onResumeGame(PlatformData.getInstance().getGameData().convert());
					}
				}
			}
		}, false);
	}

	/**
	 * 当其他 Activity 获取焦点时候，处理相应操作
	 * 
	 */
	public void onPause() {
		BCoreLog.d("onPause");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onPause();
				}else{
					mLoginTemp.onPauseGame(PlatformData.getInstance().getGameData().convert());
				}
				// Forwarded to the pay SDK only when its "onPauseGame" flag is 1.
				if(getPayFunc("onPauseGame")){
					BCoreLog.d("onPause call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onPause();
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onPauseGame(PlatformData.getInstance().getGameData().convert());
					}
				}
			}
		}, false);
	}
	
	/***
	 * 生命周期，stop时处理相应操作
	 * 
	 */
	public void onStop() {
		BCoreLog.d("onStop");
		// Pauses the timer started by enterGame before the SDKs are told.
		StatsInternal.getInstance().pauseTimerReport();
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onStop();
				}else{
					mLoginTemp.onStopGame(PlatformData.getInstance().getGameData().convert());
				}
				if(getPayFunc("onStopGame")){
					BCoreLog.d("onStop call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onStop();
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onStopGame(PlatformData.getInstance().getGameData().convert());
					}
				}
			}
		}, false);
	}
	
	/***
	 * 生命周期，restart时处理相应操作
	 */
	public void onRestart() {
		BCoreLog.d("onRestart");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onRestart();
				}else{
					// Unlike the other template lifecycle calls, onRestartGame takes no GameData.
					mLoginTemp.onRestartGame();
				}
				if(getPayFunc("onRestartGame")){
					BCoreLog.d("onRestart call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onRestart();
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onRestartGame();
					}
				}
			}
		}, false);
	}
	
	/***
	 * 生命周期，收到新的Intent时处理相应操作
	 * @param intent Intent
	 */
	public void onNewIntent(final Intent intent) {
		BCoreLog.d("onNewIntent");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onNewIntent(intent);
				}else{
					mLoginTemp.onNewIntent(intent);
				}
				// The same Intent object is passed to both implementations.
				if(getPayFunc("onNewIntent")){
					BCoreLog.d("onNewIntent call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onNewIntent(intent);
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onNewIntent(intent);
					}
				}
			}
		}, false);
	}
	
	/***
	 * 声明周期，从其他的Activity退出的时候调用，处理相关操作
	 * @param requestCode 当前Activity的标识
	 * @param resultCode setResult()方法被调用的时候，返回一个结果码
	 * @param data 其他Activity存放数据的Intent对象
	 * 
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		BCoreLog.d("onActivityResult");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onActivityResult(requestCode, resultCode, data);
				}else{
					mLoginTemp.onActivityResult(requestCode, resultCode, data, PlatformData.getInstance().getGameData().convert());
				}
				// The template kind also receives the current GameData along with the result.
				if(getPayFunc("onActivityResult")){
					BCoreLog.d("onActivityResult call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onActivityResult(requestCode, resultCode, data);
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onActivityResult(requestCode, resultCode, data, PlatformData.getInstance().getGameData().convert());
					}
				}
			}
		}, false);
	}
	
	/***
	 * 屏幕旋转时和界面销毁或者因为资源不够重新创建时的数据保存
	 * @param outState 保存数据的Bundle，用在onCreate(Bundle savedInstanceState)传递
	 * 
	 */
	public void onSaveInstanceState(final Bundle outState) {
		BCoreLog.d("onSaveInstanceState");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onSaveInstanceState(outState);
				}else{
					mLoginTemp.onSaveInstanceState(outState);
				}
				// Both implementations write into the same Bundle, login first.
				if(getPayFunc("onSaveInstanceState")){
					BCoreLog.d("onSaveInstanceState call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onSaveInstanceState(outState);
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onSaveInstanceState(outState);
					}
				}
			}
		}, false);
	}
	
	/***
	 * 当前输入法，横竖切换等，处理相关操作
	 * @param newConfig 新的配置
	 * 
	 */
	public void onConfigurationChanged(final Configuration newConfig) {
		BCoreLog.d("onConfigurationChanged");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onConfigurationChanged(newConfig);
				}else{
					mLoginTemp.onConfigurationChanged(newConfig);
				}
				// Both implementations receive the same Configuration object, login first.
				if(getPayFunc("onConfigurationChanged")){
					BCoreLog.d("onConfigurationChanged call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onConfigurationChanged(newConfig);
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onConfigurationChanged(newConfig);
					}
				}
			}
		}, false);
	}
	
	/***
	 * 权限请求结果回调
	 * @param requestCode 请求码
	 * @param permissions 权限选项
	 * @param grantResults 回调的结果集
	 *
	 */
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		BCoreLog.d("onRequestPermissionsResult");
		// Only PlatformTmp implementations receive permission results. A MelleRelPlatformTemplate
		// in either role gets nothing, even with the flag set.
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
				if(getPayFunc("onRequestPermissionsResult")){
					BCoreLog.d("onRequestPermissionsResult call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onRequestPermissionsResult(requestCode, permissions, grantResults);
					}
				}
			}
		}, false);
	}
	
	/***
	 * 销毁时处理相应操作
	 */
	public void onDestroy() {
		BCoreLog.d("onDestroy");
		PlatformClass.funcHandler(mLoginTmp, mLoginTemp, new Runnable() {
			@Override
			public void run() {
				if(mLoginTmp != null){
					mLoginTmp.onDestroy();
				}else{
					mLoginTemp.onDestroy();
				}
				// Destruction is forwarded to the pay SDK only when its "onDestroy" flag is 1.
				if(getPayFunc("onDestroy")){
					BCoreLog.d("onDestroy call pay interface");
					if(checkTemp(mPayTmp)){
						mPayTmp.onDestroy();
					}else if(checkTemp(mPayTemp)){
						mPayTemp.onDestroy();
					}
				}
			}
		}, false);
	}

	/**
	 * A result that another module passed to every module; the platform only logs it.
	 */
	public void onModuleCallback(String command, String protocol) {
		BCoreLog.d("onModuleCallback: " + command + ", " + protocol);
	}

	/**
	 * Returns whether temp is non-null, logging when it is null. The dispatchers use it to try the
	 * PlatformTmp field before the template field.
	 */
	final boolean checkTemp(Object temp){
		if(temp == null){
			BCoreLog.d("call platform impl is null,  can not do this interface");
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Builds {"code":ret,"msg":msg} with fastjson and sends it through PlatformModule under
	 * funcName. Example: report without an event id sends "report" with code -143.
	 */
	private void moduleCallback(String funcName, int ret, String msg){
		JSONObject params = new JSONObject();
		params.put("code", ret);
		params.put("msg", msg);
		PlatformModule.getInstance().moduleCallback(funcName, params.toJSONString());
	}

	/**
	 * Same payload shape as moduleCallback, always sent under "pay". Every pay validation failure
	 * uses it with -10204.
	 */
	final void modulePayCallback(int ret, String msg){
		JSONObject params = new JSONObject();
		params.put("code", ret);
		params.put("msg", msg);
		PlatformModule.getInstance().moduleCallback("pay", params.toJSONString());
	}

    /**
     * The sdk_type "0" config takes priority, and "1" is used only when "0" is missing or empty;
     * the two are never merged. With no "mellerel_users_privacy" key privacy is on; when the key
     * is present, only "1" turns it on.
     */
    private Boolean isOpenUserPrivacy() {
        Map<String, String> loginPayMap = PlatformConfig.getInstance().getMapBySdkType("0");
        Map<String, String> loginMap = PlatformConfig.getInstance().getMapBySdkType("1");
        Map<String, String> mMap = new HashMap<>();
        if (loginPayMap != null && !loginPayMap.isEmpty()) {
            mMap.putAll(loginPayMap);
        } else if (loginMap != null && !loginMap.isEmpty()) {
            mMap.putAll(loginMap);
        }
        // Any stored value other than "1" turns privacy off. For example, "true" gives false.
        if (mMap.get("mellerel_users_privacy") != null) {
            return "1".equals(mMap.get("mellerel_users_privacy"));
        }
        return true;
    }
}
