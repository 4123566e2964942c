package app.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;

import app.conversation.model2.Entry;
import app.conversation2.NewConversationPresenter;
import app.conversation2.NewConversationView;
import app.error.AttachmentErrorCode;
import app.error.ErrorCode;
import app.error.ErrorCode2;
import app.presenter.ErrorPresenter;
import app.ui.BaseSupportFragment;
import app.viewstate.StateObserver;

import com.helpshift.R;
import com.helpshift.util.l_2;

/**
 * The new-conversation form: description, name and e-mail (shown when the details are asked
 * for), an attachment, and the button that starts the conversation. The fields follow the
 * presenter's states (InputErrorBinder, EmailFieldBinder: shown on opening and after each send) and
 * feed them back as the person types.
 */
public final class NewConversationFragment extends BaseSupportFragment implements NewConversationView {
    public NewConversationPresenter presenter;
    public NewConversationRenderer formRenderer;
    /** Show each field's text and error (description, name, e-mail). */
    public StateObserver[] binders;

    @Override
    public final boolean usesHeader() {
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__new_conversation_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        formRenderer = new NewConversationRenderer(view);
        presenter = new NewConversationPresenter(l_2.core.platform, l_2.core.getChatSession(), this);
        binders = new StateObserver[]{new InputErrorBinder(this, 0), new InputErrorBinder(this, 1), new EmailFieldBinder(this, 1)};
        showFields();
        int details = presenter.requireDetails.value ? View.VISIBLE : View.GONE;
        formRenderer.nameLayout.setVisibility(details);
        formRenderer.emailLayout.setVisibility(details);
        formRenderer.descriptionField.addTextChangedListener(new ConversationTextWatcher(this));
        formRenderer.nameField.addTextChangedListener(new InputTextWatcher(1, presenter));
        render(presenter.attachment.entry);
        showStates();
        presenter.canEdit.addObserver((state, value) -> showStates());
        presenter.sendEnabled.addObserver((state, value) -> showStates());
        presenter.attachmentsEnabled.addObserver((state, value) -> showStates());
        presenter.attachment.addObserver((state, value) -> formRenderer.root.post(() -> render(presenter.attachment.entry)));
        formRenderer.startButton.setOnClickListener(v -> {
            // what the fields show now, whether or not the watchers' tasks have run yet
            presenter.prefillText.value = formRenderer.descriptionField.getText().toString();
            presenter.nameField.value = formRenderer.nameField.getText().toString();
            presenter.emailField.value = formRenderer.emailField.getText().toString();
            presenter.startConversation();
            showFields();
        });
        formRenderer.attachButton.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), 1));
    }

    /** The fields show the presenter's texts and errors; typing feeds them back through the watchers. */
    private void showFields() {
        binders[0].onChanged(presenter.prefillText);
        binders[1].onChanged(presenter.nameField);
        binders[2].onChanged(presenter.emailField);
    }

    private void showStates() {
        formRenderer.root.post(() -> {
            formRenderer.loadingView.setVisibility(presenter.canEdit.value ? View.VISIBLE : View.GONE);
            formRenderer.startButton.setEnabled(presenter.sendEnabled.value);
            formRenderer.attachButton.setVisibility(presenter.attachmentsEnabled.value ? View.VISIBLE : View.GONE);
        });
    }

    /** The picked file, copied into the SDK's cache as the chat does, becomes the attachment. */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK && uri != null) {
            // the picker gives a content uri, whose path names no file
            File file = ChatSessionImpl.copyToCache(requireContext(), uri);
            if (file == null) {
                ErrorPresenter.show(AttachmentErrorCode.FILE_NOT_FOUND, requireView());
                return;
            }
            presenter.setAttachment(new Entry(file.getPath(), uri.getLastPathSegment(), System.currentTimeMillis()));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateHeaderTitle(getString(R.string.hs__new_conversation_header));
    }

    /** Keeps what the person typed as the description draft. */
    @Override
    public final void onPause() {
        super.onPause();
        String text = formRenderer.descriptionField.getText().toString();
        if (!presenter.canEdit.value && !text.trim().isEmpty()) {
            presenter.session.updatePrefillText(1, text);
        }
    }

    @Override
    public final void onDestroyView() {
        presenter.onDismiss();
        super.onDestroyView();
    }

    @Override
    public final void onError(ErrorCode errorCode) {
        Toast.makeText(getContext(), errorCode == ErrorCode2.NO_CONNECTION ? R.string.hs__network_error : R.string.hs__start_conversation_error,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public final void render(Entry attachment) {
        formRenderer.attachmentView.setVisibility(attachment == null ? View.GONE : View.VISIBLE);
        formRenderer.attachmentView.setText(attachment == null ? "" : attachment.key);
    }

    /** The conversation has started: the chat shows it in place of the form. */
    @Override
    public final void refreshView() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().replace(getId(), new ChatSessionImpl(), ChatSessionImpl.TAG).commit();
        }
    }

    @Override
    public final void setFieldText(int field, String text) {
        if (field == 1 && !text.equals(formRenderer.descriptionField.getText().toString())) {
            formRenderer.descriptionField.setText(text);
        }
    }
}
