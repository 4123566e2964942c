/*
 * Moves analytics reports for view, click, back and duration events onto one background
 * HandlerThread, so callers spend no time on reporting work. The many create*Data overloads fill
 * the fields they omit with null and lead to one eight-argument method per event kind. Those
 * methods, and createAntiData, post a runnable to mHandler; the looper runs the runnables one at a
 * time, in the order they were posted. init builds the device and app header bean and hands it to
 * DataSDK. startEvent begins a new trace and caches DataSDK's header and a fresh page queue, which
 * initHeader then stamps with the time, network, fuid and sdkType.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.EventBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.HBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.ItemBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.PageBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;
import com.xiaomi.gamecenter.sdk.a_2;
import com.xiaomi.gamecenter.sdk.log.DebugUtils;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Description
 * 通过handler将所有上报逻辑置为异步执行，避免上报逻辑占用业务相关时间
 */
public class ReportData {
    /**
     * Passed to every PatchProxy.proxy call in this class, together with that method's own integer
     * and its parameter types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Starts at 2 and is replaced only by startEvent(int); init copies it into the header bean and
     * initHeader copies it into the cached header, each reading whatever value it holds at that
     * moment.
     */
    private static int sdkType = 2;
    
    final static String TAG = Logger.DEF_TAG + ".ReportData";
    
    /**
     * Built in a static initializer so that one reporting thread exists for the whole process.
     */
    private static HandlerThread sThread = new HandlerThread(TAG);
    static {
        // The thread must be started before mHandler below is initialised, because getLooper only
        // yields a looper for a running thread; moving this block below mHandler's declaration
        // would break class initialisation.
        sThread.start();
    }
    
    /**
     * Every post made through this handler runs on sThread, so report runnables never run on the
     * caller's thread.
     */
    private static Handler mHandler = new Handler(sThread.getLooper());

    static PageBean lastPb;
    static PageBean pb;
    /**
     * Replaced by a new empty queue on each startEvent call, so entries queued before that call
     * are no longer reachable through this field.
     */
    static ConcurrentLinkedQueue<PageBean> plb;
    static EventBean eb;
    /**
     * Stays null until startEvent runs; initHeader dereferences it without a check, so startEvent
     * must be called first.
     */
    static HBean header;
    
    private static String appId;
    private static String sdkJarVersion;
    /**
     * Null until setFuid is called; initHeader copies whatever value is here into the header.
     */
    private static String fuid;
    private static String gameVersion;


