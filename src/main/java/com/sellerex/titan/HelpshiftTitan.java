package com.sellerex.titan;

import app.chat.MultiTaskRunnable;
import app.helpshift.RequestOptions;
import app.support.TypefaceUtils;
import app.ui.FaqLoadHandler;

import com.helpshift.CoreInternal;

/**
 * The engine's bridge to the support SDK: it installs the SDK, logs the player in, starts it,
 * and opens the FAQs or one FAQ section. The fields hold the bridge's state.
 */
public final class HelpshiftTitan {
    public static FaqLoadHandler faqLoadHandler;
    public static HelpshiftSessionHandler sessionHandler;
    public static HelpshiftLifecycleObserver lifecycleObserver;
    /** True while a support session (screen) is open. */
    public static boolean sessionActive;
    public static boolean userDataSet;
    /** True once the game has opened the support screens. */
    public static boolean isOpen;
    /** 1 once init was called. */
    public static int status;
    /** The last value the SDK reported to the bridge. */
    public static int value;

    /** Initialises the SDK's support flavour, before install. */
    public static void callInit() {
        CoreInternal.init(TypefaceUtils.recyclerHelper);
    }

    public static void init(String apiKey, String domain, String appId) {
        status = 1;
        GameApp.getInstance().runOnUiThread(new HelpshiftInitTask(apiKey, domain, appId));
    }

    public static void login(String appKey, String domain, String userId, String userName) {
        GameApp.getInstance().runOnUiThread(new HelpshiftLoginTask(appKey, domain, userId, userName));
    }

    public static void start() {
        GameApp.getInstance().runOnUiThread(new HelpshiftStartTask());
    }

    /** Opens the FAQ list. */
    public static void showFAQs() {
        showFAQSection(null);
    }

    /** Opens the FAQ section with this publish id. */
    public static void showFAQSection(String sectionPublishId) {
        new MultiTaskRunnable(new RequestOptions(null, false, false, false, null, null, null, null), sectionPublishId, 5).run();
    }
}
