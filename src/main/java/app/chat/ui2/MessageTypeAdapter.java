/*
 * Renders five kinds of chat row from one class, picking the kind by the viewType fixed at
 * construction: 0 is a generic admin file, 1 an admin image, 2 a confirmation-rejected text, 3 a
 * review request, and any other value a user-sent image. createViewHolder and bindViewHolder
 * switch on the same value, so each bind casts the holder and message to the types its create
 * branch produced. A renderer must only be handed records of its own kind. Each bind branch first
 * works out visibility flags, texts and descriptions from the message's state, then applies them
 * in one pass. Listeners are set or cleared on every bind because rows are recycled.
 */
package app.chat.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import app.chat.ui.ChatSessionImpl;
import app.conversation2.ConversationPresenter;
import app.conversation3.AdminImageAttachmentMessage;
import app.conversation3.AttachmentMessage;
import app.conversation3.BooleanPair;
import app.conversation3.ConfirmationRejectedMessage;
import app.conversation3.MessageRecord;
import app.conversation3.ReviewRequestMessage;
import app.conversation3.UserImageMessage;
import app.image.ImageLoader;
import app.ui.util.AppUtils2;

public final class MessageTypeAdapter extends MessageRenderer {
    // Selects which kind of message this renderer inflates and binds
    public final int viewType;