    /**
     * 异步上报一条带时长的数据
     * @param duration 时长
     */
    public synchronized static void createAntiData(String event_name, String event_value, long duration) {
        // As in every method here, if PatchProxy reports the call as supported, the method returns
        // at once and none of its own work runs. The synchronized lock is held only while this
        // check and the post below take place.
        if (PatchProxy.proxy(new Object[]{event_name, event_value, new Long(duration)}, null, changeQuickRedirect, true, 1739, new Class[]{String.class, String.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Returns as soon as the runnable is queued; the duration and both strings are captured
        // now and used later on sThread.
        mHandler.post(new t_2(duration, event_name, event_value));

    }

    /**
     * 返回接口调用时使用
     * @param action
     */
    public static void createBackData(String action) {
        if (PatchProxy.proxy(new Object[]{action}, null, changeQuickRedirect, true, 1738, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Leaves every field but action null, by way of the seven-argument overload.
        createBackData(action, null,null,null,null,null,null);
    }

    /**
     *
     * @param action
     * @param refer_action
     */
    public static void createBackData(String action, String refer_action) {
        if (PatchProxy.proxy(new Object[]{action, refer_action}, null, changeQuickRedirect, true, 1736, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // refer_action is passed third, into the slot that the seven-argument overload calls
        // action_type; that overload's refer_action slot receives null.
        createBackData(action, null,refer_action,null,null,null,null);
    }
    /**
     * 返回接口调用时使用
     */
    public static void createBackData(String action, String refer_action,
                                      String action_type, String event_source, String event_target,
                                      String event_name, String event_value) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, action_type, event_source, event_target, event_name, event_value}, null, changeQuickRedirect, true, 1723, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Adds a null item list and moves on to the eight-argument overload, which does the
        // posting.
        createBackData(action, refer_action, action_type, event_source, event_target, event_name, event_value,null);
    }


    /**
     * 返回接口调用时使用
     */
    public static void createBackData(String action, String refer_action,
                                      String action_type, String event_source, String event_target,
                                      String event_name, String event_value,
                                      List<ItemBean> item) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, action_type, event_source, event_target, event_name, event_value, item}, null, changeQuickRedirect, true, 1724, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The only back-report path that queues work; all the other createBackData overloads and
        // createNoticeBackData end here.
        mHandler.post(new s_2(action, refer_action, action_type, event_source, event_target, event_name, event_value, item));

    }

    /**
     *
     * @param action 上报行为
     * @param refer_action
     */
    public static void createClickData(String action, String refer_action) {
        if (PatchProxy.proxy(new Object[]{action, refer_action}, null, changeQuickRedirect, true, 1726, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // refer_action is placed third, which the seven-argument overload calls action_type, and
        // its own refer_action slot is null.
        createClickData(action, null,refer_action,null,null,null,null);
    }

    public static void createClickData(String action, String refer_action, String action_type) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, action_type}, null, changeQuickRedirect, true, 1727, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike the two-argument form, this one keeps refer_action in its own slot.
        createClickData(action, refer_action, action_type,null,null,null,null);
    }

    public static void createClickData(String action, String refer_action, String action_type, String event_source) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, action_type, event_source}, null, changeQuickRedirect, true, 1728, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Leaves event_target, event_name and event_value null.
        createClickData(action, refer_action,action_type,event_source,null,null,null);
    }

    /**
     *
     * @param action 上报行为
     * @param refer_action 跳转来源
     * @param action_type 动作类型
     * @param event_source 点击事件来源，代码出处，方法，行数
     * @param event_target 点击事件对象
     * @param event_name 点击事件名称 (商城里使用：商品id)
     * @param event_value 事件value值 (商城里使用：商品名称)
     */
    public static void createClickData(String action, String refer_action,
                                       String action_type, String event_source, String event_target,
                                       String event_name, String event_value) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, action_type, event_source, event_target, event_name, event_value}, null, changeQuickRedirect, true, 1718, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Completes the arguments with a null item list for the eight-argument overload.
        createClickData(action, refer_action, action_type, event_source, event_target, event_name, event_value,null);
    }

    /**
     *
     * @param action 上报行为
     * @param refer_action 跳转来源
     * @param action_type 动作类型
     * @param event_source 点击事件来源，代码出处，方法，行数
     * @param event_target 点击事件对象
     * @param event_name 点击事件名称 (商城里使用：商品id)
     * @param event_value 事件value值 (商城里使用：商品名称)
     * @param item 事件描述item数据 (商城里使用：可以参考像素广告位)
     */
    public static void createClickData(String action, String refer_action,
                                       String action_type, String event_source, String event_target,
                                       String event_name, String event_value,
                                       List<ItemBean> item) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, action_type, event_source, event_target, event_name, event_value, item}, null, changeQuickRedirect, true, 1719, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The only place a click report is queued; every createClickData overload and
        // createNoticeClickData reach this post.
        mHandler.post(new q_2(action, refer_action, action_type, event_source, event_target, event_name, event_value, item));

    }

    /**
     *
     * @param action
     * @param refer_action
     * @param item
     */
    public static void createClickData(String action, String refer_action, List<ItemBean> item) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, item}, null, changeQuickRedirect, true, 1725, new Class[]{String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // As in the two-argument form, refer_action goes into the action_type position and the
        // refer_action position is null, while item is passed through.
        createClickData(action, null, refer_action,null,null,null,null,item);
    }

    /**
     *
     * @param card_desc 用于通知栏点击
     * @param action
     * @param refer_action
     */
    public static void createNoticeBackData(String card_desc, String action, String refer_action) {
        // The three arguments shift one place right when passed on: card_desc becomes action,
        // action becomes refer_action and refer_action becomes action_type of the back report.
        if (PatchProxy.proxy(new Object[]{card_desc, action, refer_action}, null, changeQuickRedirect, true, 1737, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        //通知栏通知
        createBackData(card_desc, action, refer_action,null,null,null,null);
    }

    /**
     * 通知栏专用
     * @param action
     * @param refer_action 通知出处
     * @param action_type 通知事件属性
     */
    public static void createNoticeClickData(String action, String refer_action, String action_type) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, action_type}, null, changeQuickRedirect, true, 1729, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reuses the plain click path with the notice's source and event type; the remaining four
        // fields are null.
        createClickData(action, refer_action, action_type, null, null, null, null); //  通知栏 事件属性
    }

    /**
     * 通知栏专用
     * @param action
     * @param refer_action 通知出处
     * @param event_value 通知事件value值
     */
    public static void createNoticeViewData(String action, String refer_action, String event_value, String card_desc) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, event_value, card_desc}, null, changeQuickRedirect, true, 1732, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // card_desc is passed third, into the slot the seven-argument overload calls action_type,
        // and that overload's card_desc slot is null; event_value keeps its own place.
        createViewData(action,refer_action,card_desc,null,null,null,event_value);
    }


    /**
     * 上报 没有action_type nor event_name
     * @param action 上报行为id
     */
    public static void createViewData(String action) {
        if (PatchProxy.proxy(new Object[]{action}, null, changeQuickRedirect, true, 1734, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Every field except action is null.
        createViewData(action,null,null,null,null,null,null);
    }

    /**
     * App浏览事件上报action
     * @param action 浏览事件行为id
     * @param a_action_source 上报当前所在的页面id
     */
    public static void createViewData(String action,String a_action_source) {
        if (PatchProxy.proxy(new Object[]{action, a_action_source}, null, changeQuickRedirect, true, 1735, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // a_action_source lands in the third slot, which the seven-argument overload calls
        // action_type.
        createViewData(action,null,a_action_source,null,null,null,null);
    }
    /**
     * App浏览事件上报action
     * @param action 浏览事件行为id
     * @param refer_action 上报前一个页面的action
     * @param card_desc json
     */
    public static void createViewData(String action, String refer_action, String card_desc) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, card_desc}, null, changeQuickRedirect, true, 1730, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // card_desc is passed third, into the seven-argument overload's action_type position, not
        // its card_desc position.
        createViewData(action,refer_action,card_desc,null,null,null,null);
    }

    public static void createViewData(String action, String refer_action,String card_desc, String action_type) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, card_desc, action_type}, null, changeQuickRedirect, true, 1731, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Again the third argument fills action_type and the fourth fills card_desc of the
        // seven-argument overload, so card_desc and action_type swap positions compared with this
        // method's own parameter list.
        createViewData(action,refer_action,card_desc,action_type,null,null,null);
    }

    /**
     *
     * @param action   浏览事件行为id
     * @param refer_action 上报前一个页面的action
     * @param action_type 事件属性
     * @param card_desc 事件描述
     * @param event_source 点击事件来源，代码出处，方法，行数 保留扩展
     * @param event_target 点击事件对象 保留扩展
     * @param event_value
     */
    public synchronized static void createViewData(String action, String refer_action,
                                                   String action_type, String card_desc,
                                                   String event_source, String event_target,
                                                   String event_value) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, action_type, card_desc, event_source, event_target, event_value}, null, changeQuickRedirect, true, 1720, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Already holding the class lock, it calls the synchronized eight-argument overload, which
        // re-enters that lock on the same thread.
        createViewData(action, refer_action, action_type, card_desc, event_source, event_target, event_value,null);
    }

    public synchronized static void createViewData(String action, String refer_action,
                                                   String action_type, String card_desc,
                                                   String event_source, String event_target,
                                                   String event_value, List<ItemBean> item) {
        if (PatchProxy.proxy(new Object[]{action, refer_action, action_type, card_desc, event_source, event_target, event_value, item}, null, changeQuickRedirect, true, 1721, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // All view reports end at this post; the runnable captures the eight values and runs later
        // on sThread.
        mHandler.post(new r_2(action, refer_action, action_type, card_desc, event_source, event_target, event_value, item));
    }


    public static void createViewData(String action, List<ItemBean> item) {
        if (PatchProxy.proxy(new Object[]{action, item}, null, changeQuickRedirect, true, 1733, new Class[]{String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Keeps only the action and the item list; the six string fields are null.
        createViewData(action,null,null,null,null,null,null,item);

    }

    /**
     * 初始化基础信息
     * @param sdk_version     jar包版本
     * @param product_id      appId
     * @param mi_version      服务端版本
     * @param client_version  客户端版本
     */
    public static void init(Application context, String product_id, String sdk_version,String mi_version, String client_version) {
        if (PatchProxy.proxy(new Object[]{context, product_id, sdk_version, mi_version, client_version}, null, changeQuickRedirect, true, 1715, new Class[]{Application.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created before the try so that the finally block can still pass it to DataSDK; if a step
        // below throws, the fields after that step stay unset.
        HBean bean = new HBean();
        try {
            // The header fields below are filled only after DataSDK's logging flag and header
            // source are set.
            DataSDK.setLogEnabled(DebugUtils.a());
            DataSDK.initHeader(new p_2());
            bean.setSdkType(sdkType);
            bean.setAndroid(Build.VERSION.RELEASE);
            OSUtils.ROM ro = OSUtils.a();

            // Joins the ROM name with optional parts: a ROM named A with base version 10 and
            // version "1.2" gives "A|10|1.2", while a negative base version and a null version
            // give just "A".
            bean.setOs(ro.name() + (ro.getBaseVersion() >= 0 ? ("|" + ro.getBaseVersion()) : "")
                    + (ro.getVersion() == null ? "" : ("|" + ro.getVersion())));

            // Language and country are taken from the application's current configuration, not
            // from the default JVM locale.
            Locale locale = context.getResources().getConfiguration().locale;

            bean.setLang(locale.getLanguage());
            bean.setRegion(locale.getCountry());
            // With daylight set to false and the SHORT style, TimeZone gives the standard-time
            // short name of the default zone, such as "GMT+08:00".
            bean.setTimeZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

            // These values, and the ones set just below, are read from the static fields as they
            // are at the moment init runs, so any later change to them does not reach this bean.
            bean.setImeiMd5(a_2.f);
            bean.setImeiSha1(a_2.d);
            bean.setImeiSha2(a_2.i);

            bean.setUa(a_2.g);

            bean.setOaid(a_2.m);

            // The four version and id parameters are stored unchanged, as given by the caller.
            bean.setDevAppId(product_id);
            bean.setSdkJarVersion(sdk_version);
            bean.setSdkServiceVersion(mi_version);
            bean.setClientVersion(client_version);
            Logger.e(TAG,"initDataSDK  "+ context);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }finally {
            try {
                // Runs even when building the bean threw, so DataSDK is always initialised,
                // possibly with a partly filled header; a failure here is printed and not
                // rethrown.
                DataSDK.initDataSDK(context, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void initHeader() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Requires header to have been set by startEvent; the local time is taken fresh each time
        // this method is called.
        header.setLocalTime(System.currentTimeMillis());
        header.setNetwork(a_2.j);
        header.setFuid(fuid);
        header.setSdkType(sdkType);
    }

    public static void setFuid(long fuid) {
        if (PatchProxy.proxy(new Object[]{new Long(fuid)}, null, changeQuickRedirect, true, 1714, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Stored as its decimal text, so 123L becomes "123"; only later initHeader calls pick up
        // the new value.
        ReportData.fuid = String.valueOf(fuid);
    }

    public static void startEvent() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1716, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The trace is refreshed first, then a new page queue is created, and then DataSDK's
        // current header is cached for initHeader.
        DataSDK.updataTraceId();
        plb = new ConcurrentLinkedQueue<>();
        header = DataSDK.getHeader();
    }

    public static void startEvent(int sdkType) {
        if (PatchProxy.proxy(new Object[]{new Integer(sdkType)}, null, changeQuickRedirect, true, 1717, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        DataSDK.updataTraceId();
        plb = new ConcurrentLinkedQueue<>();
        header = DataSDK.getHeader();
        // Unlike startEvent(), this form also overwrites sdkType, and the new value is used by any
        // later init or initHeader call.
        ReportData.sdkType = sdkType;
    }


}
