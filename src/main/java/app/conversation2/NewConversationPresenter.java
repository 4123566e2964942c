/*
 * Backs the new-conversation form. The constructor fills observable fields for description, name,
 * e-mail and attachment from a stored draft, the session and the settings, and derives flags for
 * editing, required details, attachments and sending. It then registers itself as the session's
 * listener and in the SDK's listener registry. onProgress and onError reset the flags and post UI
 * tasks, and onDismiss posts one. startConversation validates the fields, sets the error codes the
 * form shows and hands the data to a serial task.
 */
package app.conversation2;

import app.conversation.manager.ChatSession;
import app.conversation.manager.HistoryListener;
import app.conversation.model2.Entry;
import app.conversation.model2.TimedEvent;
import app.model3.ConfigEntry;
import app.model3.MessageDraft;
import app.store.BackgroundTask;
import holder.Tuple;
import app.ui.util.AppUtils2;
import androidx.appcompat.widget.z_2;
import app.conversation.match.IssueManager;
import app.core.CacheTask;
import app.listeners.DismissListener;
import auth.AuthInfo;
import localdb.ConversationDatabase;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;
import observable.AttachmentObservable;
import observable.ResolutionView;
import observable.StringObservable;
import app.settings.SettingsProvider;

public final class NewConversationPresenter implements HistoryListener, DismissListener {
    public final SettingsProvider store;
    public final ChatSession session;
    public final AuthInfo sdk;
    public final Tuple context;
    public boolean inProgress = false;

    public final StringObservable prefillText;
    public final StringObservable nameField;
    public final StringObservable emailField;
    public final AttachmentObservable attachment;
    /**
     * Starts equal to the session's in-progress flag; startConversation sets it true, and
     * onProgress and onError set it false.
     */
    public final ResolutionView canEdit;
    public final ResolutionView requireDetails;
    public final ResolutionView attachmentsEnabled;
    /**
     * Each time this class sets both, this flag holds the inverse of canEdit.
     */
    public final ResolutionView sendEnabled;
    /**
     * Only a weak reference is kept, so the view can be collected while the presenter stays
     * registered with the session and the SDK.
     */
    public WeakReference<NewConversationView> view;

