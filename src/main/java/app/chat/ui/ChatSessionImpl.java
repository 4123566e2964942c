package app.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.controller.FlowController;
import app.conversation.manager.ChatSession;
import app.conversation.model.Conversation;
import app.conversation2.ActionTask;
import app.conversation2.ConversationPresenter;
import app.conversation2.SearchTask;
import app.conversation2.ViewStateTask;
import app.conversation3.MessageRecord;
import app.conversation3.SessionKey;
import app.conversation3.UploadMessage;
import app.conversation3.UserImageMessage;
import app.error.AttachmentErrorCode;
import app.picker.AttachmentTypeListener;
import app.presenter.ErrorPresenter;
import app.settings.SettingsProvider;
import app.smartintentui.QuaraToViewListener;
import sheet.SmartIntentSheet;
import app.time.TimeUtils;
import app.token.TokenListener;
import app.ui.BaseSupportFragment;
import app.ui.util.AppUtils2;
import app.viewstate.StateObserver;

import observable.ResolutionView;

/**
 * The chat screen, shown in the support screen under the tag "HSConversationFragment": the
 * conversation's messages, the reply box under them, and the views the presenter drives (network
 * footer, skip bubble, jump-to-latest button). The presenter holds the conversation; this screen
 * hands it the person's actions, and gives way to the authentication failure screen when the
 * server refuses the user's token.
 */
