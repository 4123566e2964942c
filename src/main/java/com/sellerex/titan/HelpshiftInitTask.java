/*
 * Installs the Helpshift support SDK on whatever thread runs this task, using the given API key,
 * domain and app id plus a notification icon id. After install it calls onAppForeground
 * reflectively. It then builds a UriListener proxy backed by a session handler and sets up a
 * process lifecycle observer. Both are kept in static fields of HelpshiftTitan, and the null
 * checks on those fields mean a repeated run installs again but creates neither of them a second
 * time. Any exception is passed to GameApp.debuggerException and does not escape.
 */
package com.sellerex.titan;

import android.content.res.Resources;

import com.helpshift.CoreInternal;

import app.core.InstallOptions;
import app.core.Installer;
import app.helpshift.UriListener;
import app.config.DefaultPosition;
import app.ui.FaqLoadHandler;
import app.ui.util.AppUtils2;

import java.lang.reflect.Proxy;
import java.util.HashMap;

public final class HelpshiftInitTask implements Runnable
{
    public final String apiKey, domain, appId;

    public HelpshiftInitTask(final String apiKey, final String domain, final String appId)
    {
        this.apiKey = apiKey;
        this.domain = domain;
        this.appId = appId;
    }

    @Override
    public final void run()
    {
        HelpshiftTitan.faqLoadHandler = new FaqLoadHandler(this);
        try
        {
            int id;

            try
            {
                // getIdentifier returns 0 when the app package has no drawable named
                // ic_notification. In that case the install options receive 0 as the icon id.
                id = GameApp.getInstance().getResources().getIdentifier("ic_notification", "drawable", GameApp.getInstance().getPackageName());
                if (id == 0)
                {
                    id = 0;
                }
            }
            catch (Resources.NotFoundException ex)
            {
                id = 0;
            }

            HelpshiftTitan.callInit();
            HashMap<String, Object> myMap = new HashMap<>();
            myMap.put("manualLifecycleTracking", true);
            // The icon id and the flag map, which holds manualLifecycleTracking set to true, are
            // passed together as the install options.
            final InstallOptions installOptions = new InstallOptions(true, id, false, myMap);

            Installer.install(GameApp.getInstance().getApplication(), apiKey, domain, appId, installOptions);

            // invoked reflectively; any failure is ignored
            try
            {
                CoreInternal.class.getMethod("onAppForeground").invoke(null);
            }
            catch (Exception e)
            {
            }

            // The handler is created once per process. It backs the UriListener proxy, so every
            // call on the proxy ends up in HelpshiftSessionHandler.invoke.
            if (HelpshiftTitan.sessionHandler == null)
            {
                HelpshiftTitan.sessionHandler = new HelpshiftSessionHandler();
                final UriListener hsListener = (UriListener) Proxy.newProxyInstance(UriListener.class.getClassLoader(), new Class<?>[] {UriListener.class}, HelpshiftTitan.sessionHandler);
                // The proxy is only queued on the executor when the install check passes.
                // Otherwise it is dropped, but sessionHandler stays set, so later runs skip this
                // whole block.
                if (com.helpshift.util.l_2.isInstallCalled())
                {
                    DefaultPosition.executor.e(new androidx.appcompat.widget.x0_2(12, hsListener));
                }
            }
            final AppUtils2 appUtils = new AppUtils2();
            if (com.helpshift.util.l_2.isInstallCalled())
            {
                DefaultPosition.executor.e(new androidx.activity.b_2(9, appUtils));
            }
            // Adding the observer only once keeps repeated runs from registering a second observer
            // on the process lifecycle.
            if (HelpshiftTitan.lifecycleObserver == null)
            {
                HelpshiftTitan.lifecycleObserver = new HelpshiftLifecycleObserver();
                androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(HelpshiftTitan.lifecycleObserver);
            }
        }
        catch(final Exception ex)
        {
            GameApp.debuggerException(ex);
        }
    }
}
