/*
 * Shows one FAQ from the local store at once, then again from a background refresh, and records
 * the person's helpful mark. newInstance sets the arguments and the source. onViewCreated binds
 * the views and shows the stored copy. onStart runs RefreshFaqTask with a callback built on
 * FaqLoadHandler and SearchResultHandler. showFaq may arrive before the views exist; the FAQ is
 * then only kept until onResume shows it. A mark goes to the local store and the screen first,
 * then to MarkHelpfulTask.
 */
package app.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.faq.MarkHelpfulTask;
import app.faq.RefreshFaqTask;
import app.helpshift.FaqStoreCallback;
import app.helpshift.SupportStore;

import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.support.Section;
import com.helpshift.util.l_2;

import java.util.HashMap;

/**
 * One FAQ: its title and body, first as stored and then as fetched, and whether it was helpful.
 * Opening it sends a read event; a mark is sent to the server, or kept and sent later when offline.
 */
public final class SingleQuestionFragment extends BaseSupportFragment {
    /** The analytics event of a read FAQ. */
    public static final int READ_EVENT = 4;

    /**
     * The FAQ last passed to showFaq; onResume shows it again, and a mark updates it.
     */
    public Faq faq;
    public boolean readEventSent;
    public int source;
    public boolean inDetailsContainer;
    /**
     * Read only in sendReadEvent, and acted on only when it is a k2_2 whose a is a
     * ChatSessionImpl.
     */
    public Object listener;
    public TextView title;
    public TextView body;
    public View helpfulQuestion;
    public TextView helpfulAnswer;

    /** Source 1: the only screen of the flow; 2: opened from a list; 3: a suggestion in a conversation. */
    public static SingleQuestionFragment newInstance(Bundle args, int source, boolean inDetailsContainer, Object listener) {
        SingleQuestionFragment fragment = new SingleQuestionFragment();
        fragment.setArguments(args);
        fragment.source = source;
        fragment.inDetailsContainer = inDetailsContainer;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public final boolean usesHeader() {
        return true;
    }

    public final String publishId() {
        return getArguments().getString("questionPublishId");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__single_question_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        title = view.findViewById(R.id.question_title);
        body = view.findViewById(R.id.question_body);
        helpfulQuestion = view.findViewById(R.id.helpful_question);
        helpfulAnswer = view.findViewById(R.id.helpful_answer);
        view.findViewById(R.id.helpful_yes).setOnClickListener(v -> markHelpful(true));
        view.findViewById(R.id.helpful_no).setOnClickListener(v -> markHelpful(false));
        SupportStore store = SupportStore.get(view.getContext());
        // When nothing is stored under the publish id, the views stay empty until showFaq is
        // called.
        Faq stored = store.faqDao.getFaq(publishId());
        if (stored != null) {
            Section section = store.sectionDao.getSection(stored.g);
            // The section title is looked up by the FAQ's g and is null when the section is
            // missing, so the header falls back to the FAQ title.
            stored.sectionTitle = section == null ? null : section.c;
            showFaq(stored);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        SupportStore store = SupportStore.get(getContext());
        // Source 3 marks a suggestion from a conversation; the flag goes to both the refresh task
        // and its callback.
        boolean suggestion = source == 3;
        FaqStoreCallback callback = new FaqStoreCallback(store, new FaqLoadHandler(this), suggestion, new SearchResultHandler(this), publishId());
        l_2.core.platform.runParallel(new RefreshFaqTask(store.repository(), getArguments().getString("questionLanguage"), suggestion, publishId(), callback));
    }

    /** Shown again, after the support screen has shown its header title: the question shows its own. */
    @Override
    public final void onResume() {
        super.onResume();
        if (faq != null) {
            showFaq(faq);
        }
    }

    public final void showFaq(Faq faq) {
        this.faq = faq;
        // Before onViewCreated the views are null, so the FAQ is only kept here.
        if (title == null) {
            return;
        }
        title.setText(faq.a);
        // The body is rendered as compact HTML, and a null body shows as empty text.
        body.setText(Html.fromHtml(faq.h == null ? "" : faq.h, Html.FROM_HTML_MODE_COMPACT));
        // Prefers a non-empty section title for the header; for example, a FAQ in a section titled
        // Billing shows Billing rather than its own title.
        updateHeaderTitle(faq.sectionTitle != null && !faq.sectionTitle.isEmpty() ? faq.sectionTitle : faq.a);
        showMark(faq.i);
    }

    private void showMark(int mark) {
        // Mark 0 means not marked yet: the question is visible and the answer hidden. Mark 1
        // thanks for yes and -1 for no.
        helpfulQuestion.setVisibility(mark == 0 ? View.VISIBLE : View.GONE);
        helpfulAnswer.setVisibility(mark == 0 ? View.GONE : View.VISIBLE);
        helpfulAnswer.setText(mark > 0 ? R.string.hs__mark_yes_thanks : R.string.hs__mark_no_thanks);
    }

    public final void sendReadEvent() {
        // Set before the event is sent.
        readEventSent = true;
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", faq.l);
        data.put("pid", faq.b);
        l_2.core.funnel.c(READ_EVENT, data);
        // A question opened from a chat's FAQ suggestion (source 3) tells the chat it was read.
        if (listener instanceof androidx.appcompat.widget.k2_2 && ((androidx.appcompat.widget.k2_2) listener).a instanceof app.chat.ui.ChatSessionImpl) {
            androidx.appcompat.widget.k2_2 suggestion = (androidx.appcompat.widget.k2_2) listener;
            app.conversation2.ConversationPresenter presenter = ((app.chat.ui.ChatSessionImpl) suggestion.a).presenter;
            app.conversation3.SuggestionRead item = (app.conversation3.SuggestionRead) suggestion.b_4;
            // The selection runs on the presenter's serial dispatcher, with the suggestion's
            // conversation id, server id and the k2_2's c.
            presenter.dispatcher.runSerial(new app.conversation2.SelectIssueTask(presenter, item.conversationId, item, item.serverId, (String) suggestion.c));
        }
    }

    public final void markHelpful(boolean helpful) {
        SupportStore store = SupportStore.get(getContext());
        int mark = helpful ? 1 : -1;
        // The stored row and the kept FAQ take the mark before the server task runs, so a reopened
        // question reads it from the store.
        store.faqDao.setHelpful(publishId(), mark);
        if (faq != null) {
            faq.i = mark;
        }
        showMark(mark);
        l_2.core.platform.runParallel(new MarkHelpfulTask(store.repository(), publishId(), helpful));
    }
}
