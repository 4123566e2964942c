/*
 * Runs registered callbacks for sync task types, tracks whether auth is usable and keeps at most
 * one retry waiting. dispatch runs handlers in set order and removes each one that finishes.
 * Failures go to schedule, which asks retryPolicy for a delay and posts a ChatTask kind 0. That
 * task clears scheduled and calls dispatch again with the same set. enqueue adds a failed type to
 * pending and schedules pending unless the failure was an auth error.
 */
package app.sync;

import com.google.android.material.internal.b0_2;
import com.helpshift.util.q_2;

import network.NetworkErrorCodes;

import app.backoff.BackoffState;

import app.error.AppException;
import app.error.ErrorCode2;

import app.storage.ComponentProvider;
import app.storage.DownloadComponent;

import scheduler.TaskScheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SyncDispatcher {

	public final TaskScheduler scheduler;
	public final ComponentProvider dataStore;
	public final b0_2 retryPolicy;
	public boolean authValid;
	/**
	 * Set by compareAndSet in schedule, so a second call while a retry is waiting does nothing.
	 */
	public AtomicBoolean scheduled;
	public AtomicBoolean pendingAuth;
	public HashMap handlers;
	public Set<TaskType> pending;

	public SyncDispatcher(final TaskScheduler scheduler, final ComponentProvider store, final b0_2 iNetworkPolicyGovernor) {
		this.authValid = true;
		this.scheduled = new AtomicBoolean(false);
		this.pendingAuth = new AtomicBoolean(false);
		this.handlers = new HashMap();
		this.pending = Collections.synchronizedSet(new LinkedHashSet<TaskType>());
		this.scheduler = scheduler;
		this.dataStore = store;
		this.retryPolicy = iNetworkPolicyGovernor;
	}

	public final void dispatch(final Set<TaskType> set) {
		// When q_2.g is false for the context, the whole set is rescheduled with code 0 and
		// nothing runs.
		if (!q_2.g(((DownloadComponent)this.dataStore).context)) {
			schedule(0, set);
			return;
		}

		// Iterates a copy because handled types are removed from set during the loop.
		final List<TaskType> list = new LinkedList<TaskType>(set);

		try {
			for (final TaskType type : list) {
				final boolean requiresAuth;
				// Ordinals 1, 2 and 4 are SYNC_USER, PUSH_TOKEN and CONVERSATION. These are
				// skipped while authValid is false and stay in set for a later pass.
				switch (type.ordinal()) {
					case 1:
					case 2:
					case 4:
						requiresAuth = true;
						break;
					default:
						requiresAuth =  false;
						break;
				}
				if (requiresAuth && !this.authValid) {
					continue;
				}
				final TaskCallback callback = (TaskCallback)this.handlers.get(type);
				// A type with no handler counts as done and is dropped from both sets.
				if (callback == null) {
					this.pending.remove(type);
					set.remove(type);
					continue;
				}
				try {
					callback.onEvent(type);
					this.pending.remove(type);
					set.remove(type);
				}
				catch (AppException e) {
					// An auth error marks authValid false and the loop continues, so later auth
					// types are skipped. Any other error leaves the loop and reschedules the
					// remaining set with its code.
					if (e.errorCode != ErrorCode2.INVALID_AUTH_TOKEN && e.errorCode != ErrorCode2.AUTH_TOKEN_NOT_PROVIDED) throw e;
					this.authValid = false;
				}
			}
			// Reached after a full pass, even one with auth skips, and resets the backoff delay
			// and attempt count.
			final BackoffState state = (BackoffState)this.retryPolicy.a;
			state.currentDelayMillis = state.initialDelayMillis;
			final BackoffState state2 = (BackoffState)this.retryPolicy.a;
			state2.attempts = 0;
		}
		catch (AppException e2) {
			this.schedule(e2.getCode(), set);
		}
	}

	public final void enqueue(final TaskType taskType, final int failureCode) {
		this.pending.add(taskType);
		final boolean requiresAuth;
		switch (taskType.ordinal()) {
			case 1:
			case 2:
			case 4:
				requiresAuth = true;
				break;
			default:
				requiresAuth = false;
				break;
		}
		// An auth failure on an auth type disables auth and schedules nothing; the type stays in
		// pending.
		if (requiresAuth && (failureCode == NetworkErrorCodes.INVALID_AUTH_TOKEN.intValue() || failureCode == NetworkErrorCodes.AUTH_TOKEN_NOT_PROVIDED.intValue())) {
			this.authValid = false;
			return;
		}
		// The retry covers every pending type, not just this one.
		this.schedule(failureCode, this.pending);
	}

	public final void register(final TaskType taskType, final TaskCallback taskCallback) {
		this.handlers.put(taskType, (Object)taskCallback);
	}

	public final void schedule(final int failureCode, final Set<TaskType> set) {
		if (this.scheduled.compareAndSet(false, true)) {
			final long backoffMillis = this.retryPolicy.g(failureCode);
			// When g returns -100, no task is posted and the flag is released so a later call can
			// schedule.
			if (backoffMillis != -100L) {
				this.scheduler.scheduleDelayed(new ChatTask(this, set, 0), backoffMillis);
				return;
			}
			this.scheduled.compareAndSet(true, false);
		}
	}
}
