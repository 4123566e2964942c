/*
 * Runs a caller's Runnable on behalf of platform modules, with error handling and, by default, on
 * the UI thread. Every funcHandler overload passes its arguments to the five-argument version. The
 * shorter overloads default to running on the UI thread and to a handler that only logs. That
 * version does nothing unless at least one of the two modules is non-null. It then calls runimpl
 * either directly or on the UI thread of PlatformModule's current activity, so that activity must
 * exist when thread is true.
 */
package com.mellerel.bcore.platform.internal.common.other;

import android.util.Log;

import com.mellerel.bcore.platform.PlatformModule;
import com.elvano.bcore.base.BCoreLog;

public class PlatformClass {

	public static void funcHandler(Object loginmodule, Object paymodule, Runnable run) {
		funcHandler(loginmodule, paymodule, run, true);
	}

	public static void funcHandler(Object loginmodule, Object paymodule, Runnable run, ImplErrornable th) {
		funcHandler(loginmodule, paymodule, run, th, true);
	}

	public static void funcHandler(Object loginmodule, Object paymodule, Runnable run, boolean thread) {
		funcHandler(loginmodule, paymodule, run, new ImplErrornable() {
			@Override
			public void run(Exception e) {
				BCoreLog.d("impl class failed:");
			}
		}, thread);
	}

	public static void funcHandler(Object loginmodule, Object paymodule, Runnable run, ImplErrornable th, boolean thread) {
		if (paymodule == null && loginmodule == null) {
			BCoreLog.w("call loginmodule=null  can not do this interface");
			return;
		}

		// Posting through runOnUiThread runs run immediately when already on the UI thread,
		// otherwise queues it.
		if (thread) {
			PlatformModule.getInstance().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runimpl(run, th);
				}
			});
		} else {
			runimpl(run, th);
		}
	}

	/**
	 * Only an Exception reaches the caller's handler. AbstractMethodError and any other Throwable
	 * are logged and swallowed, so nothing escapes to the caller or the UI thread.
	 */
	static void runimpl(Runnable run, ImplErrornable th) {
		try {
			run.run();
		} catch (Exception e) {
			th.run(e);
			BCoreLog.w("impl Exception");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (AbstractMethodError e) {
			BCoreLog.d("AbstractMethodError");
			BCoreLog.v(Log.getStackTraceString(e));
		} catch (Throwable e) {
			BCoreLog.d("Throwable");
			BCoreLog.v(Log.getStackTraceString(e));
		}
	}

	public static interface ImplErrornable {
		public void run(Exception e);
	}

}
