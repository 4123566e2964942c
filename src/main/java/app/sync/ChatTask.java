/*
 * Runs one of several unrelated jobs chosen by kind, casting target and payload to the types that
 * kind expects. Kind 0 retries a sync dispatch, and kind 1 runs a wrapped task and re-enqueues
 * conversation sync on retriable errors. Kind 2 clears option inputs and locks a conversation,
 * kind 3 filters option entries for search, kind 4 merges incoming messages into a timeline, and
 * kind 5 pre-fills text. Any other kind passes the payload to an observer.
 */
package app.sync;

import androidx.appcompat.app.z_2;
import androidx.appcompat.widget.k2_2;

import callback.StringCallback;

import app.conversation2.AbstractTextFilter;
import app.conversation2.ListUpdateTask;
import app.conversation2.MessageTimeline;
import app.conversation2.NewConversationPresenter;
import app.conversation2.PrefixFilter;
import app.conversation2.SearchResults;
import app.conversation2.TextFilter;
import app.conversation2.ViewVisibilityTask;
import app.conversation2.WordInnerFilter;
import app.conversation2.WordStartFilter;

import androidx.core.util.Pair;

import app.conversation.registry.ConversationRegistry;

import localdb.ConversationDatabase;

import app.error.AppException;
import app.error.ErrorCode2;

import app.conversation3.MessageRecord;
import app.conversation3.OptionsInputMessage;

import app.conversation.model.Conversation;

import notification.NotifyTask;

import observer.ResultObserver;

import scheduler.TaskScheduler;

import app.model2.KeyValuePair;

import app.storage.ConversationDao;

import app.core2.BaseTask;

import app.ui.util.AppUtils2;

