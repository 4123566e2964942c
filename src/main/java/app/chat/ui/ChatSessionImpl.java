package app.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.i0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import java.util.ArrayList;

import app.conversation.manager.ChatSession;
import app.conversation2.ConversationPresenter;
import app.conversation2.SearchTask;
import app.conversation.model.Conversation;
import app.conversation3.AttachmentMessage;
import app.conversation3.MessageRecord;
import app.conversation3.TextMessage;
import app.flow.FlowController;
import app.smartintentui.QuaraToViewListener;
import sheet.SmartIntentSheet;
import app.ui.BaseSupportFragment;
import app.ui.util.AppUtils2;

/**
 * The chat screen, shown in the support screen under the tag "HSConversationFragment": the
 * conversation's messages, the reply box under them, and the views the presenter drives (network
 * footer, skip bubble, jump-to-latest button). The presenter holds the conversation; this screen
 * hands it the person's actions.
 */
public final class ChatSessionImpl extends BaseSupportFragment implements ReplyBoxCallbacks, JumpButtonListener, QuaraToViewListener {
    public static final String TAG = "HSConversationFragment";

    public ConversationPresenter presenter;
    public ReplyBoxView replyBox;
    /** The file the person picked to send, until it is sent. */
    public Object pendingAttachment;
    /** The screenshot request an attachment answers, and the kind of file asked for. */
    public String refersId;
    public int attachmentType;
    /** The views hidden from accessibility while a sheet covers the chat. */
    public boolean useAltView;
    public View altView;
    public View defaultView;
    public int savedImportance;

    @Override
    public final boolean usesHeader() {
        return true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The chat's colours and icons, where the support screen's theme does not set them.
        context.getTheme().applyStyle(R.style.Helpshift_Chat, false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__conversation_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        defaultView = view;
        RecyclerView list = view.findViewById(R.id.hs__messagesList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        ChatSession session = com.helpshift.util.l_2.c.a();
        boolean attachmentsEnabled = !com.helpshift.util.l_2.c.a.getBoolean("fullPrivacy")
                && com.helpshift.util.l_2.c.a.getBoolean("allowUserAttachments");
        replyBox = new ReplyBoxView(context, requireActivity().getWindow(), list, view, null, attachmentsEnabled, false,
                null, null, this, new SmartIntentSheet(context, this), this);
        presenter = new ConversationPresenter(session, replyBox);
        list.setAdapter(replyBox.adapter);
        list.addOnScrollListener(new JumpButtonScrollListener(new Handler(Looper.getMainLooper()), this));
        replyBox.scrollJumpButton.setOnClickListener(v -> list.scrollToPosition(replyBox.adapter.getItemCount() - 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateHeaderTitle(getString(R.string.hs__conversation_header));
    }

    @Override
    public final void onDestroyView() {
        com.helpshift.util.l_2.c.a().close();
        super.onDestroyView();
    }

    /** The support screen's FAQ flow, where a suggested question opens. */
    public final FlowController getFlowController() {
        return i0_2.u(this).flowController;
    }

    /** Sends again the person's message that could not be sent. */
    public final void retryMessage(MessageRecord message) {
        Conversation conversation = presenter.conversationProvider.getActiveConversation();
        presenter.dispatcher.runSerial(() -> {
            if (message instanceof TextMessage) {
                presenter.issueManager.resendTextMessage(conversation, (TextMessage) message);
            } else if (message instanceof AttachmentMessage) {
                presenter.issueManager.resendAttachment(conversation, (AttachmentMessage) message, true);
            }
        });
    }

    @Override
    public final void onScrolledToTop() {
        if (replyBox.adapter.historyLoaderVisible && presenter.loadingState.state != 2) {
            presenter.dispatcher.runSerial(new SearchTask(presenter, 1));
        }
    }

    @Override
    public final void onScrolledToBottom() {
        replyBox.scrollJumpButton.setVisibility(View.GONE);
    }

    @Override
    public final void onScrolledUp() {
        replyBox.scrollJumpButton.setVisibility(View.VISIBLE);
    }

    /** The person sends the text typed in the smart intent sheet as the first message. */
    @Override
    public final void onQuaraToSend() {
        String text = replyBox.sheetController.editText.getText().toString().trim();
        if (!AppUtils2.isBlank(text)) {
            presenter.onQuaraToLeafSelected(null, new ArrayList(), new ArrayList(), text);
        }
    }

    /** The person searches the smart intents for the typed text. */
    @Override
    public final void onQuaraToSearch(Editable query) {
        presenter.quaraToController.search(query.toString());
    }
}
