/*
 * Lays the chat list out by adapter position: an optional history row at 0, then one row per
 * message, then an optional typing row, then an optional footer row. getItemViewType turns a
 * position into a view type, onCreateViewHolder builds one of the four fixed rows or asks
 * renderers[viewType], and onBindViewHolder draws by holder class. The setters change
 * historyLoaderVisible, historyState, agentTyping and footerState and then notify the rows whose
 * positions moved, so the list's idea of the count stays in step with getItemCount. Retries reach
 * the chat screen's presenter through host.
 */
package app.chatui;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.b0_2;
import com.helpshift.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import app.chat.ui.ChatSessionImpl;
import app.chat.ui2.AgentTypingViewHolder;
import app.chat.ui2.AttachmentMessageRenderer;
import app.chat.ui2.ChatAdapter;
import app.chat.ui2.ChatHost;
import app.chat.ui2.CsatAdapter;
import app.chat.ui2.CsatAdapter2;
import app.chat.ui2.FooterViewHolder;
import app.chat.ui2.LoadingViewHolder;
import app.chat.ui2.MessageAdapter;
import app.chat.ui2.MessageRenderer;
import app.chat.ui2.MessageTypeAdapter;
import app.chat.ui2.SystemMessageViewHolder;
import app.conversation3.ActionCardItem;
import app.conversation3.AdminImageAttachmentMessage;
import app.conversation3.AttachmentMessage;
import app.conversation3.ConfirmationRejectedMessage;
import app.conversation3.ConversationClosed;
import app.conversation3.CsatMessage;
import app.conversation3.CsatResponseMessage;
import app.conversation3.DateHeader;
import app.conversation3.DateSeparator;
import app.conversation3.MessageGroup;
import app.conversation3.MessageRecord;
import app.conversation3.NoticeMessage;
import app.conversation3.OptionsInputMessage;
import app.conversation3.PublishIdItem;
import app.conversation3.ReviewRequestMessage;
import app.conversation3.ScreenshotRequestItem;
import app.conversation3.SuggestionList;
import app.conversation3.SuggestionRead;
import app.conversation3.SystemMessage;
import app.conversation3.UploadMessage;
import app.conversation3.UserImageMessage;

/**
 * The chat screen's message list: above the messages a row while older history loads, below them
 * the agent's typing row and the conversation's footer. Each message kind is drawn by the
 * renderer made for it (ChatAdapter, MessageAdapter, MessageTypeAdapter, CsatAdapter, CsatAdapter2
 * and AttachmentMessageRenderer); the view type is the renderer's place in the list below.
 */
