/*
 * Queues an AppUtils2 instance on the shared executor with type code 9, the same code
 * HelpshiftInitTask uses. This happens only when the install check passes, and exceptions go to
 * GameApp.debuggerException.
 */
package com.sellerex.titan;

import app.config.DefaultPosition;
import app.ui.util.AppUtils2;

public final class HelpshiftStartTask implements Runnable
{
    @Override
    public final void run()
    {
        try
        {
            // reading the field makes sure HelpshiftTitan is initialised
            int status = HelpshiftTitan.status;
            AppUtils2 appUtils = new AppUtils2();
            // If the SDK has not been installed, nothing is queued and no error is raised.
            if (com.helpshift.util.l_2.isInstallCalled())
            {
                DefaultPosition.executor.e(new androidx.activity.b_2(9, appUtils));
            }
        }
        catch (final Exception ex)
        {
            GameApp.debuggerException(ex);
        }
    }
}
