/*
 * Logs a user into the support SDK. It packs the app key, domain, user id and user name into an
 * IssueManager, wraps that in ConfigValues and queues it on the shared executor. Exceptions are
 * swallowed, so a failed login leaves no trace.
 */
package com.sellerex.titan;

import app.conversation.match.IssueManager;
import app.config.DefaultPosition;
import app.core.ConfigValues;

public final class HelpshiftLoginTask implements Runnable
{
    public final String appKey, domain, userId, userName;

    public HelpshiftLoginTask(final String appKey, final String domain, final String userId, final String userName)
    {
        this.appKey = appKey;
        this.domain = domain;
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public final void run()
    {
        try
        {
            final IssueManager issueManager = new IssueManager(this.appKey, this.domain);
            // The user id goes into the pending field and the user name into extra.
            issueManager.pending = this.userId;
            issueManager.extra = this.userName;
            final ConfigValues configValues = new ConfigValues(issueManager);

            // When the install check fails nothing is queued, so a login that runs before install
            // is dropped.
            if (com.helpshift.util.l_2.isInstallCalled())
            {
                DefaultPosition.executor.e(new androidx.activity.b_2(8, configValues));
            }
        }
        catch (final Exception e)
        {
        }
    }
}
