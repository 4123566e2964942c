/*
 * Turns typing into search updates. Mode 0 drives the conversation's SearchResults: blank text
 * restores the full list, text with usable words queues a serial word search, and any other text
 * falls back to the full list. Any other mode forwards the text to a NewConversationPresenter
 * task.
 */
package app.chat.ui;

import java.util.ArrayList;

import app.conversation2.ConversationTask;
import app.conversation2.ListUpdateTask;
import app.conversation2.NewConversationPresenter;
import app.conversation2.ScreenActionTask;
import app.conversation2.SearchResults;
import app.quarato.DispatchTask;
import app.sync.ChatTask;
import app.ui.util.AppUtils2;

final public class SearchTextWatcher extends SimpleTextWatcher {
    public final int mode;
    public final Object target;

    public SearchTextWatcher(int mode, Object o) {
        this.mode = mode;
        this.target = o;
    }

    @Override
    public final void onTextChanged(CharSequence query, int i, int i2, int i3) {
        switch (mode) {
            case 0:
                if (query != null) {
                    ReplyBoxView rb = ((ReplyBoxView)target);
                    ReplyBoxCallbacks callbacks = rb.callbacks;
                    String text = query.toString();
                    SearchResults searchController = ((ChatSessionImpl)callbacks).presenter.viewListener;
                    if (searchController != null) {
                        if (AppUtils2.isBlank(text)) {
                            // Blank text posts both the unfiltered list and a ConversationTask to
                            // the UI thread.
                            ArrayList list = searchController.getSearchResults();
                            searchController.chat.runOnUiThread(new ListUpdateTask(searchController, list, 0));
                            searchController.chat.runOnUiThread(new ConversationTask(0, searchController));
                        } else {
                            // The ScreenActionTask is posted for any non-blank text, even when no
                            // search follows.
                            searchController.chat.runOnUiThread(new ScreenActionTask(2, searchController));
                            String trimmed = text.trim();
                            if (trimmed.length() >= 2) {
                                // Splitting on word boundaries and keeping lowercased pieces of at
                                // least two characters turns Hi, my order into hi, my and order.
                                // Text such as a, b leaves nothing, so the full list is shown
                                // instead.
                                String[] parts = trimmed.split("\\b");
                                ArrayList<String> words = new ArrayList<>();
                                for (String part : parts) {
                                    String word = part.trim().toLowerCase();
                                    if (word.length() < 2) continue;
                                    words.add(word);
                                }
                                if (words.size() != 0) {
                                    // The serial search task is queued while holding
                                    // SearchResults.LOCK, and returning here skips the full-list
                                    // fallback below.
                                    synchronized (SearchResults.LOCK) {
                                        searchController.chat.runSerial(new ChatTask(searchController, words, 3));
                                        return;
                                    }
                                }
                            }
                            ArrayList list = searchController.getSearchResults();
                            searchController.chat.runOnUiThread(new ListUpdateTask(searchController, list, 0));
                        }
                    }
                }
                return;
            default:
                NewConversationPresenter viewModel = (NewConversationPresenter) this.target;
                // A null query would fail on toString here.
                viewModel.sdk.runParallel(new DispatchTask(viewModel, query.toString(), 4));
                return;
        }
    }
}
