/*
 * Creates and binds chat rows of one fixed kind, chosen by the viewType given at construction: 0
 * is action cards, 1 is screenshot requests, 2 is issue publish ids, 3 is plain user messages, and
 * any other value is smart-intent user messages with two labels. RecyclerView first calls
 * createViewHolder, which inflates the matching layout and wires context-menu listeners. It then
 * calls bindViewHolder, which casts the holder and the message to the same kind and fills them.
 * Helpers inherited from MessageRenderer set visibility, bubble backgrounds, widths and
 * accessibility text, and the click listeners route back through this adapter.
 */
package app.chat.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.k_2;
import com.helpshift.R;
import com.helpshift.util.b_2;

import java.util.Iterator;

import app.conversation3.ActionCardItem;
import app.callback.MemoryConversationUpdater;
import app.conversation3.BooleanPair;
import app.conversation3.MessageRecord;
import app.conversation3.PublishIdItem;
import app.conversation3.ScreenshotRequestItem;
import app.conversation3.SuggestionList;
import app.ui.util.AppUtils2;
import app.image.ImageLoader;
import listeners.ItemClickListener;

public final class MessageAdapter extends MessageRenderer {
    /**
     * This value is fixed for the adapter's life, and both switches must see the same one. Binding
     * casts the holder and the message to the type that the creating branch produced, so a
     * mismatch throws ClassCastException.
     */
    public final int viewType;