    /**
     * viewType is fixed here, so one instance renders one row kind. A list holding several kinds
     * needs one renderer per kind.
     */
    public MessageTypeAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(RecyclerView parent) {
        switch (this.viewType) {
            case 0:
                // Cases 0, 1 and the default inflate with this renderer's context, while cases 2
                // and 3 use the parent's. When the two contexts differ, their theme attributes
                // resolve differently.
                View view2 = LayoutInflater.from(this.context).inflate(R.layout.hs__msg_attachment_generic, parent, false);
                return new AttachmentViewHolder(this, view2);
            case 1:
                View view5 = LayoutInflater.from(this.context).inflate(R.layout.hs__msg_attachment_image, parent, false);
                return new AdminImageViewHolder(this, view5);
            case 2:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_txt_admin, parent, false);
                // The admin text and review-request holders get no renderer reference, unlike the
                // attachment and image holders.
                return new AdminTextMessageViewHolder(view4);
            case 3:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_review_request, parent, false);
                return new ReviewRequestViewHolder(view3);
            // Any viewType other than 0 to 3, such as 4 or -1, gets the user-image holder,
            // matching the default bind branch.
            default:
                View view6 = LayoutInflater.from(this.context).inflate(R.layout.hs__msg_screenshot_status, parent, false);
                return new UserImageViewHolder(this, view6);
        }
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, final MessageRecord message) {
        // The branch is chosen by this renderer's viewType alone; nothing in the message selects
        // it.
        switch (this.viewType) {
            case 0: {
                AttachmentViewHolder attachmentHolder = (AttachmentViewHolder) viewHolder;
                AttachmentMessage attachmentMessage = (AttachmentMessage) message;
                // The file name uses the primary text colour by default. Only the downloaded state
                // switches it to the accent colour.
                int textColor = AppUtils2.getThemeColor(this.context, android.R.attr.textColorPrimary);
                boolean showIcon = false;
                boolean showDownloadButton = false;
                boolean showProgress = false;
                String contentDescription2 = "";
                // A value outside 0 to 2 matches no case. All three indicators hide, the
                // description stays empty and the size label shows the total.
                int downloadState2 = com.google.android.material.datepicker.k_2.b(attachmentMessage.downloadState);
                String fileSizeText = attachmentMessage.getTotalText();
                switch (downloadState2) {
                    case 0:
                        // Not downloaded state
                        contentDescription2 = this.context.getString(R.string.hs__attachment_not_downloaded_voice_over, attachmentMessage.fileName, attachmentMessage.getTotalText());
                        showDownloadButton = true;
                        break;
                    case 1:
                        // Downloading state
                        showProgress = true;
                        // The downloaded and total sizes are joined with a slash: "1 MB" and "4
                        // MB" give "1 MB/4 MB". A blank downloaded size shows the total alone.
                        fileSizeText = attachmentMessage.getDownloadedSize();
                        if (!AppUtils2.isBlank(fileSizeText)) {
                            fileSizeText = fileSizeText + "/" + attachmentMessage.getTotalText();
                        } else {
                            fileSizeText = attachmentMessage.getTotalText();
                        }
                        // The spoken description receives the downloaded size exactly as returned,
                        // even when it is blank.
                        contentDescription2 = this.context.getString(R.string.hs__attachment_downloading_voice_over, attachmentMessage.fileName, attachmentMessage.getDownloadedSize(), attachmentMessage.getTotalText());

                        break;
                    case 2:
                        // Downloaded state
                        contentDescription2 = this.context.getString(R.string.hs__attachment_downloaded__voice_over, attachmentMessage.fileName);
                        showIcon = true;
                        textColor = AppUtils2.getThemeColor(this.context, R.attr.colorAccent);
                        break;
                }

                // All three indicators are set on every bind, so a recycled row keeps none of them
                // from the state it showed before.
                setVisible(attachmentHolder.downloadButton, showDownloadButton);
                setVisible(attachmentHolder.iconView, showIcon);
                setVisible(attachmentHolder.progressBar, showProgress);
                attachmentHolder.fileNameView.setText(attachmentMessage.fileName);
                attachmentHolder.fileSizeView.setText(fileSizeText);
                attachmentHolder.fileNameView.setTextColor(textColor);
                // A new listener is built on each bind and carries this message, so a recycled
                // view never acts on the message it held earlier. The image, review and user-image
                // branches build the same listener type with selectors 2, 3 and 4.
                attachmentHolder.adminMessageView.setOnClickListener(new androidx.appcompat.widget.d_2(this, attachmentMessage, 1));
                attachmentHolder.adminMessageView.setContentDescription(contentDescription2);
                // The outer layout gets the message-level description, while the bubble gets the
                // state-specific one built above.
                attachmentHolder.messageLayout.setContentDescription(describeForAccessibility(attachmentMessage));
                // Avatar spacing is applied only when this check passes. Both paths return, which
                // ends the bind.
                if (com.helpshift.util.l_2.core.config.isSupported()) {
                    setAvatarSpacing(attachmentHolder.adminMessageView.getLayoutParams());
                    return;
                }
                return;
            }
            case 1: {
                AdminImageViewHolder imageHolder = (AdminImageViewHolder) viewHolder;
                AdminImageAttachmentMessage adminImageMessage = (AdminImageAttachmentMessage) message;
                // The defaults below are the not-downloaded look: image dimmed, download button
                // shown, image tap wired and no path. States 0 and 1 keep all of them.
                String fileSize = adminImageMessage.getTotalText();
                int downloadState = com.google.android.material.datepicker.k_2.b(adminImageMessage.imageDownloadState);
                String path = null;
                String contentDescription = "";
                boolean registerImageClick = true;
                boolean showProgressContainer = true;
                boolean showProgressBar = false;
                boolean showDownloadButton = true;
                // Trace for state 3: the thumbnail path is used, the size reads like "1 MB/4 MB",
                // the image tap is off, the spinner is on and the button is off. The container
                // stays shown, so the image is dimmed to 0.25.
                switch (downloadState) {
                    case 0:
                        // Not downloaded state
                        contentDescription = this.context.getString(R.string.hs__image_not_downloaded_voice_over, adminImageMessage.getTotalText());
                        break;
                    case 1:
                        // Not downloaded state
                        contentDescription = this.context.getString(R.string.hs__image_not_downloaded_voice_over, adminImageMessage.getTotalText());
                        break;
                    case 2:
                        // Download failed state
                        path = adminImageMessage.getThumbnailPath();
                        contentDescription = this.context.getString(R.string.hs__image_not_downloaded_voice_over, adminImageMessage.getTotalText());
                        break;
                    case 3:
                        // Downloading state
                        path = adminImageMessage.getThumbnailPath();
                        fileSize = adminImageMessage.getDownloadedSize();
                        if (!AppUtils2.isBlank(fileSize)) {
                            fileSize = fileSize + "/" + adminImageMessage.getTotalText();
                        } else {
                            fileSize = adminImageMessage.getTotalText();
                        }
                        contentDescription = this.context.getString(R.string.hs__image_downloading_voice_over, adminImageMessage.getDownloadedSize(), adminImageMessage.getTotalText());
                        registerImageClick = false;
                        showProgressBar = true;
                        showDownloadButton = false;
                        break;
                    case 4:
                        // Downloaded state
                        path = adminImageMessage.getFilePath();
                        contentDescription = this.context.getString(R.string.hs__image_downloaded_voice_over);
                        showProgressContainer = false;
                        showDownloadButton = false;
                        break;
                    // An unlisted state shows the spinner without the button. It still keeps the
                    // image tap and a null path.
                    default:
                        showProgressBar = true;
                        showDownloadButton = false;
                        break;
                }

                setVisible(imageHolder.progressContainer, showProgressContainer);
                setVisible(imageHolder.progressBar, showProgressBar);
                setVisible(imageHolder.downloadButton, showDownloadButton);
                // The image is dimmed in every state except 4, the only one that hides the
                // progress container.
                if (showProgressContainer) {
                    imageHolder.imageView.setAlpha(0.25f);
                } else {
                    imageHolder.imageView.setAlpha(1.0f);
                }
                // The size label is shown in every state, including after the download has
                // finished.
                setVisible(imageHolder.fileSizeText, true);
                // States 0 and 1 and the default pass a null path, with the placeholder drawable
                // supplied alongside it.
                ImageLoader.getInstance().loadImage(path, imageHolder.imageView, this.context.getResources().getDrawable(R.drawable.hs__placeholder_image), 0);
                imageHolder.fileSizeText.setText(fileSize);
                // One listener object serves both the button and the image, so either tap starts
                // the same action.
                View.OnClickListener downloadAction = new androidx.appcompat.widget.d_2(this, adminImageMessage, 2);
                // Clearing a listener when it is not wanted stops an earlier listener on a
                // recycled row from firing in this state.
                if (showDownloadButton) {
                    imageHolder.downloadButton.setOnClickListener(downloadAction);
                } else {
                    imageHolder.downloadButton.setOnClickListener(null);
                }
                if (registerImageClick) {
                    imageHolder.imageView.setOnClickListener(downloadAction);
                } else {
                    imageHolder.imageView.setOnClickListener(null);
                }
                imageHolder.imageView.setContentDescription(contentDescription);
                imageHolder.messageLayout.setContentDescription(describeForAccessibility(adminImageMessage));
                if (com.helpshift.util.l_2.core.config.isSupported()) {
                    // Here the spacing goes on the image container, whereas the generic file row
                    // applies it to the bubble view.
                    setAvatarSpacing(imageHolder.imageContainer.getLayoutParams());
                    return;
                }
                return;
            }
            case 2: {
                AdminTextMessageViewHolder textHolder = (AdminTextMessageViewHolder) viewHolder;
                ConfirmationRejectedMessage rejectedMessage = (ConfirmationRejectedMessage) message;
                // The bubble shows a fixed string resource, not any text taken from the message.
                textHolder.messageText.setText(R.string.hs__cr_msg);
                BooleanPair shouldShowMetaInfo = rejectedMessage.flags;
                // flags.second picks the rounded bubble; otherwise the admin bubble is used.
                // Either one gets the admin bubble colour attribute.
                int drawableId = shouldShowMetaInfo.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin;
                applyBubbleBackground(textHolder.messageContainer, drawableId, R.attr.hs__chatBubbleAdminBackgroundColor);
                if (shouldShowMetaInfo.first) {
                    // A stored nickname "Support" and date text "10:30" give "Support, 10:30".
                    // With no stored nickname, the line starts with ", ".
                    String nicknameAndDate = com.helpshift.util.l_2.core.config.store.getString("systemMessageNickname", "") + ", " + rejectedMessage.getDateText();
                    textHolder.dateText.setText(nicknameAndDate);
                }
                textHolder.messageLayout.setContentDescription(describeForAccessibility(rejectedMessage));
                // Visibility follows the same flag, so text left over from a recycled row stays
                // hidden when flags.first is false.
                setVisible(textHolder.dateText, shouldShowMetaInfo.first);
                bindAvatar(rejectedMessage, textHolder.avatar);
                return;
            }
            case 3: {
                ReviewRequestViewHolder reviewHolder = (ReviewRequestViewHolder) viewHolder;
                final ReviewRequestMessage reviewMessage = (ReviewRequestMessage) message;
                reviewHolder.messageText.setText(R.string.hs__review_request_message);
                // A request already answered hides its review button; otherwise the button is
                // shown.
                if (reviewMessage.isAnswered) {
                    reviewHolder.reviewButton.setVisibility(View.GONE);
                } else {
                    reviewHolder.reviewButton.setVisibility(View.VISIBLE);
                }
                BooleanPair shouldShowMetaInfo = reviewMessage.flags;
                // The bubble is chosen by the same rule as the rejected-confirmation row.
                int oldDrawableId = shouldShowMetaInfo.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin;
                applyBubbleBackground(reviewHolder.messageContainer, oldDrawableId, R.attr.hs__chatBubbleAdminBackgroundColor);
                if (shouldShowMetaInfo.first) {
                    reviewHolder.dateText.setText(reviewMessage.getDateText());
                }
                setVisible(reviewHolder.dateText, shouldShowMetaInfo.first);
                // isButtonEnabled is checked separately from isAnswered. A hidden button can still
                // get a listener, and a shown one can have none.
                if (reviewMessage.isButtonEnabled) {
                    reviewHolder.reviewButton.setOnClickListener(new androidx.appcompat.widget.d_2(this, reviewMessage, 3));
                } else {
                    reviewHolder.reviewButton.setOnClickListener((View.OnClickListener) null);
                }
                // The description goes on reviewLayout, the review row's outer layout.
                reviewHolder.reviewLayout.setContentDescription(describeForAccessibility(reviewMessage));
                bindAvatar(reviewMessage, reviewHolder.avatar);
                return;
            }
            default: {
                UserImageViewHolder screenshotHolder = (UserImageViewHolder) viewHolder;
                UserImageMessage userImageMessage = (UserImageMessage) message;
                String imageUrl = userImageMessage.getFilePath();
                int textColorStandard = AppUtils2.getThemeColor(this.context, android.R.attr.textColorSecondary);
                // The image view shows only when the file path is not blank, whatever the send
                // state.
                boolean showMessageImageView = !com.helpshift.util.b_2.isBlank(imageUrl);
                // The spinner starts on. The sending state keeps it, the failed states turn it
                // off, and the sent state ties it to a blank path.
                boolean showImageProgressBar = true;
                boolean showRetryButton;
                boolean registerOnImageClick;
                float imageOpacity;
                String statusText;
                String accessibilityStr;
                String accessibilityDownloadMsg;
                // Only the retry-capable failure sets this, and it sets it to the holder itself,
                // which then handles the retry tap.
                UserImageViewHolder retryListener;
                // The row-level tap is cleared up front. Only the sent state with no local file
                // sets it again.
                screenshotHolder.imageLayout.setOnClickListener(null);
                // The cases are the values k_2.b returns for the send state. Any other value falls
                // to the default.
                switch (com.google.android.material.datepicker.k_2.b(userImageMessage.sendState)) {
                    case 0:
                        // Failed message state with retry
                        statusText = this.context.getResources().getString(R.string.hs__sending_fail_msg);
                        textColorStandard = AppUtils2.getThemeColor(this.context, R.attr.hs__errorTextColor);
                        accessibilityStr = this.context.getString(R.string.hs__user_failed_message_voice_over);
                        retryListener = screenshotHolder;
                        imageOpacity = 0.5f;
                        registerOnImageClick = false;
                        accessibilityDownloadMsg = "";
                        showRetryButton = true;
                        showImageProgressBar = false;
                        break;
                    case 1:
                        // Failed message state without retry
                        if (userImageMessage.isUnsupportedFileType) {
                            statusText = this.context.getString(R.string.hs__file_type_unsupported);
                        } else {
                            statusText = this.context.getResources().getString(R.string.hs__sending_fail_msg);
                        }
                        textColorStandard = AppUtils2.getThemeColor(this.context, R.attr.hs__errorTextColor);
                        accessibilityStr = this.context.getString(R.string.hs__user_failed_message_voice_over);
                        retryListener = null;
                        imageOpacity = 0.5f;
                        registerOnImageClick = false;
                        accessibilityDownloadMsg = "";
                        showImageProgressBar = false;
                        showRetryButton = false;
                        break;
                    case 2:
                        // Sending message state
                        statusText = this.context.getResources().getString(R.string.hs__sending_msg);
                        // The sending state keeps the spinner and the default secondary text
                        // colour.
                        accessibilityStr = this.context.getString(R.string.hs__user_sending_message_voice_over);
                        retryListener = null;
                        imageOpacity = 0.5f;
                        registerOnImageClick = false;
                        accessibilityDownloadMsg = "";
                        showRetryButton = false;
                        break;
                    case 3:
                        // Sent message state
                        statusText = userImageMessage.getDateText();
                        // A sent image shows the spinner only while its file path is blank.
                        showImageProgressBar = com.helpshift.util.b_2.isBlank(imageUrl);
                        // An image sent from elsewhere comes without its file: its row asks for it
                        // once, as a tapped file is, and shows it then; after a failure a tap on the
                        // row asks again.
                        if (showImageProgressBar && controller.host instanceof ChatSessionImpl) {
                            ConversationPresenter presenter = ((ChatSessionImpl) controller.host).presenter;
                            // The request fires only when add returns true for this server id, so
                            // rebinding the same row does not request it again.
                            if (presenter.controller.askedDownloads.add(userImageMessage.serverId)) {
                                presenter.onAttachmentClicked(userImageMessage);
                            }
                            // The row tap calls onAttachmentClicked without that check, so every
                            // tap requests the file again.
                            screenshotHolder.imageLayout.setOnClickListener(v -> presenter.onAttachmentClicked(userImageMessage));
                        }
                        accessibilityStr = this.context.getString(R.string.hs__user_sent_message_voice_over, userImageMessage.getAccessibleDateText());
                        accessibilityDownloadMsg = this.context.getString(R.string.hs__image_downloaded_voice_over);
                        retryListener = null;
                        // The image tap is wired only once a path exists, that is, whenever the
                        // spinner is off.
                        registerOnImageClick = !showImageProgressBar;
                        imageOpacity = 1.0f;
                        showRetryButton = false;
                        break;
                    // An unlisted state shows neither spinner nor retry, dims the image and leaves
                    // the status text null.
                    default:
                        showImageProgressBar = false;
                        accessibilityStr = "";
                        retryListener = null;
                        statusText = null;
                        imageOpacity = 0.5f;
                        registerOnImageClick = false;
                        accessibilityDownloadMsg = "";
                        showRetryButton = false;
                        break;
                }
                BooleanPair shouldShowMetaInfo4 = userImageMessage.flags;
                // The loader is called with the path even when it is blank. The image view is then
                // hidden by the visibility step below.
                ImageLoader.getInstance().loadImage(imageUrl, screenshotHolder.attachmentImage, this.context.getResources().getDrawable(R.drawable.hs__placeholder_image), 0);
                screenshotHolder.attachmentImage.setAlpha(imageOpacity);
                setVisible(screenshotHolder.attachmentImage, showMessageImageView);
                // The date view is made visible here, then setVisible below sets its final state
                // from flags.first.
                screenshotHolder.dateText.setVisibility(View.VISIBLE);
                // The status text and its colour change only when flags.first is set. Otherwise
                // the hidden view keeps its old text.
                if (shouldShowMetaInfo4.first) {
                    screenshotHolder.dateText.setText(statusText);
                    screenshotHolder.dateText.setTextColor(textColorStandard);
                }
                setVisible(screenshotHolder.dateText, shouldShowMetaInfo4.first);
                setVisible(screenshotHolder.progressBar, showImageProgressBar);
                setVisible(screenshotHolder.retryButton, showRetryButton);
                // The retry tap is wired only in the retry-capable failure state. Every other
                // state clears it.
                if (showRetryButton) {
                    screenshotHolder.retryButton.setOnClickListener(retryListener);
                } else {
                    screenshotHolder.retryButton.setOnClickListener(null);
                }
                if (registerOnImageClick) {
                    // A tap on the image of a sent message whose file is present goes to a
                    // listener carrying this message.
                    screenshotHolder.attachmentImage.setOnClickListener(new androidx.appcompat.widget.d_2(this, userImageMessage, 4));
                } else {
                    screenshotHolder.attachmentImage.setOnClickListener(null);
                }
                // The row gets the send-state description and the image gets the downloaded one.
                // Both are empty outside the sent state, except that the failed states still
                // describe the row.
                screenshotHolder.imageLayout.setContentDescription(accessibilityStr);
                screenshotHolder.attachmentImage.setContentDescription(accessibilityDownloadMsg);
                return;
            }
        }
    }
}
