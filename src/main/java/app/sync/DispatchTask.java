/*
 * Runs one of several jobs chosen by kind. Kind 0 dispatches a single sync type, kind 1 submits to
 * an executor and kind 2 posts to the main thread. Kind 3 hands a conversation to the registry,
 * and kind 4 calls e on the payload with the session's current value. Any other kind sends the
 * string payload to a callback held by the k2_2 target.
 */
package app.sync;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.a1_2;
import androidx.appcompat.widget.k2_2;

import callback.StringCallback;

import com.helpshift.util.d_2;
import com.helpshift.util.i_2;

import app.conversation.registry.ConversationRegistry;

import app.internal.CompatDelegate;

import app.conversation.model.Conversation;

import app.conversation.manager.ChatSession;

import app.core2.BaseTask;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class DispatchTask
extends BaseTask {

	public final Object target;
	public final Object payload;
	public final int kind;

	public DispatchTask(final Object target, final Object payload, int kind) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void execute() {
		switch (this.kind) {
			case 0: {
				// A fresh mutable set is used because dispatch removes each handled type from the
				// set it is given.
				final Set<TaskType> types = new LinkedHashSet<TaskType>();
				types.add((TaskType)this.payload);
				((SyncDispatcher)this.target).dispatch(types);
				return;
			}
			case 1: {
				// Records where the task was handed to the executor
				((BaseTask)this.payload).callSite = new Throwable();
				try {
					((ExecutorService)((CompatDelegate)this.target).target).submit(new a1_2(6, this));
				}
				catch (RejectedExecutionException e) {
					// A rejected submission is only logged, so the task does not run.
					i_2.logError("Rejected execution of task in BackgroundThreader", (Throwable)e);
				}
				return;
			}
			case 2: {
				new Handler(Looper.getMainLooper()).post((Runnable)new a1_2(7, this));
				return;
			}
			case 3: {
				((ConversationRegistry)this.target).handleConversation((Conversation)this.payload);
				return;
			}
			case 4: {
				((d_2)this.payload).e(((ChatSession)this.target).current());
				return;
			}
		}
		((StringCallback)((k2_2)this.target).b_4).accept((String)this.payload);
	}
}