public final class ChatSessionImpl extends BaseSupportFragment implements ReplyBoxCallbacks, JumpButtonListener,
        QuaraToViewListener, TokenListener {
    public static final String TAG = "HSConversationFragment";
    public static final String AUTH_FAILURE_TAG = "HSAuthenticationFailureFragment";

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
    /** Shows the network footer while the device is offline, and hides it when it is back. */
    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            presenter.uiRunner.runOnUiThread(new ViewStateTask(presenter, 0));
        }

        @Override
        public void onLost(Network network) {
            presenter.hasInternet = false;
            presenter.uiRunner.runOnUiThread(new ViewStateTask(presenter, 1));
        }
    };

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
        ChatSession session = com.helpshift.util.l_2.core.getChatSession();
        SettingsProvider settings = com.helpshift.util.l_2.core.config;
        boolean attachmentsEnabled = !settings.getBoolean("fullPrivacy") && settings.getBoolean("allowUserAttachments");
        replyBox = new ReplyBoxView(context, requireActivity().getWindow(), list, view, null, attachmentsEnabled, false,
                null, null, this, new SmartIntentSheet(context, this), this);
        presenter = new ConversationPresenter(session, replyBox);
        // The list is the presenter's (initMessageList); a failed older page shows the row's retry view.
        presenter.loadingState.addObserver((o, state) -> presenter.uiRunner.runOnUiThread(() -> replyBox.adapter.setHistoryState(presenter.loadingState.state)));
        list.addOnScrollListener(new JumpButtonScrollListener(new Handler(Looper.getMainLooper()), this));
        replyBox.scrollJumpButton.setOnClickListener(v -> list.scrollToPosition(replyBox.adapter.getItemCount() - 1));

        // The button's state also changes on the SDK's serial thread (a sent reply); the view follows on the UI thread.
        presenter.attachButton.addObserver((StateObserver) state -> presenter.uiRunner.runOnUiThread(
                () -> replyBox.composer.setAttachmentsEnabled(presenter.attachButton.value)));
        ReplyViewBinder replyBoxBinder = new ReplyViewBinder(this, 0);
        presenter.actionRow.addObserver(replyBoxBinder);
        replyBoxBinder.onChanged(presenter.actionRow);
        // The answers to the resolution question show while the agent asks it.
        View confirmation = view.findViewById(R.id.hs__confirmation_layout);
        StateObserver confirmationBinder = state -> confirmation.setVisibility(((ResolutionView) state).visible ? View.VISIBLE : View.GONE);
        presenter.confirmationWidget.addObserver(confirmationBinder);
        confirmationBinder.onChanged(presenter.confirmationWidget);
        view.findViewById(R.id.hs__confirmation_accept).setOnClickListener(v -> presenter.sendResolutionEvent(true));
        view.findViewById(R.id.hs__confirmation_reject).setOnClickListener(v -> presenter.sendResolutionEvent(false));
        new ActionTask(presenter, 0).run();
        // The conversation's state shows: its reply box, footer and, for a new one, smart intents.
        presenter.refreshConversation();
        replyBox.composer.setAttachmentsEnabled(presenter.attachButton.value);
        replyBox.attachButton.setOnClickListener(new ComposerClickListener(replyBox, 1));
        replyBox.sendButton.setOnClickListener(new SubmitClickListener(replyBox, 0));
        replyBox.replyInput.setOnEditorActionListener(new EditorActionHandler(0, replyBox));
        replyBox.replyInput.addTextChangedListener(new InputTextWatcher(0, replyBox));
        ReplyViewBinder sendButtonBinder = new ReplyViewBinder(this, 2);
        presenter.replyButtonState.addObserver(sendButtonBinder);
        sendButtonBinder.onChanged(presenter.replyButtonState);
        // The footer under the messages: the ended conversation, its rating.
        FormStateBinder footerBinder = new FormStateBinder(this, 1);
        presenter.footerWidget.addObserver(footerBinder);
        footerBinder.onChanged(presenter.footerWidget);
        ReplyViewBinder replyTextBinder = new ReplyViewBinder(this, 1);
        presenter.replyField.addObserver(replyTextBinder);
        replyTextBinder.onChanged(presenter.replyField);
        replyBox.updateEditTextStyle();

        authFailureListeners().add(this);
        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateHeaderTitle(getString(R.string.hs__conversation_header));
        presenter.startPolling();
    }

    /** The chat stops syncing, and the reply being written is kept as the draft until it is sent. */
    @Override
    public final void onPause() {
        presenter.stopPolling();
        com.helpshift.util.l_2.core.getChatSession().saveReplyDraft(replyBox.replyInput.getText().toString());
        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        authFailureListeners().remove(this);
        ((ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        com.helpshift.util.l_2.core.getChatSession().close();
        super.onDestroyView();
    }

    /** The file the person picked in the system's picker is sent, answering the screenshot request if one asked for it. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AttachmentTypeListener.REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            pendingAttachment = data.getData();
            sendAttachment(data.getData());
            pendingAttachment = null;
            refersId = null;
        }
    }

    /**
     * Copies the picked file into the SDK's cache and sends it as the person's attachment message,
     * uploaded with its progress shown in the chat.
     */
    public final void sendAttachment(Uri uri) {
        Context context = requireContext();
        String type = context.getContentResolver().getType(uri);
        File file = copyToCache(context, uri);
        if (file == null) {
            ErrorPresenter.show(AttachmentErrorCode.FILE_NOT_FOUND, requireView());
            return;
        }
        String name = file.getName();
        Conversation conversation = presenter.conversationProvider.getActiveConversation();
        // dated by the server's clock, as the server's rows are, so the row comes after them
        long now = app.time.TimeUtil.currentTime((app.storage.DownloadComponent) presenter.issueManager.component);
        // A picked image shows as the person's image, answering the screenshot request it was picked for.
        UploadMessage message = type != null && type.startsWith("image/")
                ? new UserImageMessage(TimeUtils.format(now), now, new SessionKey("mobile", "", 4), file.getPath(), name, type, refersId)
                : new UploadMessage("", TimeUtils.format(now), now, new SessionKey("mobile", "", 4), (int) file.length(), name, null, type, false);
        message.uri = file.getPath();
        message.conversationId = conversation.localId;
        message.bind(presenter.dispatcher, presenter.sdkConfig);
        conversation.messages.add(message);
        message.addObserver(conversation);
        presenter.addAll(java.util.Collections.singletonList(message));
        presenter.dispatcher.runSerial(() -> {
            message.persist();
            presenter.issueManager.resendUpload(conversation, message);
        });
    }

    @SuppressWarnings("unchecked")
    private List<TokenListener> authFailureListeners() {
        return (List<TokenListener>) presenter.dispatcher.authFailureHandler.target;
    }

    /** The server refused the user's token: the chat gives way to the authentication failure screen, once. */
    @Override
    public final void notifyAuth() {
        presenter.uiRunner.runOnUiThread(() -> {
            FlowController flow = getFlowController();
            if (isAdded() && flow.fragmentManager.findFragmentByTag(AUTH_FAILURE_TAG) == null) {
                i0_2.A(flow.fragmentManager, R.id.flow_fragment_container, new AuthFailureFragment(), AUTH_FAILURE_TAG, null, false, false);
            }
        });
    }

    /** The support screen's FAQ flow, where a suggested question opens. */
    public final FlowController getFlowController() {
        return i0_2.u(this).supportController;
    }

    /** Copies a picked file (a content uri) into the SDK's cache; null when it can't be read. */
    static File copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment() == null ? "attachment" : new File(uri.getLastPathSegment()).getName();
        File file = new File(context.getCacheDir(), "hs-attachments/" + name);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            return null;
        }
        return file;
    }

    /** The list reached its oldest message: older history loads while there is more. */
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