import app.chat.ui.ReplyBoxView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ChatTask
extends BaseTask {

	public final Object target;
	public final Object payload;
	public final int kind;

	public ChatTask(final Object target, final Object payload, int kind) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void execute() {
		switch (this.kind) {
			case 5: {
				// The prefill is applied only when the field is still blank and the payload is
				// not. Its first letter is then capitalised, so "hello" becomes "Hello".
				if (!AppUtils2.isBlank(((NewConversationPresenter)this.target).prefillText.getText()) || AppUtils2.isBlank((String)this.payload)) return;
				final String text = ((String)this.payload).substring(0, 1).toUpperCase() + ((String)this.payload).substring(1);
				((NewConversationPresenter)this.target).prefillText.setText(text);
				return;
			}
			// Clears the flag set by SyncDispatcher.schedule before dispatching, so a failure in
			// this pass can schedule another retry.
			case 0: {
				((SyncDispatcher)this.target).scheduled.compareAndSet(true, false);
				((SyncDispatcher)this.target).dispatch((Set<TaskType>)this.payload);
				return;
			}
			case 1: {
				try {
					((BaseTask)this.payload).execute();
					return;
				}
				catch (AppException e) {
					// These two codes are dropped without retry. Any other error enqueues a
					// CONVERSATION retry with its code and is then rethrown.
					if (e.errorCode == ErrorCode2.NON_RETRIABLE || e.errorCode == ErrorCode2.USER_PRE_CONDITION_FAILED) return;
					((ConversationRegistry)this.target).platform.taskManager.enqueue(TaskType.CONVERSATION, e.getCode());
					throw e;
				}
			}
			case 2: {
				final ConversationRegistry registry = (ConversationRegistry)this.target;
				final Conversation conversation = (Conversation)this.payload;
				final ConversationDao dao = registry.messageDao;
				final long conversationId = conversation.localId;
				final ConversationDatabase store = dao.database;
				final List<MessageRecord> messages;
				synchronized (store) {
					// The query runs while holding the database object's lock.
					messages = (List<MessageRecord>)store.readMessages("conversation_id = ? AND type = ?", new String[] { String.valueOf(conversationId), "admin_text_with_option_input" }).data;
				}
				// Each matching record is cast to OptionsInputMessage and has its options emptied
				// before the whole list is saved.
				final Iterator<MessageRecord> iterator = messages.iterator();
				while (iterator.hasNext()) {
					((OptionsInputMessage)iterator.next()).options.entries.clear();
				}
				registry.messageDao.saveMessages(messages);
				final ConversationRegistry registry2 = (ConversationRegistry)this.target;
				final Conversation conversation2 = (Conversation)this.payload;
				// Only a conversation that is not yet read-only notifies the callback, if one is
				// set, and is persisted with the new flag.
				if (!conversation2.readOnly) {
					final k2_2 support = registry2.platform.callbackHolder;
					if ((StringCallback)support.b_4 != null) {
						((TaskScheduler)support.a).post(new NotifyTask(3, support));
					}
					conversation2.readOnly = true;
					registry2.messageDao.updateConversation(conversation2);
					return;
				}
				return;
			}
			case 3: {
				// The filters run in prefix, word-start and word-inner order. The LinkedHashSet
				// drops repeats, so an entry matched by several filters keeps the position from
				// its first match.
				final ArrayList<TextFilter> filters = new ArrayList<TextFilter>(Arrays.asList(new AbstractTextFilter[] { new PrefixFilter(), new WordStartFilter(), new WordInnerFilter() }));
				final LinkedHashSet<KeyValuePair> hashSet = new LinkedHashSet<KeyValuePair>();
				final Iterator<TextFilter> iterator2 = filters.iterator();
				while (iterator2.hasNext()) {
					hashSet.addAll(iterator2.next().filterItems(((SearchResults)this.target).conversation.options.entries, (List)this.payload));
				}
				final ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>(hashSet);
				// With no matches, a visibility task is posted instead of a list update.
				if (list.size() == 0) {
					final SearchResults searchResults = (SearchResults)this.target;
					searchResults.chat.post(new ViewVisibilityTask(0, searchResults));
					return;
				}
				final ArrayList list2 = new ArrayList();
				for (final KeyValuePair keyValuePair : list) {
					final List items = (List)this.payload;
					list2.add(SearchResults.matchRanges(keyValuePair, items));
				}
				final SearchResults searchResults3 = (SearchResults)this.target;
				searchResults3.chat.post(new ListUpdateTask(searchResults3, list2, 0));
				return;
			}
			case 4: {
				final MessageTimeline timeline = (MessageTimeline)this.target;
				final MessageRecord last = timeline.itemAt(timeline.items.size() - 1);
				final List<MessageRecord> added = new ArrayList<MessageRecord>((List<MessageRecord>)this.payload);
				// Records already in the timeline, by equals, are removed before merging.
				added.removeIf(timeline.items::contains);
				// Older messages than the newest shown are inserted one by one, newer ones are appended
				if (added.isEmpty()) {
					// each is in the list already: its redraw (BackgroundTask kind 8) ran first and added it
				} else if (last != null && last.timestamp > added.get(0).timestamp) {
					// Only the first new record's timestamp is compared. If the last shown is 100
					// and the first new one is 90, the records are inserted one by one; at 120
					// they are appended.
					final MessageTimeline timeline2 = (MessageTimeline)this.target;
					for (final MessageRecord record : added) {
						timeline2.insertMessage(record);
					}
					timeline2.refreshItems();
				} else {
					therebyApplyUpdates((MessageTimeline)this.target, added);
				}
				// This receives the full payload, including records filtered out above.
				MessageTimeline.refreshPresenter((MessageTimeline)this.target, (List)this.payload);
				if (((MessageTimeline)this.target).presenter == null) return;
				((MessageTimeline)this.target).presenter.refreshView();
				return;
			}
		}
		// Default kind: the target's observer, if set, receives the payload.
		final ResultObserver resultObserver = (ResultObserver)((z_2)this.target).b;
		if (resultObserver == null) return;
		resultObserver.onResult(this.payload);
	}

	/**
	 * Builds entries for the new records after the old last item, appends them and reports the
	 * insertion at oldSize. If the changed range reaches back before oldSize, the reply box is
	 * told to refresh those earlier rows. For example, oldSize 10 with changedStart 9 refreshes 1
	 * row from index 9.
	 */
	private static void therebyApplyUpdates(final MessageTimeline msgTimeline, final List<MessageRecord> items) {
		final int oldSize = msgTimeline.items.size();
		final ArrayList recordsList = msgTimeline.buildTimeline(items, msgTimeline.itemAt(oldSize - 1), true);
		msgTimeline.items.addAll(recordsList);
		final ArrayList all = msgTimeline.items;
		final Pair calculateChangeSet = msgTimeline.computeChangedRange(all, oldSize - 1, all.size() - 1);
		if (msgTimeline.presenter != null) {
			msgTimeline.presenter.onItemsInserted(oldSize, recordsList.size());
			if (calculateChangeSet != null) {
				final int changedStart = (Integer)calculateChangeSet.first;
				if (changedStart < oldSize) {
					final ReplyBoxView quaraToView = msgTimeline.presenter.quaraToView;
					if (quaraToView != null) {
						quaraToView.notifyMessagesChanged(changedStart, oldSize - changedStart);
					}
				}
			}
		}
	}
}