    public NewConversationPresenter(AuthInfo sdk, ChatSession component, NewConversationView contract) {
        this.sdk = sdk;
        this.store = sdk.settings;
        this.session = component;
        context = new Tuple(store, component);
        // The settings sit in the tuple's primary slot and the session in its secondary slot; the
        // constructor reads both back through casts.
        SettingsProvider settings = (SettingsProvider) context.primary;
        String str = "";

        StringObservable prefillText = new StringObservable(true);
        String prefillTextStr = ((ChatSession) context.secondary).getPrefillText();
        String configPrefillText = settings.getString("conversationPrefillText");
        ChatSession chatSession = (ChatSession) context.secondary;
        TimedEvent draft = chatSession.draftStore.d(chatSession.user.id);
        // Only a draft of type 1 supplies text; any other type, or no draft, leaves the draft
        // message empty.
        String draftMessage = draft != null && draft.type == 1 ? draft.label : "";

        // A stored draft expires after two hours
        if (draft != null && draft.type == 1) {
            // Elapsed time is the current System.nanoTime value minus the draft's stored time, in
            // nanoseconds. A negative result, or one past 7200 seconds, clears the session's
            // prefill with code 0 and drops the draft text, so 10800 seconds elapsed, for example,
            // falls through to the other sources.
            long timeElapsed = System.nanoTime() - draft.timeMillis;
            if (timeElapsed < 0 || TimeUnit.NANOSECONDS.toSeconds(timeElapsed) > 7200) {
                ((ChatSession) context.secondary).updatePrefillText(0, "");
                draftMessage = "";
            }
        }

        // Priority: stored draft, then the session's prefill text, then the configured prefill text
        if (!AppUtils2.isBlank(draftMessage)) {
            // The draft text is used without being recorded back, while each of the two fallbacks
            // records its text on the session, with code 3 for the session text and code 2 for the
            // configured one.
            str = draftMessage;
        } else if (!AppUtils2.isBlank(prefillTextStr)) {
            ((ChatSession) context.secondary).updatePrefillText(3, prefillTextStr);
            str = prefillTextStr;
        } else if (!AppUtils2.isBlank(configPrefillText)) {
            ((ChatSession) context.secondary).updatePrefillText(2, configPrefillText);
            str = configPrefillText;
        }

        // With no source, the description starts as the empty string.
        prefillText.setText(str);
        this.prefillText = prefillText;

        StringObservable nameField = new StringObservable(true);
        String name;

        // The stored config entry is read while holding the draft store's lock, the same lock the
        // e-mail and attachment steps below take. A blank stored subject falls back to the user's
        // name, and anonymous settings give the literal name instead.
        if (!settings.isAnonymous()) {
            ChatSession c = (ChatSession) context.secondary;
            com.google.android.material.internal.b0_2 draftStore = c.draftStore;
            long userId = c.user.id;
            synchronized (draftStore) {
                ConfigEntry record = ((ConversationDatabase) draftStore.a).readConfigEntry(userId);
                name = record != null ? record.subject : null;
            }
            if (AppUtils2.isBlank(name)) {
                name = c.user.name;
            }
        } else {
            name = "Anonymous";
        }

        nameField.setText(name);
        this.nameField = nameField;

        boolean isEmailRequired = false;

        // E-mail counts as required only with full privacy off and either requireNameAndEmail, or
        // profileFormEnable together with requireEmail.
        if (!settings.getBoolean("fullPrivacy") &&
            (settings.getBoolean("requireNameAndEmail") || (settings.getBoolean("profileFormEnable") && settings.getBoolean("requireEmail")))) {
            isEmailRequired = true;
        }

        StringObservable emailField = new StringObservable(isEmailRequired);

        // A stored author is used over the user's e-mail unless it is blank; anonymous settings
        // leave the e-mail field with no text set here.
        if (!settings.isAnonymous()) {
            ChatSession c = (ChatSession) context.secondary;
            com.google.android.material.internal.b0_2 draftStore = c.draftStore;
            long userId = c.user.id;
            String email;
            synchronized (draftStore) {
                ConfigEntry record = ((ConversationDatabase) draftStore.a).readConfigEntry(userId);
                email = record != null ? record.author : null;
            }
            emailField.setText(AppUtils2.isBlank(email) ? c.user.email : email);
        }

        this.emailField = emailField;

        AttachmentObservable attachment = new AttachmentObservable();

        // Full privacy drops any attachment and writes that empty selection into the stored
        // message draft; otherwise the selection held in the stored config entry, if there is one,
        // is restored.
        if (settings.getBoolean("fullPrivacy")) {
            attachment.entry = null;
            attachment.d(attachment);

            ChatSession c = (ChatSession) context.secondary;
            Entry selection = attachment.entry;

            com.google.android.material.internal.b0_2 draftStore = c.draftStore;
            long userId = c.user.id;
            synchronized(draftStore) {
                MessageDraft messageDraft = draftStore.c(userId);
                messageDraft.state = selection;
                ((ConversationDatabase) draftStore.a).saveDraft(messageDraft.build());
            }
        } else {
            ChatSession c = (ChatSession) context.secondary;
            Entry selection = null;

            com.google.android.material.internal.b0_2 draftStore = c.draftStore;
            long userId = c.user.id;
            synchronized(draftStore) {
                ConfigEntry record = ((ConversationDatabase) draftStore.a).readConfigEntry(userId);
                if (record != null) {
                    selection = record.state;
                }
            }

            attachment.entry = selection;
            attachment.d(attachment);

            boolean canRemove = ((ChatSession) context.secondary).inProgress;
            attachment.d(attachment);
        }

        this.attachment = attachment;
        ResolutionView canEdit = new ResolutionView();
        boolean x = ((ChatSession) context.secondary).inProgress;
        canEdit.setValue(x);
        this.canEdit = canEdit;

        ResolutionView requireDetails = new ResolutionView();
        // Details are asked for only with full privacy off. With requireNameAndEmail and
        // hideNameAndEmail both set, they are asked for when either prefilled value is empty.
        // Otherwise, with profileFormEnable on, they are always asked for unless hideNameAndEmail
        // is set; in that case they are asked for only for an empty name or, with requireEmail, an
        // empty e-mail. Example: both first flags set, name "Ann" and an empty e-mail give true.
        boolean requireDetailsState = false;

        if (!settings.getBoolean("fullPrivacy")) {
            boolean isProfileFormEnable = settings.getBoolean("profileFormEnable");
            boolean isHideName = settings.getBoolean("hideNameAndEmail");
            boolean isNameValid = nameField.getText().length() > 0;
            boolean isEmailValid = emailField.getText().length() > 0;
            boolean isBothRequired = settings.getBoolean("requireNameAndEmail");

            if (isBothRequired && isHideName) {
                requireDetailsState = !isNameValid || !isEmailValid;
            } else if (isProfileFormEnable) {
                if (isHideName) {
                    requireDetailsState = (settings.getBoolean("requireEmail") && !isEmailValid) || !isNameValid;
                } else {
                    requireDetailsState = true;
                }
            }
        }

        requireDetails.setValue(requireDetailsState);
        this.requireDetails = requireDetails;

        ResolutionView attachmentsEnabled = new ResolutionView();
        boolean canAttach = false;
        boolean isFullPrivacy = settings.getBoolean("fullPrivacy");

        // Attaching is offered only with full privacy off, attachments allowed, no attachment
        // already chosen and no submission in progress.
        if (!isFullPrivacy && settings.getBoolean("allowUserAttachments") && AppUtils2.isBlank(attachment.getValue()) && !component.inProgress) {
            canAttach = true;
        }

        attachmentsEnabled.setValue(canAttach);
        this.attachmentsEnabled = attachmentsEnabled;

        ResolutionView sendEnabled = new ResolutionView();
        sendEnabled.setValue(!component.inProgress);
        this.sendEnabled = sendEnabled;

        // The session gets only a weak reference to this presenter, while the registry list holds
        // it strongly.
        this.session.listenerRef = new WeakReference<>(this);
        List<Object> list = this.sdk.listenerRegistry.list;
        list.add(this);

        view = new WeakReference<>(contract);
    }

