/*
 * Handles calls made on a dynamic proxy, choosing by method name. sessionBegan and sessionEnded
 * record in HelpshiftTitan.sessionActive whether a support session is open. Unknown names do
 * nothing, and every call returns null.
 */
package com.sellerex.titan;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import auth.AuthFailureReason;
import app.core.ConfigValues;

public final class HelpshiftSessionHandler implements InvocationHandler
{
    @Override
    public final Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable
    {
        final String methodName = method.getName();

        try
        {
            // sessionBegan sets the flag and sessionEnded clears it. Repeating the same call
            // leaves the flag unchanged.
            if (method.getName().equals("sessionBegan"))
            {
                HelpshiftTitan.sessionActive = true;
            }
            else if (method.getName().equals("sessionEnded"))
            {
                HelpshiftTitan.sessionActive = false;
            }
            else if (method.getName().equals("authenticationFailed"))
            {
                final ConfigValues config = (ConfigValues)args[0];
                ((AuthFailureReason)args[1]).name();
            }
            return null;
        }
        catch (final Exception e)
        {
            // Any exception, such as a failed cast of args, is rethrown as an unchecked exception
            // that carries only its message, not the original exception as its cause.
            throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
        }
    }
}
