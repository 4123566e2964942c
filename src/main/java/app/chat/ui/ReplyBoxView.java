/*
 * Holds the reply box and the chat window's views. The constructor finds the reply box controls
 * under the given root view, builds a ComposerController for them and stores the list, spinner,
 * empty-state and skip views it is passed. The methods then show or hide the skip bubble, the
 * network footer and validation errors, set the reply field's input type from the presenter's open
 * bot question, forward item changes to the messages adapter, and drive an option bottom sheet.
 * The constructor does not assign the sheet fields, the adapter or the search views, so they must
 * be set before the methods that use them run.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.k2_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.R;

import java.io.File;

import app.attachment.AttachmentPickerView;
import app.callbacks.SheetStateListener;
import app.chatui.MessagesAdapter;
import app.composer.ComposerController;
import app.conversation2.ConversationPresenter;
import app.error.AttachmentErrorCode;
import app.helpshift.ReviewDialogClickListener;
import app.listeners.DismissListener;
import app.message.InputRequestMessage;
import app.presenter.ErrorPresenter;
import app.tasks.AttachmentTask;
import app.ui.util.AppUtils2;

import adapters.OptionsAdapter;
import auth.AuthInfo;
import bottomsheet.PickerSheet;
import sheet.SmartIntentSheet;

public final class ReplyBoxView {

    // Reply box
    public Context context;
    /**
     * Cast to ChatSessionImpl in restoreAccessibility, hideFromAccessibility and
     * updateEditTextStyle, so any other implementation throws ClassCastException there.
     */
    public ReplyBoxCallbacks callbacks;
    public View replyBoxLayout;
    public EditText messageEditText;
    public EditText replyEditText;
    public ImageButton sendButton;
    public ImageButton attachButton;
    public TextView titleText;
    public ImageView overlayIcon;
    public ImageView showIcon;
    public ImageView hideIcon;
    public ImageView secondaryShowIcon;
    public ImageView secondaryHideIcon;
    /**
     * While this is null, dismissBottomSheet returns early and setSheetExpanded does nothing.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    // Bottom sheet picker
    public View bannerBottomView;
    public View bannerTopView;
    public View collapsedHeaderView;
    public View bannerView;
    public RecyclerView messageList;

    public View rootView;

    // Views on the chat window.
    public RecyclerView listView;
    public View spinnerView;
    public View emptyStateView;
    public View scrollJumpButton;

    public boolean attachmentsEnabled;
    public boolean voiceEnabled;
    public Window window;

    public SmartIntentSheet sheetController;

    public TextView headerText;

    public ChatSessionImpl inputEvents;
    /**
     * removeBottomSheetViews sets this to null, after which dismissBottomSheet returns early;
     * closeSearchInput dereferences it, so it must be set when that runs.
     */
    public PickerSheet bottomSheetViews;
    public OptionsAdapter inputHelper;

    // Skip bubble
    public View skipView;
    public TextView skipBubbleText;
    public LinearLayout skipBubble;
    public TextView errorText;

    // Messages adapter
    public MessagesAdapter adapter;

    /**
     * Created lazily by showSkipBubble and kept afterwards, so the same instance is removed and
     * added again.
     */
    public SkipBubbleScrollListener scrollListener;
    public DismissListener dismissListener;

    public LinearLayout networkErrorFooter;

    // The same reply box views under the names the presenter's views use
    public EditText replyInput;
    public EditText replyField;
    public ImageButton replyButton;
    public View replyActionView;
    public View container;
    public ComposerController composer;
    public AttachmentPickerView attachmentPicker;

    public ReplyBoxView(final Context context, final Window window, RecyclerView listView, View view,
                        final View skipView, final boolean attachmentsEnabled, final boolean voiceEnabled,
                        final View spinnerView, final View emptyStateView, final ChatSessionImpl inputEvents,
                        final SmartIntentSheet sheetController, final ReplyBoxCallbacks callbacks) {
        this.context = context;
        this.attachmentsEnabled = attachmentsEnabled;
        this.voiceEnabled = voiceEnabled;
        this.window = window;
        this.listView = listView;
        this.rootView = view;
        // Only a SimpleItemAnimator is adjusted; any other animator is left as it is.
        RecyclerView.ItemAnimator animator = listView.getItemAnimator();
        // With change animations off, notifyItemRangeChanged in notifyMessagesChanged rebinds rows
        // in place instead of cross-fading them.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }
        replyBoxLayout = view.findViewById(R.id.replyBoxLayout);
        // These three controls are looked up under replyBoxLayout rather than the root, so only
        // the reply box's copies are found.
        messageEditText = replyBoxLayout.findViewById(R.id.hs__messageText);
        sendButton = replyBoxLayout.findViewById(R.id.hs__sendMessageBtn);
        attachButton = replyBoxLayout.findViewById(R.id.hs__addAttachmentBtn);
        replyInput = messageEditText;
        replyField = messageEditText;
        replyButton = sendButton;
        replyActionView = replyBoxLayout;
        container = view;
        composer = new ComposerController(context, messageEditText, sendButton, attachButton);

        TypedValue v = new TypedValue();
        Resources.Theme t = context.getTheme();
        int resId = R.attr.hs__messageSendIcon;
        // With resolveRefs true, v.resourceId ends up as the drawable resource the theme attribute
        // points to.
        t.resolveAttribute(resId, v, true);
        resId = v.resourceId;
        Drawable d = context.getResources().getDrawable(resId);
        // mutate gives the button its own drawable state, so later tint or alpha changes do not
        // reach other users of the same drawable.
        d = d.mutate();
        sendButton.setImageDrawable(d);

        scrollJumpButton = view.findViewById(R.id.scroll_jump_button);
        this.skipView = skipView;
        this.callbacks = callbacks;
        this.inputEvents = inputEvents;
        this.sheetController = sheetController;
        this.spinnerView = spinnerView;
        this.emptyStateView = emptyStateView;

        skipBubbleText = view.findViewById(R.id.skipBubbleTextView);
        skipBubble = view.findViewById(R.id.skipOuterBubble);
        errorText = view.findViewById(R.id.errorReplyTextView);
        networkErrorFooter = view.findViewById(R.id.networkErrorFooter);
        this.callbacks = callbacks;
    }

    /**
     * Shows the expanded header and shadow, resets the search and scrolls the picker list to the top.
     */
    public static void onSheetExpanded(ReplyBoxView view) {
        view.bannerBottomView.setVisibility(View.VISIBLE);
        int shadowColor = view.context.getColor(R.color.hs__color_40000000);
        com.helpshift.util.b_2.applyShadow(view.bannerBottomView, shadowColor, GradientDrawable.Orientation.BOTTOM_TOP);
        view.showMessageList();
        view.closeSearchInput();
        view.bannerView.setVisibility(View.VISIBLE);
        view.collapsedHeaderView.setVisibility(View.GONE);
        // Position 0 is the first option, so each expansion starts the picker list at its top.
        view.messageList.scrollToPosition(0);
        // Undoes what hideFromAccessibility did in onSheetCollapsed, so the views behind the sheet
        // are read by screen readers again.
        view.restoreAccessibility();
    }

    /**
     * Shows the collapsed header and shadow and hides the views behind the sheet from accessibility.
     */
    public static void onSheetCollapsed(ReplyBoxView view) {
        view.bannerBottomView.setVisibility(View.GONE);
        int shadowColor = view.context.getColor(R.color.hs__color_40000000);
        com.helpshift.util.b_2.applyShadow(view.bannerTopView, shadowColor, GradientDrawable.Orientation.TOP_BOTTOM);
        view.collapsedHeaderView.setVisibility(View.VISIBLE);
        view.bannerView.setVisibility(View.GONE);
        // NO_HIDE_DESCENDANTS hides the root's whole subtree from accessibility; for the alt view
        // the previous importance is saved first.
        view.hideFromAccessibility();
    }

    /**
     * Dismisses the bottom sheet, either by hiding it through its behaviour or by
     * removing its views right away, then restores the reply box state.
     */
    public void dismissBottomSheet(final boolean allow) {
        if (bottomSheetBehavior == null || bottomSheetViews == null) {
            return;
        }

        // With allow, the sheet animates to state 5, STATE_HIDDEN, and the callback list is
        // replaced by a single SheetStateListener, so only that listener reacts to the change;
        // without allow, the views are removed at once.
        if (allow) {
            // Hideable is set before setState(5), because hiding is only meant for a hideable
            // behaviour.
            bottomSheetBehavior.setHideable(true);
            bottomSheetViews.callbacks.clear();
            bottomSheetViews.callbacks.add(new SheetStateListener(1, this));
            bottomSheetBehavior.setState(5);
        } else {
            removeBottomSheetViews();
        }
        restoreAccessibility();
        hideKeyboard();
        int leftPadding = rootView.getPaddingLeft();
        int rightPadding = rootView.getPaddingRight();
        // The bottom padding becomes the pixel value of 0 dp, while left, top and right are kept.
        int bottomPadding = (int)com.helpshift.util.b_2.dpToPx(context, 0);
        rootView.setPadding(leftPadding, rootView.getPaddingTop(), rightPadding, bottomPadding);
        // Runs on both paths, after the animated hide starts or after the views are removed.
        hideSkipBubble();
    }


    /**
     * Needs bottomSheetViews to be non-null, since its container is used without a check.
     * isAttachedToWindow skips views already removed, and the overlay may be null.
     */
    public void removeBottomSheetViews() {
        PickerSheet bvo = bottomSheetViews;
        if (bvo.container.isAttachedToWindow()) {
            ((ViewGroup) bvo.container.getParent()).removeView(bvo.container);
        }
        View backdrop = bvo.overlay;
        if (backdrop != null && backdrop.isAttachedToWindow()) {
            ((ViewGroup) bvo.overlay.getParent()).removeView(bvo.overlay);
        }
        bottomSheetViews = null;
    }


    /**
     * Sets the root back to AUTO. For ChatSessionImpl's alt view it puts back savedImportance, and
     * for the default view it uses AUTO. A null rootView or a null target view stops the rest.
     */
    public void restoreAccessibility() {
        int importance = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
        if (rootView != null) {
            rootView.setImportantForAccessibility(importance);
            ChatSessionImpl fragment = (ChatSessionImpl) callbacks;
            if (fragment != null) {
                View target;
                if (fragment.useAltView) {
                    target = fragment.altView;
                    if (target == null) {
                        return;
                    }
                    // This is whatever hideFromAccessibility last recorded, so calling restore
                    // before any hide applies the field's current value.
                    importance = fragment.savedImportance;
                } else {
                    target = fragment.defaultView;
                    if (target == null) {
                        return;
                    }
                }
                target.setImportantForAccessibility(importance);
            }
        }
    }

    /**
     * Counterpart of restoreAccessibility: the root and the chosen target get NO_HIDE_DESCENDANTS.
     * It must run before restoreAccessibility so that savedImportance holds the alt view's earlier
     * value.
     */
    public void hideFromAccessibility() {
        int importance = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        if (rootView != null) {
            rootView.setImportantForAccessibility(importance);
            ChatSessionImpl fragment = (ChatSessionImpl) callbacks;
            if (fragment != null) {
                View target;
                if (fragment.useAltView) {
                    target = fragment.altView;
                    if (target == null) {
                        return;
                    }
                    // Remember the current value so it can be restored later
                    fragment.savedImportance = target.getImportantForAccessibility();
                } else {
                    target = fragment.defaultView;
                    if (target == null) {
                        return;
                    }
                }
                target.setImportantForAccessibility(importance);
            }
        }
    }


    /**
     * Starts the given intent; if no app can handle it, the file is handed to the
     * attachment handler when one is set, otherwise an error is shown.
     */
    public void launchAttachmentIntent(Intent intent, File file) {
        // Any exception from startActivity, such as ActivityNotFoundException when no app can
        // handle the intent, leads to the fallback below.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            k2_2 downloader =
                    com.helpshift.util.l_2.core.platform.session;

            // When b_4 is null the user sees NO_APPS_FOR_OPENING_ATTACHMENT; otherwise an
            // AttachmentTask for the file is submitted through field a.
            if (downloader.b_4 == null) {
                showError(AttachmentErrorCode.NO_APPS_FOR_OPENING_ATTACHMENT);
            } else if (downloader.b_4 != null) {
                ((AuthInfo) downloader.a).submit(new AttachmentTask(downloader, file, 2));
            }
        }
    }



    /**
     * isShown also checks ancestors, so setVisibility may run even when the view's own visibility
     * is already VISIBLE.
     */
    public void showMessageList() {
        if (emptyStateView.isShown()) {
            emptyStateView.setVisibility(View.GONE);
        }
        if (!messageList.isShown()) {
            messageList.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Needs bottomSheetViews set, and the sheet's container must have a BottomSheetBehavior, or
     * from() throws.
     */
    public void closeSearchInput() {
        // Leaves search mode: the search field is hidden and cleared, the title returns, showIcon
        // and hideIcon become visible and the secondary icons are hidden.
        replyEditText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        replyEditText.setText("");
        secondaryHideIcon.setVisibility(View.GONE);
        showIcon.setVisibility(View.VISIBLE);

        secondaryShowIcon.setVisibility(View.GONE);
        hideIcon.setVisibility(View.VISIBLE);

        hideKeyboard();
        // Dragging is turned back on through the behaviour taken from the container's layout
        // params.
        BottomSheetBehavior.from(bottomSheetViews.container).setDraggable(true);
    }

    /**
     * Shows a chat bubble at the bottom that provides a UI for skipping an issue.
     * The bubble is hidden when input is disabled or the text is blank.
     */
    public void showSkipMessage(String text, boolean isInputDisabled) {
        // In both cases the bubble is hidden and its scroll listener removed.
        if (isInputDisabled || AppUtils2.isBlank(text)) {
            hideSkipBubble();
            return;
        }

        // Each call sets a new SkipClickListener, replacing the one before.
        skipBubbleText.setOnClickListener(new SkipClickListener(this, 0));
        skipBubbleText.setText(text);
        showSkipBubble();
    }

    public void showSkipBubble() {
        // The text background gets the theme's selectable option color and the outer bubble gets
        // the window background, both resolved from rootView's context.
        com.helpshift.util.b_2.tintWithThemeColor(rootView.getContext(), skipBubbleText.getBackground(), R.attr.hs__selectableOptionColor);
        com.helpshift.util.b_2.tintWithThemeColor(rootView.getContext(), skipBubble.getBackground(), android.R.attr.windowBackground);
        skipBubble.setVisibility(View.VISIBLE);
        // Removing it first stops the same listener from being registered twice when the bubble is
        // shown again.
        listView.removeOnScrollListener(scrollListener);
        if (scrollListener == null) {
            //build a new listener if it doesn't exist
            scrollListener = new SkipBubbleScrollListener(this);
        }
        listView.addOnScrollListener(scrollListener);
    }

    public void hideSkipBubble() {
        skipBubble.setVisibility(View.GONE);
        // The listener stays cached in scrollListener for the next showSkipBubble.
        listView.removeOnScrollListener(scrollListener);
    }

    /**
     * A range that starts at 0 and covers messages.size() gets a full refresh; any other range is
     * shifted past the header rows. Example: with 1 header, start 5 and count 10 marks adapter
     * positions 6 to 15 as changed.
     */
    public void notifyMessagesChanged(int startIndexInAdapter, int messagesPerPage) {
        if (adapter == null) return;
        if (startIndexInAdapter == 0 && messagesPerPage == adapter.messages.size()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(startIndexInAdapter + adapter.getHeaderCount(), messagesPerPage);
        }
    }

    /**
     * Ask Hide the soft keyboard if shown
     */
    public void hideKeyboard() {
        com.helpshift.util.b_2.hideKeyboard(context, messageEditText);
    }

    /**
     * Hides the reply box and the skip bubble and notifies the dismiss listener.
     */
    public void hideReplyBox() {
        // Zero padding on all sides gives back the space that was left under the list for the
        // reply box.
        listView.setPadding(0, 0, 0, 0);
        replyBoxLayout.setVisibility(View.GONE);
        hideSkipBubble();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void showError(final AttachmentErrorCode error) {
        ErrorPresenter.show(error, rootView);
    }

    /**
     * The icon is shown and the spinner hidden first, so each call starts from the no-internet
     * look; type 2 swaps the icon for the progress bar. Other types show the footer but leave its
     * text as it was.
     */
    public void showNetworkError(final int type) {
        networkErrorFooter.setVisibility(View.VISIBLE);
        TextView footerText = networkErrorFooter.findViewById(R.id.networkErrorFooterText);
        ProgressBar progressBar = networkErrorFooter.findViewById(R.id.networkErrorProgressBar);
        ImageView errorImage = networkErrorFooter.findViewById(R.id.networkErrorIcon);
        errorImage.setVisibility(View.VISIBLE);
        com.helpshift.util.b_2.showTinted(context, errorImage, R.drawable.hs__network_error, R.attr.hs__errorTextColor);
        progressBar.setVisibility(View.GONE);

        Resources r = context.getResources();
        // 1: no internet, 2: reconnecting
        switch (type) {
            case 1:
                footerText.setText(r.getString(R.string.hs__no_internet_error));
                return;
            case 2:
                footerText.setText(r.getString(R.string.hs__network_reconnecting_error));
                errorImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                return;
        }
    }


    /**
     * Shows the input validation error for the given type, as a dialog in landscape
     * and as inline text otherwise.
     */
    public void showInputError(final int type) {
        // Orientation is read from rootView's resources, while the strings come from context.
        boolean isLandscape = rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // An unknown type leaves the text empty, so an empty inline error or dialog message is
        // shown.
        String text = "";
        Resources r = context.getResources();
        switch (type) {
            case 1:
                text = r.getString(R.string.hs__conversation_detail_error);
                break;
            case 2:
                text = isLandscape ? r.getString(R.string.hs__landscape_email_input_validation_error) : r.getString(R.string.hs__email_input_validation_error);
                break;
            case 3:
                text = isLandscape ? r.getString(R.string.hs__landscape_number_input_validation_error) : r.getString(R.string.hs__number_input_validation_error);
                break;
            case 4:
                text = isLandscape ? r.getString(R.string.hs__landscape_date_input_validation_error) : r.getString(R.string.hs__date_input_validation_error);
                break;
        }
        if (isLandscape) {
            AlertDialog.Builder b = new AlertDialog.Builder(rootView.getContext());
            b.setTitle(r.getString(R.string.hs__landscape_input_validation_dialog_title));
            b.setCancelable(true);
            b.setMessage(text);
            b.setPositiveButton(android.R.string.ok, new ReviewDialogClickListener(1, this));
            AlertDialog ad = b.create();
            ad.show();
        } else {
            // This method only shows errorText; it never hides it.
            errorText.setText(text);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fits the reply field to what the bot's open question asks for: an e-mail or number keyboard,
     * or, for a date, the date picker in place of typing. Without a question it is plain text.
     */
    public void updateEditTextStyle() {
        ConversationPresenter presenter = ((ChatSessionImpl) callbacks).presenter;
        // 1 is the plain-text default and is replaced only while the presenter awaits bot input
        // and the last bot message is an InputRequestMessage. Example: type 3 gives a decimal
        // number keyboard, while type 4 falls to the default input type but opens through a click
        // listener.
        int keyboardType = 1;
        if (presenter.awaitingBotInput && presenter.lastBotMessage instanceof InputRequestMessage) {
            keyboardType = ((InputRequestMessage) presenter.lastBotMessage).inputSpec.keyboardType;
        }
        boolean date = keyboardType == 4;
        // For a date the field is not focusable in touch mode, so a tap reaches the click listener
        // instead of raising the keyboard; other types clear the listener with null.
        replyInput.setFocusableInTouchMode(!date);
        replyInput.setOnClickListener(date ? new ComposerClickListener(this, 0) : null);
        switch (keyboardType) {
            case 2:
                replyInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 3:
                replyInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                replyInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
    }

    /** Messages were added to the list at these places (counted without the header rows). */
    public void onItemsInserted(int start, int count) {
        if (adapter != null) {
            // Shifted by the header count, as in notifyMessagesChanged: with 2 headers, start 0
            // and count 3 inserts adapter positions 2 to 4.
            adapter.notifyItemRangeInserted(start + adapter.getHeaderCount(), count);
        }
    }

    /** Pulls the option sheet all the way up, or back down to its peek height. */
    public void setSheetExpanded(boolean expanded) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