    /**
     * Turns editing off and send on, clears the description text and the attachment, and
     * recomputes the attach flag from the settings and the empty attachment only. It then passes
     * the given value to a ProgressTask run on the UI thread.
     */
    @Override
    public void onProgress(long lastSessionSeen) {
        canEdit.setValue(false);
        sendEnabled.setValue(true);
        prefillText.setText(null);
        attachment.entry = null;
        attachment.d(attachment);
        attachmentsEnabled.setValue(!store.getBoolean("fullPrivacy") && store.getBoolean("allowUserAttachments") && AppUtils2.isBlank(attachment.getValue()));
        sdk.runOnUi(new ProgressTask(this, lastSessionSeen));
    }

    /**
     * Sets the same flags as onProgress but keeps the typed description and attachment, then posts
     * the exception to the UI thread in a ListUpdateTask with code 4.
     */
    @Override
    public void onError(Exception e) {
        canEdit.setValue(false);
        sendEnabled.setValue(true);
        attachment.d(attachment);
        attachmentsEnabled.setValue(!store.getBoolean("fullPrivacy") && store.getBoolean("allowUserAttachments") && AppUtils2.isBlank(attachment.getValue()));
        sdk.runOnUi(new ListUpdateTask(this, e, 4));
    }

    /**
     * Changes no form state; it only posts a PresenterTask with code 0 to the UI thread.
     */
    @Override
    public void onDismiss() {
        sdk.runOnUi(new PresenterTask(this, 0));
    }

    /**
     * Does not set the attachment field here; the entry is handed to a BackgroundTask with code 9
     * through runAsync.
     */
    public void setAttachment(Entry attachment) {
        sdk.runAsync(new BackgroundTask(this, attachment, 9));
    }

    /**
     * Checks the form and, when it passes, starts the conversation with the typed description,
     * name and e-mail and the attachment. Each field's error shows on the form: the description
     * must be given (1), reach the configured minimum length (2) and hold a letter or digit (3);
     * a required name must be given (1) and fit its limits (3); a required e-mail must be given
     * (1) and any e-mail must be valid (4).
     */
    public final boolean startConversation() {
        // All three values are trimmed, so a description made only of spaces counts as empty and
        // gets error 1.
        String description = prefillText.getText().trim();
        String name = nameField.getText().trim();
        String email = emailField.getText().trim();
        boolean details = requireDetails.value;
        // Length is counted in code points, so a surrogate-pair character counts once; with a
        // minimum of 10, "hello" (5) gets error 2. The (?s) flag lets the letter-or-digit check
        // look past line breaks, so text whose only digit comes after a newline still passes.
        prefillText.setError(description.isEmpty() ? 1 : description.codePointCount(0, description.length()) < store.getMinDescriptionLength() ? 2
                : description.matches("(?s).*[\\p{L}\\p{N}].*") ? 0 : 3);
        // The name is checked only when details are required; otherwise its error is set to 0
        // whatever it holds.
        nameField.setError(!details ? 0 : name.isEmpty() ? 1 : new IssueManager(name, null).store == null ? 3 : 0);
        // An empty e-mail is an error only when details are required and the field is marked
        // required, while a non-empty e-mail is validated even when details are not required.
        emailField.setError(email.isEmpty() ? (details && emailField.required ? 1 : 0) : new IssueManager(null, email).handler == null ? 4 : 0);
        if (prefillText.error != 0 || nameField.error != 0 || emailField.error != 0) {
            return false;
        }
        // sendEnabled stays false from here until onProgress or onError sets it true again.
        canEdit.setValue(true);
        sendEnabled.setValue(false);
        // The name is sent only when details were required, and an empty e-mail is sent as null;
        // the trimmed description and the current attachment entry are passed as they are.
        sdk.runSerial(new CacheTask(2, new z_2(session, description, details ? name : null, email.isEmpty() ? null : email, attachment.entry)));
        return true;
    }
}