    public MessageAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(RecyclerView recyclerView) {
        switch (this.viewType) {
            case 0:
                // Unlike the other branches, this one inflates with the adapter's context rather
                // than the RecyclerView's, and it attaches no listeners; clicks are wired during
                // binding.
                return new ActionCardHolder(LayoutInflater.from(this.context).inflate(R.layout.hs__msg_admin_action_card, recyclerView, false));
            case 1:
                ScreenshotRequestViewHolder screenshotRequestViewHolder = new ScreenshotRequestViewHolder(this, LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.hs__msg_request_screenshot, recyclerView, false));
                return screenshotRequestViewHolder;
            case 2:
                PublishIdHolder publishIdHolder = new PublishIdHolder(this, LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.hs__msg_publish_id_layout, recyclerView, false));
                // The holder itself supplies the label's context menu, which is why it is given
                // the adapter.
                publishIdHolder.publishIdLabel.setOnCreateContextMenuListener(publishIdHolder);
                return publishIdHolder;
            case 3:
                UserPlainMessageViewHolder userPlainMessageViewHolder = new UserPlainMessageViewHolder(this, LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.hs__msg_txt_user, recyclerView, false));
                // The bubble's maximum width is applied to the container's layout params once
                // here, rather than on every bind.
                setBubbleMaxWidth(userPlainMessageViewHolder.messageContainer.getLayoutParams());
                userPlainMessageViewHolder.messageText.setOnCreateContextMenuListener(userPlainMessageViewHolder);
                return userPlainMessageViewHolder;
            default:
                QuaraToUserHolder quaraToUserHolder = new QuaraToUserHolder(this, LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.hs__msg_smart_intent_txt_user, recyclerView, false));
                setBubbleMaxWidth(quaraToUserHolder.messageContainer.getLayoutParams());
                quaraToUserHolder.messageLayout.setOnCreateContextMenuListener(quaraToUserHolder);
                return quaraToUserHolder;
        }
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, MessageRecord message) {
        // Both defaults are shared by several cases. visible drives the image container in case 0
        // and the retry button in the default case, while enabled is only cleared in the default
        // case.
        boolean enabled = true;
        boolean visible = false;
        switch (this.viewType) {
            case 0:
                ActionCardHolder actionCardHolder = (ActionCardHolder) holder;
                final ActionCardItem actionCardItem = (ActionCardItem) message;
                boolean isNotBlank = AppUtils2.isNotBlank(actionCardItem.actionCard.title);
                // The placeholder is set first so that a recycled row never keeps the previous
                // card's image, whichever branch follows.
                actionCardHolder.imageView.setImageResource(R.drawable.hs__placeholder_image);
                boolean showProgress;
                int imageStateIndex = k_2.b(actionCardItem.imageState);
                // The image container stays hidden only for states past the third one.
                if (imageStateIndex != 0) {
                    if (imageStateIndex == 1) {
                        showProgress = true;
                        visible = true;
                    } else if (imageStateIndex != 2) {
                        showProgress = false;
                    } else {
                        // Only this index starts a load of imageUrl, with the placeholder shown
                        // until the image arrives; index 1 shows the progress bar over the
                        // placeholder instead.
                        ImageLoader.getInstance().loadImage(actionCardItem.actionCard.imageUrl, actionCardHolder.imageView, this.context.getResources().getDrawable(R.drawable.hs__placeholder_image), 0);
                        showProgress = false;
                        visible = true;
                    }
                } else {
                    showProgress = false;
                    visible = true;
                }
                MessageRenderer.setVisible(actionCardHolder.imageContainerView, visible);
                // A blank title hides the title and the separator together, and the title text is
                // then left unset.
                MessageRenderer.setVisible(actionCardHolder.titleView, isNotBlank);
                MessageRenderer.setVisible(actionCardHolder.separatorView, isNotBlank);
                MessageRenderer.setVisible(actionCardHolder.progressBar, showProgress);
                // The action button's click listener is rebuilt on each bind, so it refers to the
                // item that is bound now.
                actionCardHolder.actionView.setOnClickListener(new ItemClickListener(this, actionCardItem, 1));
                if (isNotBlank) {
                    actionCardHolder.titleView.setText(actionCardItem.actionCard.title);
                    actionCardHolder.titleView.setContentDescription(actionCardItem.actionCard.title);
                }
                BooleanPair booleanPair = actionCardItem.flags;
                actionCardHolder.dateView.setText(actionCardItem.getDateText());
                MessageRenderer.setVisible(actionCardHolder.dateView, booleanPair.first);
                actionCardHolder.actionView.setText(actionCardItem.actionCard.action.title);
                actionCardHolder.actionView.setContentDescription(actionCardItem.actionCard.action.title);
                actionCardHolder.containerView.setContentDescription(describeForAccessibility(actionCardItem));
                // Avatar spacing is added to the card only when the core config reports support;
                // both paths then return.
                if (com.helpshift.util.l_2.core.config.isSupported()) {
                    setAvatarSpacing(actionCardHolder.cardView.getLayoutParams());
                    return;
                }
                return;
            case 1:
                ScreenshotRequestViewHolder screenshotRequestViewHolder = (ScreenshotRequestViewHolder) holder;
                final ScreenshotRequestItem screenshotRequestItem = (ScreenshotRequestItem) message;
                screenshotRequestViewHolder.requestText.setText(MessageRenderer.toPlainText(screenshotRequestItem.text));
                // The result is cached on the item, so the MIME list is scanned only on the first
                // bind of each request. For example, ["application/pdf", "image/png"] stops at the
                // second entry with true, and an empty list gives false.
                if (screenshotRequestItem.imageAttachmentAllowed == null) {
                    // Attaching is allowed when any supported MIME type accepts images.
                    boolean imageAllowed = false;
                    Iterator<String> it = com.helpshift.util.l_2.core.config.getSupportedMimeTypes().iterator();
                    while (it.hasNext()) {
                        String next = it.next();
                        if (next.startsWith("image/") || next.equals("*/*")) {
                            imageAllowed = true;
                            break;
                        }
                    }
                    screenshotRequestItem.imageAttachmentAllowed = Boolean.valueOf(imageAllowed);
                }
                // An answered request never shows the attach button, whatever the MIME check
                // found.
                boolean showAttach = !screenshotRequestItem.answered && screenshotRequestItem.imageAttachmentAllowed.booleanValue();
                MessageRenderer.setVisible(screenshotRequestViewHolder.attachButton, showAttach);
                BooleanPair booleanPair2 = screenshotRequestItem.flags;
                // flags.second picks the rounded bubble and otherwise the admin bubble shape; both
                // take the admin background color.
                applyBubbleBackground(screenshotRequestViewHolder.messageContainer, booleanPair2.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin, R.attr.hs__chatBubbleAdminBackgroundColor);
                // The date text is only refreshed when it will be shown, so a hidden date view may
                // keep older text.
                if (booleanPair2.first) {
                    screenshotRequestViewHolder.dateText.setText(screenshotRequestItem.getDateText());
                }
                MessageRenderer.setVisible(screenshotRequestViewHolder.dateText, booleanPair2.first);
                screenshotRequestViewHolder.attachButton.setOnClickListener(new AttachmentModeClickListener(this, screenshotRequestItem));
                screenshotRequestViewHolder.requestLayout.setContentDescription(describeForAccessibility(screenshotRequestItem));
                MessageRenderer.linkify(screenshotRequestViewHolder.requestText, new MemoryConversationUpdater(this, screenshotRequestItem, 8));
                bindAvatar(screenshotRequestItem, screenshotRequestViewHolder.avatar);
                return;
            case 2:
                PublishIdHolder publishIdHolder = (PublishIdHolder) holder;
                PublishIdItem publishIdItem = (PublishIdItem) message;
                ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) publishIdHolder.itemView.getLayoutParams();
                // The margin is set in both branches because recycled rows keep the previous
                // item's value. It is 18dp converted to pixels when showTopMargin is set, and 0
                // otherwise.
                if (publishIdItem.showTopMargin) {
                    marginLayoutParams.topMargin = (int) b_2.dpToPx(this.context, 18.0f);
                } else {
                    marginLayoutParams.topMargin = 0;
                }
                publishIdHolder.itemView.setLayoutParams(marginLayoutParams);
                // The visible label and its spoken description use different string resources,
                // both formatted with the publish id.
                publishIdHolder.publishIdLabel.setText(this.context.getString(R.string.hs__conversation_issue_id_header, new Object[]{publishIdItem.text}));
                String string = this.context.getString(R.string.hs__conversation_publish_id_voice_over, new Object[]{publishIdItem.text});
                publishIdHolder.publishIdLabel.setContentDescription(string);
                return;
            case 3:
                UserPlainMessageViewHolder userPlainMessageViewHolder = (UserPlainMessageViewHolder) holder;
                // A non-breaking space is appended after the plain text, and the text is drawn
                // italic (style 2 is Typeface.ITALIC) at 55% opacity.
                userPlainMessageViewHolder.messageText.setText(MessageRenderer.toPlainText(message.text) + "\u00a0");
                TextView textView = userPlainMessageViewHolder.messageText;
                textView.setTypeface(textView.getTypeface(), 2);
                textView.setAlpha(0.55f);
                // The spoken description carries only the accessible date, not the message text.
                userPlainMessageViewHolder.textLayout.setContentDescription(this.context.getString(R.string.hs__user_sent_message_voice_over, new Object[]{message.getAccessibleDateText()}));
                // Links are detected with no click callback, unlike the screenshot request text.
                MessageRenderer.linkify(userPlainMessageViewHolder.messageText, null);
                applyBubbleStyle(userPlainMessageViewHolder.messageContainer, message.flags);
                userPlainMessageViewHolder.dateText.setText(message.getDateText());
                MessageRenderer.setVisible(userPlainMessageViewHolder.dateText, message.flags.first);
                return;
            default:
                QuaraToUserHolder quaraToUserHolder = (QuaraToUserHolder) holder;
                SuggestionList suggestionList = (SuggestionList) message;
                int state = suggestionList.sendState;
                // With fewer than two labels, neither label's text is changed.
                if (suggestionList.labels.size() >= 2) {
                    quaraToUserHolder.rootLabel.setText(suggestionList.labels.get(0));
                    quaraToUserHolder.leafLabel.setText(suggestionList.labels.get(1));
                }
                // These are the defaults for states not matched below: half opacity, the secondary
                // text color, enabled labels and a hidden retry button.
                float alpha = 0.5f;
                int textColor = b_2.getThemeColor(this.context, android.R.attr.textColorSecondary);
                int stateIndex = k_2.b(state);
                String voiceOver = "";
                String statusText;
                // Only the first state offers a retry; the third one disables the labels.
                if (stateIndex == 0) {
                    textColor = b_2.getThemeColor(this.context, R.attr.hs__errorTextColor);
                    statusText = this.context.getString(R.string.hs__sending_fail_msg);
                    voiceOver = this.context.getString(R.string.hs__user_failed_message_voice_over);
                    visible = true;
                } else if (stateIndex == 1) {
                    statusText = this.context.getString(R.string.hs__sending_fail_msg);
                    voiceOver = this.context.getString(R.string.hs__user_failed_message_voice_over);
                    textColor = b_2.getThemeColor(this.context, R.attr.hs__errorTextColor);
                } else if (stateIndex != 2) {
                    // Any index above 3 leaves the status text and the spoken description empty.
                    if (stateIndex != 3) {
                        statusText = "";
                    } else {
                        // Index 3 is the only state that shows the real date at full opacity.
                        // Index 2, by contrast, gives the sending text at 0.5 opacity with both
                        // labels disabled.
                        statusText = suggestionList.getDateText();
                        voiceOver = this.context.getString(R.string.hs__user_sent_message_voice_over, new Object[]{suggestionList.getAccessibleDateText()});
                        alpha = 1.0f;
                    }
                } else {
                    statusText = this.context.getString(R.string.hs__sending_msg);
                    voiceOver = this.context.getString(R.string.hs__user_sending_message_voice_over);
                    enabled = false;
                }
                quaraToUserHolder.messageLayout.setContentDescription(voiceOver);
                quaraToUserHolder.dateText.setTextColor(textColor);
                quaraToUserHolder.messageContainer.setAlpha(alpha);
                quaraToUserHolder.rootLabel.setEnabled(enabled);
                quaraToUserHolder.leafLabel.setEnabled(enabled);
                MessageRenderer.setVisible(quaraToUserHolder.retryButton, visible);
                BooleanPair booleanPair_2 = suggestionList.flags;
                applyBubbleStyle(quaraToUserHolder.messageContainer, booleanPair_2);
                quaraToUserHolder.dateText.setText(statusText);
                // The status text's visibility follows flags.first, so a failure message is hidden
                // whenever the date slot is hidden.
                MessageRenderer.setVisible(quaraToUserHolder.dateText, booleanPair_2.first);
                // The listener is cleared when no retry is offered, so a recycled row cannot keep
                // a retry click from an earlier item. When retry is offered, the holder handles
                // the click itself.
                if (visible) {
                    quaraToUserHolder.retryButton.setOnClickListener(quaraToUserHolder);
                    return;
                } else {
                    quaraToUserHolder.retryButton.setOnClickListener(null);
                    return;
                }
        }
    }
}
