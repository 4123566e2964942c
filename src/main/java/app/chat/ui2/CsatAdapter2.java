/*
 * Renders a single kind of row, fixed by the viewType passed in. Type 0 is admin text shown dimmed
 * in italics, 1 is a notice that counts redacted messages, and any other value is the user's
 * rating response with a send status and a rating bar. createViewHolder and bindViewHolder branch
 * on the same value, so the casts in bindViewHolder match the holder created for that type. The
 * user-response binding follows ChatAdapter's user text case and adds the rating.
 */
package app.chat.ui2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import app.chat.ConversationHandler;
import app.conversation3.CsatResponseMessage;
import app.conversation3.MessageRecord;
import app.conversation3.MessageGroup;
import app.ui.util.AppUtils2;

public final class CsatAdapter2 extends MessageRenderer {

    /**
     * Chosen at construction; every value other than 0 and 1 builds and binds a user response row.
     */
    public final int viewType;

    public CsatAdapter2(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(RecyclerView parent) {
        switch (viewType) {
            case 0:
            {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_txt_admin, parent, false);
                final CsatAdminTextHolder holder = new CsatAdminTextHolder(this, view);
                holder.messageText.setOnCreateContextMenuListener(holder);
                return holder;
            }
            case 1: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_system_conversation_redacted_layout, parent, false);
                return new RedactedViewHolder(view);
            }
            default:
            {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_csat_user_rsp, parent, false);
                final UserCsatResponseViewHolder holder = new UserCsatResponseViewHolder(this, view);
                setBubbleMaxWidth(holder.messageContainer.getLayoutParams());
                holder.messageText.setOnCreateContextMenuListener(holder);
                return holder;
            }
        }
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holderI, MessageRecord messageI) {
        switch (viewType) {
            case 0: {
                CsatAdminTextHolder holder = (CsatAdminTextHolder) holderI;
                if (AppUtils2.isBlank(messageI.text)) {
                    holder.textMessageLayout.setVisibility(View.GONE);
                } else {
                    holder.textMessageLayout.setVisibility(View.VISIBLE);
                    // The text gets a trailing no-break space, an italic style on its current
                    // typeface, and 0.55 alpha, which sets it apart from ChatAdapter's admin text.
                    holder.messageText.setText(toPlainText(messageI.text) + "\u00A0");
                    var typeface = holder.messageText.getTypeface();
                    holder.messageText.setTypeface(typeface, Typeface.ITALIC);
                    holder.messageText.setAlpha(0.55F);
                    var flags = messageI.flags;
                    applyBubbleBackground(holder.messageContainer, flags.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin, R.attr.hs__chatBubbleAdminBackgroundColor);
                    final TextView dateText = holder.dateText;
                    dateText.setText(messageI.getDateText());
                    setVisible(dateText, flags.first);
                    holder.textMessageLayout.setContentDescription(describeForAccessibility(messageI));
                    // Links go to a ConversationHandler for this message rather than to
                    // ChatAdapter's MemoryConversationUpdater.
                    linkify(holder.messageText, new ConversationHandler(this, messageI));
                    bindAvatar(messageI, holder.avatarImage);
                }
                break;
            }
            case 1: {
                final RedactedViewHolder holder = (RedactedViewHolder) holderI;
                final MessageGroup message = (MessageGroup) messageI;
                final int redactCount = message.count;
                // A count above 1 uses the plural string with the count, so 3 gives the multiple
                // form with 3; a count of 1, 0 or below falls back to the single form.
                String statusText = redactCount > 1 ?
                        context.getString(R.string.hs__conversation_redacted_status_multiple, redactCount)
                        : context.getString(R.string.hs__conversation_redacted_status);

                holder.redactedView.setText(statusText);
                break;
            }
            default: {
                final UserCsatResponseViewHolder holder = (UserCsatResponseViewHolder) holderI;
                CsatResponseMessage item = (CsatResponseMessage) messageI;
                int sendStatus = item.sendState;
                holder.messageText.setText(toPlainText(item.text));
                String sentDateText = "", accessibilityText = "";
                // Starting values: half alpha, empty texts, the secondary color, the retry button
                // hidden, links cleared and the text disabled, unless a case changes them.
                float alpha = 0.5F;
                boolean retryButtonVisible = false;
                boolean clearLinks = true;
                int textColor = com.helpshift.util.b_2.getThemeColor(context, android.R.attr.textColorSecondary);
                var canRetry = false;

                // This is the same status mapping as ChatAdapter's user text. Case 0 falls through
                // into case 1, adding the retry button and keeping links on top of the failure
                // styling. Case 2 disables the text, case 3 is the only one at full alpha, and any
                // other value keeps the defaults but enables the text.
                switch (com.google.android.material.datepicker.k_2.b(sendStatus)) {
                    case 0: {
                        retryButtonVisible = true;
                        clearLinks = false;
                    }
                    case 1: {
                        textColor = com.helpshift.util.b_2.getThemeColor(context, R.attr.hs__errorTextColor);
                        sentDateText = context.getString(R.string.hs__sending_fail_msg);
                        accessibilityText = context.getString(R.string.hs__user_failed_message_voice_over);
                        canRetry = true;
                    }
                    break;
                    case 2: {
                        sentDateText = context.getString(R.string.hs__sending_msg);
                        accessibilityText = context.getString(R.string.hs__user_sending_message_voice_over);
                        clearLinks = false;
                    }
                    break;
                    case 3: {
                        sentDateText = item.getDateText();
                        accessibilityText = context.getString(R.string.hs__user_sent_message_voice_over, item.getAccessibleDateText());
                        alpha = 1.0F;
                        canRetry = true;
                    }
                    break;
                    default:
                        canRetry = true;
                        break;
                }
                holder.responseLayout.setContentDescription(accessibilityText);
                holder.dateText.setTextColor(textColor);
                holder.messageContainer.setAlpha(alpha);
                // A null listener is passed to linkify for values 1 and 3 and for any value
                // without a case.
                if (clearLinks) {
                    linkify(holder.messageText, null);
                }
                holder.messageText.setEnabled(canRetry);
                setVisible(holder.retryButton, retryButtonVisible);

                var flags = item.flags;
                applyBubbleStyle(holder.messageContainer, flags);

                final TextView dateText = holder.dateText;
                dateText.setText(sentDateText);
                setVisible(dateText, flags.first);

                // The holder handles retry taps only while the button is visible.
                if (retryButtonVisible) {
                    holder.retryButton.setOnClickListener(holder);
                } else {
                    holder.retryButton.setOnClickListener(null);
                }

                // The rating bar's progress drawable is tinted with the user bubble text color on
                // every bind before the rating is set.
                com.helpshift.util.b_2.tintWithThemeColor(context, holder.ratingBar.getProgressDrawable(), R.attr.hs__chatBubbleUserText);
                holder.ratingBar.setRating(item.rating);
                break;
            }
        }
    }
}