public final class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The fixed view types start at 100, above the renderer indexes 0 to 19, so a fixed row never
     * takes a renderer's place.
     */
    public static final int TYPE_HISTORY_LOADING = 100;
    public static final int TYPE_SYSTEM = 101;
    public static final int TYPE_AGENT_TYPING = 102;
    public static final int TYPE_FOOTER = 103;

    /** Footer states: none, the conversation ended, and ended with the satisfaction survey. */
    public static final int FOOTER_NONE = 1;
    public static final int FOOTER_ENDED = 2;
    public static final int FOOTER_CSAT = 3;

    public final Context context;
    public final List<MessageRecord> messages;
    public final boolean showAgentName;
    public ChatHost host;
    /**
     * Each index here is the view type viewTypeOf returns for that renderer; reordering or
     * inserting an entry shifts the mapping for every message kind after it.
     */
    public final MessageRenderer[] renderers;
    /**
     * True when position 0 holds the history row; every message index is found by subtracting
     * getHeaderCount from the position.
     */
    public boolean historyLoaderVisible;
    /** 2 while older history loads, 3 when loading it failed. */
    public int historyState = 2;
    public boolean agentTyping;
    /**
     * Starting at FOOTER_NONE means the list has no footer row until setFooterState changes it.
     */
    public int footerState = FOOTER_NONE;

    public MessagesAdapter(Context context, List<MessageRecord> messages, boolean showAgentName, ChatHost host) {
        this.context = context;
        this.messages = messages;
        this.showAgentName = showAgentName;
        this.host = host;
        // Twenty renderers, indexes 0 to 19: for example index 15 is CsatAdapter and 19 is
        // AttachmentMessageRenderer.
        renderers = new MessageRenderer[]{
                new ChatAdapter(context, 0), new ChatAdapter(context, 1), new ChatAdapter(context, 2),
                new ChatAdapter(context, 3), new ChatAdapter(context, 4),
                new MessageAdapter(context, 0), new MessageAdapter(context, 1), new MessageAdapter(context, 2),
                new MessageAdapter(context, 3), new MessageAdapter(context, 4),
                new MessageTypeAdapter(context, 0), new MessageTypeAdapter(context, 1), new MessageTypeAdapter(context, 2),
                new MessageTypeAdapter(context, 3), new MessageTypeAdapter(context, 4),
                new CsatAdapter(context), new CsatAdapter2(context, 0), new CsatAdapter2(context, 1),
                new CsatAdapter2(context, 2), new AttachmentMessageRenderer(context)};
        // Each renderer gets this adapter as its controller.
        for (MessageRenderer renderer : renderers) {
            renderer.controller = this;
        }
    }

    /** The renderer that draws the message, as its place in renderers. */
    public static int viewTypeOf(MessageRecord message) {
        // The checks run in order and the first match wins, so moving one can change which
        // renderer draws a message.
        if (message instanceof SuggestionRead) return 1;
        if (message instanceof ConversationClosed) return 2;
        if (message instanceof OptionsInputMessage) return 4;
        if (message instanceof ActionCardItem) return 5;
        if (message instanceof ScreenshotRequestItem) return 6;
        if (message instanceof PublishIdItem) return 7;
        if (message instanceof SuggestionList) return 9;
        if (message instanceof AdminImageAttachmentMessage) return 11;
        if (message instanceof ConfirmationRejectedMessage) return 12;
        if (message instanceof ReviewRequestMessage) return 13;
        if (message instanceof UserImageMessage) return 14;
        if (message instanceof CsatMessage) return 15;
        if (message instanceof NoticeMessage) return 16;
        if (message instanceof MessageGroup) return 17;
        if (message instanceof CsatResponseMessage) return 18;
        // A user-sent UploadMessage goes to 19; an admin one falls through to the later checks,
        // reaching 10 if it is also an AttachmentMessage.
        if (message instanceof UploadMessage && !message.isAdminMessage) return 19;
        if (message instanceof AttachmentMessage) return 10;
        if (message instanceof SystemMessage) return TYPE_SYSTEM;
        // Any other message is drawn by renderer 0 when it comes from the admin, and by renderer 3
        // otherwise.
        return message.isAdminMessage ? 0 : 3;
    }

    public final int getHeaderCount() {
        return historyLoaderVisible ? 1 : 0;
    }

    public final int getFooterCount() {
        // Between 0 and 2: one for the typing row and one for any footer state other than
        // FOOTER_NONE.
        return (agentTyping ? 1 : 0) + (footerState != FOOTER_NONE ? 1 : 0);
    }

    @Override
    public final int getItemCount() {
        // For example, history row shown, 5 messages, agent typing and FOOTER_ENDED give 1 + 5 + 2
        // = 8 rows.
        return getHeaderCount() + messages.size() + getFooterCount();
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HISTORY_LOADING;
        }
        int index = position - getHeaderCount();
        if (index < messages.size()) {
            return viewTypeOf(messages.get(index));
        }
        // With the example above, position 0 is the history row, 1 to 5 are messages 0 to 4,
        // position 6 gives index 5, equal to the size, so it is the typing row, and position 7 is
        // the footer; without typing, index 5 would already be the footer.
        return agentTyping && index == messages.size() ? TYPE_AGENT_TYPING : TYPE_FOOTER;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HISTORY_LOADING:
                return new LoadingViewHolder(new b0_2(context, this), inflater.inflate(R.layout.hs__history_loading_view_layout, parent, false));
            case TYPE_SYSTEM:
                return new SystemMessageViewHolder(inflater.inflate(R.layout.hs__msg_system_layout, parent, false));
            case TYPE_AGENT_TYPING:
                return new AgentTypingViewHolder(inflater.inflate(R.layout.hs__msg_agent_typing, parent, false));
            case TYPE_FOOTER: {
                FooterViewHolder holder = new FooterViewHolder(this, inflater.inflate(R.layout.hs__messages_list_footer, parent, false));
                // The footer holder handles both the new-conversation button's clicks and the
                // satisfaction view's events.
                holder.newConversationButton.setOnClickListener(holder);
                holder.csatView.listener = holder;
                return holder;
            }
            default:
                // Any other view type is a renderer index; the parent passed here is the
                // RecyclerView itself, hence the cast.
                return renderers[viewType].createViewHolder((RecyclerView) parent);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loading = (LoadingViewHolder) holder;
            // Only historyState 3 shows the error view; every other value shows the loading view.
            loading.loadingStateView.setVisibility(historyState == 3 ? View.GONE : View.VISIBLE);
            loading.errorStateView.setVisibility(historyState == 3 ? View.VISIBLE : View.GONE);
        } else if (holder instanceof SystemMessageViewHolder) {
            MessageRecord message = messages.get(position - getHeaderCount());
            // Date lines show the day of the message they stand before (1 ms later); other system
            // lines their text.
            ((SystemMessageViewHolder) holder).systemMessage.setText(message instanceof DateSeparator || message instanceof DateHeader
                    ? DateFormat.getDateInstance(DateFormat.LONG).format(new Date(message.timestamp + 1)) : message.text);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            // FOOTER_ENDED shows the footer without the survey; only FOOTER_CSAT shows it.
            footer.csatView.setVisibility(footerState == FOOTER_CSAT ? View.VISIBLE : View.GONE);
        } else if (!(holder instanceof AgentTypingViewHolder)) {
            MessageRecord message = messages.get(position - getHeaderCount());
            // holder.getItemViewType() is the type the holder was created for, which is the index
            // of the renderer that made it.
            renderers[holder.getItemViewType()].bindViewHolder(holder, message);
        }
    }

    public final void setHistoryLoaderVisible(boolean visible) {
        // Notifying only on a real change keeps RecyclerView from being told of a row insert or
        // removal that did not happen, which would put its count out of step with getItemCount.
        if (historyLoaderVisible != visible) {
            historyLoaderVisible = visible;
            if (visible) {
                // The flag is set first, so getItemCount already counts the new row when the
                // insert is announced.
                notifyItemInserted(0);
            } else {
                notifyItemRemoved(0);
            }
        }
    }

    /** Shows the history row in the loading (2) or failed (3) state. */
    public final void setHistoryState(int state) {
        historyState = state;
        if (historyLoaderVisible) {
            // When the row is hidden, position 0 is a message, so nothing is refreshed; the state
            // is still stored and the row shows it once it appears.
            notifyItemChanged(0);
        }
    }

    public final void setAgentTypingVisible(boolean visible) {
        if (agentTyping != visible) {
            agentTyping = visible;
            // The typing row sits just after the last message: with the history row shown and 5
            // messages, that is position 6.
            int position = getHeaderCount() + messages.size();
            if (visible) {
                notifyItemInserted(position);
            } else {
                notifyItemRemoved(position);
            }
        }
    }

    public final void setFooterState(int state) {
        if (footerState != state) {
            footerState = state;
            // The whole list is refreshed because the footer row may appear, vanish, or stay and
            // switch between ended and survey.
            notifyDataSetChanged();
        }
    }

    /** Offers to copy the text of the message the person long-pressed. */
    public final void populateContextMenu(ContextMenu menu, String text) {
        // One menu item with group, id and order 0; it puts the text on the clipboard labelled
        // "Copy" and returns true so the click counts as handled.
        menu.add(0, 0, 0, android.R.string.copy).setOnMenuItemClickListener((MenuItem item) -> {
            ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(android.content.ClipData.newPlainText("Copy", text));
            return true;
        });
    }

    /** Sends again the message in the row at this adapter position; a first message files the pre-issue again. */
    public final void retryMessage(int position) {
        // Does nothing without a host or when the row's holder no longer has an adapter position.
        if (host != null && position != RecyclerView.NO_POSITION) {
            // The host is cast to ChatSessionImpl to reach its conversation presenter.
            app.conversation2.ConversationPresenter presenter = ((ChatSessionImpl) host).presenter;
            // The adapter position becomes a message index by subtracting the header count, and
            // the retry task for that message runs on the presenter's serial dispatcher.
            presenter.dispatcher.runSerial(new app.quarato.DispatchTask(presenter, messages.get(position - getHeaderCount()), 1));
        }
    }

    /** A link in a message was opened: the text view opens it itself, nothing more is needed. */
    public final void send(String link, MessageRecord message) {
    }

    public final void clear() {
    }
}
