/*
 * Renders a single kind of chat row, fixed by the viewType given to the constructor. Type 0 is
 * admin text, 1 is admin text with a list of tappable suggestions, 2 is a conversation-closed
 * divider, 3 is user text with a send status, and any other value is a block of selectable option
 * pills. createViewHolder inflates the matching layout and wires context menus or the bubble
 * width. bindViewHolder then casts the holder and the MessageRecord to the types that same branch
 * expects and fills them. The two switches must stay in step, because a holder made by one branch
 * fails the cast in any other.
 */
package app.chat.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

import java.util.ArrayList;
import java.util.List;

import app.callback.MemoryConversationUpdater;
import app.conversation3.ConversationClosed;
import app.conversation3.MessageRecord;
import app.conversation3.OptionsInputMessage;
import app.conversation3.SuggestionRead;
import app.conversation3.TextMessage;
import app.conversation3.Attachment;
import app.model2.KeyValuePair;
import app.ui.util.AppUtils2;

public final class ChatAdapter extends MessageRenderer {
    /**
     * Set once for the adapter's life and read by both switches, so one instance only ever creates
     * and binds one row kind.
     */
    public final int viewType;

    public ChatAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(RecyclerView parent) {
        // The default label sits before case 3, but Java still sends 3 to its own case; only
        // values other than 0 to 3 reach default.
        switch (viewType) {
            case 0: {
                var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_txt_admin, parent, false);
                var holder = new ChatAdminTextHolder(this, view);
                // The holder's onCreateContextMenu, which hands the pressed text to the
                // controller, only runs for the text view registered here.
                holder.messageText.setOnCreateContextMenuListener(holder);
                return holder;
            }
            case 1: {
                var view = LayoutInflater.from(context).inflate(R.layout.hs__msg_admin_suggesstions_container, parent, false);
                return new AdminSuggestionViewHolder(view);
            }
            case 2: {
                var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_system_divider_layout, parent, false);
                return new ConversationClosedHolder(view);
            }
            default: {
                var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_user_selectable_options_container, parent, false);
                var holder = new SelectableOptionsHolder(view);
                // Keeps RecyclerView from putting this holder back in its pool, so the fade,
                // shrink and GONE state a click leaves on messageView does not carry over to
                // another message's row.
                holder.setIsRecyclable(false);
                return holder;
            }
            case 3: {
                var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_txt_user, parent, false);
                var holder = new UserTextMessageViewHolder(this, view);
                // Caps the user bubble's width through the container's layout params once, at
                // creation rather than on each bind.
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
                ChatAdminTextHolder holder = (ChatAdminTextHolder) holderI;

                // A blank text hides the whole layout and skips every other step of this case, so
                // the date, avatar and bubble are not touched on that bind.
                if (AppUtils2.isBlank(messageI.text)) {
                    holder.textMessageLayout.setVisibility(View.GONE);
                } else {
                    holder.textMessageLayout.setVisibility(View.VISIBLE);

                    holder.messageText.setText(toPlainText(messageI.text));

                    var flags = messageI.flags;
                    // flags.second picks the rounded bubble, otherwise the admin bubble; either is
                    // passed with the admin bubble color attribute.
                    applyBubbleBackground(
                            holder.messageContainer,
                            flags.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin,
                            R.attr.hs__chatBubbleAdminBackgroundColor
                    );

                    var dateText = holder.dateText;
                    dateText.setText(messageI.getDateText());
                    // The date text is always set, but only flags.first decides whether it shows.
                    setVisible(dateText, flags.first);

                    holder.textMessageLayout.setContentDescription(describeForAccessibility(messageI));
                    // Links in the text get a MemoryConversationUpdater built for this message as
                    // their listener.
                    linkify(holder.messageText, new MemoryConversationUpdater(this, messageI, 6));
                    bindAvatar(messageI, holder.avatarImage);
                }
                return;
            }
            case 1: {
                AdminSuggestionViewHolder holder = (AdminSuggestionViewHolder) holderI;
                var message = (SuggestionRead) messageI;

                // A blank text hides only the bubble; the suggestion list, date and description
                // below are still built.
                if (AppUtils2.isBlank(message.text)) {
                    holder.messageContainer.setVisibility(View.GONE);
                } else {
                    holder.messageContainer.setVisibility(View.VISIBLE);

                    holder.messageText.setText(toPlainText(message.text));

                    var flags = message.flags;
                    int bubble = flags.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin;

                    applyBubbleBackground(
                            holder.messageContainer,
                            bubble,
                            R.attr.hs__chatBubbleAdminBackgroundColor
                    );

                    var layout = holder.messageContainer;
                    layout.setContentDescription(describeForAccessibility(message));

                    linkify(holder.messageText, new MemoryConversationUpdater(this, message, 7));

                    var avatarImage = holder.avatar;
                    bindAvatar(message, avatarImage);
                }

                var suggestionsTableLayout = holder.suggestionsList;
                // Rows from an earlier bind are removed first, because each pass appends a pair of
                // rows per item.
                suggestionsTableLayout.removeAllViews();

                TableRow tableRowContainer = null;
                // Each attachment adds two TableRows, the tappable item and a divider, so n items
                // add 2n rows before the trailing divider is dropped; for example, 3 items give 6
                // rows, then 5.
                for (Attachment item : message.items) {
                    View v2 = LayoutInflater.from(context).inflate(R.layout.hs__msg_admin_suggesstion_item, null);

                    TextView textView = v2.findViewById(R.id.admin_suggestion_message);
                    textView.setText(item.key);

                    Drawable[] drawables = textView.getCompoundDrawablesRelative();
                    // getCompoundDrawablesRelative returns start, top, end and bottom, so index 2
                    // is the end drawable, which is tinted with the suggestion arrow color.
                    Drawable endDrawable = drawables[2];    //end
                    com.helpshift.util.b_2.tintWithThemeColor(context, endDrawable, R.attr.hs__adminFaqSuggestionArrowColor);

                    ViewGroup itemRow = new TableRow(context);
                    itemRow.addView(v2);

                    var v3 = LayoutInflater.from(context).inflate(R.layout.hs__section_divider, null);
                    v3.findViewById(R.id.divider).setBackgroundColor(com.helpshift.util.b_2.getThemeColor(context, R.attr.hs__contentSeparatorColor));

                    tableRowContainer = new TableRow(context);
                    tableRowContainer.addView(v3);

                    suggestionsTableLayout.addView(itemRow);
                    suggestionsTableLayout.addView(tableRowContainer);

                    // Taps on the whole inflated item view, not just its text, go to a
                    // QuestionClickListener that holds this message and item.
                    v2.setOnClickListener(new QuestionClickListener(this, message, item));
                }
                // the last divider row is not needed
                suggestionsTableLayout.removeView(tableRowContainer);

                // Here the date's visibility follows flags.first, and its text is only refreshed
                // while it is shown.
                var flags = message.flags;
                var dateText = holder.dateText;
                setVisible(dateText, flags.first);

                if (flags.first) {
                    dateText.setText(message.getDateText());
                }

                holder.suggestionLayout.setContentDescription(describeForAccessibility(message));
                return;
            }
            case 2: {
                ConversationClosedHolder holder = (ConversationClosedHolder) holderI;

                ConversationClosed message = (ConversationClosed) messageI;
                // The description stays empty while the divider is visible; only the hidden case
                // gets the voice-over string.
                String accessibilityText = "";

                if (message.showDivider) {
                    holder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    holder.dividerView.setVisibility(View.GONE);
                    accessibilityText = context.getString(
                            R.string.hs__conversations_divider_voice_over
                    );
                }

                holder.dividerView.setContentDescription(accessibilityText);
                return;
            }
            default: {
                SelectableOptionsHolder holder = (SelectableOptionsHolder) holderI;
                var message = (OptionsInputMessage) messageI;
                // Old option rows are removed because every bind rebuilds them from
                // message.options.
                holder.optionsContainer.removeAllViews();

                String title = message.options.subtitle;

                if (!AppUtils2.isBlank(title)) {
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerText.setText(message.options.subtitle);
                } else {
                    holder.headerText.setVisibility(View.GONE);
                }

                var optionItemClickListener = new OptionClickListener(holder, controller, message, false);

                // Options may span 60% of the screen width on large screens and 80% otherwise.
                double widthPercentage = AppUtils2.isLargeScreen(context) ? 0.6000000000000001 : 0.8;
                int deductWidth = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin_medium);
                int layoutResId = R.layout.hs__msg_user_selectable_option;
                int textViewId = R.id.selectable_option_text;
                int backgroundId = R.drawable.hs__pill;
                int textColorAttr = R.attr.hs__selectableOptionColor;

                var views = new ArrayList<View>();
                List<KeyValuePair> options = message.options.entries;

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // The width limit in pixels is the screen share minus the margin dimension times
                // density. For example, 1080 px at 0.8 gives 864, and a margin of 16 at density
                // 2.75 takes off 44, which leaves 820.
                int widthPx = (int) (metrics.widthPixels * widthPercentage) - (int) (deductWidth * metrics.density);
                int count = options.size();
                int i = 0;
                // lay the options out in rows, starting a new row when one gets too wide
                while (i < count) {
                    // Each pass of the outer loop starts a fresh right-aligned row, and the inner
                    // loop fills it until one more option would overflow widthPx; an empty option
                    // list builds no rows.
                    var row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);

                    var rl = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    row.setLayoutParams(rl);
                    row.setGravity(Gravity.END);

                    do {
                        View newView = LayoutInflater.from(context).inflate(layoutResId, null, false);
                        TextView textView = newView.findViewById(textViewId);
                        // Padding is read before the tint call and put back after it, since
                        // setting a background drawable can replace a view's padding.
                        int left = textView.getPaddingLeft(),
                                top = textView.getPaddingTop(),
                                right = textView.getPaddingRight(),
                                bottom = textView.getPaddingBottom();

                        com.helpshift.util.b_2.showTinted(
                                context, textView, backgroundId, textColorAttr
                        );

                        textView.setPadding(left, top, right, bottom);
                        // Limits a single pill's width so that a long label wraps instead of
                        // growing past the row limit.
                        textView.setMaxWidth(widthPx);

                        var entry = options.get(i);
                        // The entry is stored in the view's tag, which FadeOutListener reads back
                        // to report the choice.
                        textView.setTag(entry);
                        textView.setText(entry.label);
                        textView.setOnClickListener(optionItemClickListener);

                        row.addView(newView);
                        // Measuring with unspecified specs gives the row's natural width with all
                        // the pills added so far, which is then compared to the limit.
                        row.measure(0, 0);
                        if (row.getMeasuredWidth() > widthPx) {
                            // A lone pill that is too wide keeps its own row and i moves on.
                            // Otherwise the overflowing pill is taken out and i stays put, so the
                            // next row starts with it. For example, with widths 300, 400 and 200
                            // and a limit of 820, the first two fit at 700, then 900 overflows, so
                            // row one holds two pills and 200 starts row two.
                            if (row.getChildCount() == 1) {
                                i++;
                            } else {
                                row.removeView(newView);
                            }
                            views.add(row);
                            break;
                        }
                        // A row that never overflows is only added here, when the last option has
                        // gone in; an overflowing row was already added before the break, so no
                        // row is added twice.
                        if (i == count - 1) {
                            views.add(row);
                        }
                        i++;
                    } while (i < count);
                }

                for (var v : views) {
                    holder.optionsContainer.addView(v);
                }

                var item = message.options;
                // The skip pill shows only when the options are not enabled and have a non-blank
                // summary. Its taps use an OptionClickListener with skipOption true.
                if (!item.enabled && !AppUtils2.isBlank(item.summary)) {
                    int left = holder.skipButton.getPaddingLeft(),
                            top = holder.skipButton.getPaddingTop(),
                            right = holder.skipButton.getPaddingRight(),
                            bottom = holder.skipButton.getPaddingBottom();

                    applyBubbleBackground(
                            holder.skipButton,
                            R.drawable.hs__pill_small,
                            R.attr.hs__selectableOptionColor
                    );

                    // The padding is restored after the background change, for the same reason as
                    // with the option pills.
                    holder.skipButton.setPadding(left, top, right, bottom);
                    holder.skipButton.setText(message.options.summary);
                    holder.skipButton.setVisibility(View.VISIBLE);
                    holder.skipButton.setOnClickListener(new OptionClickListener(holder, controller, message, true));
                } else {
                    holder.skipButton.setVisibility(View.GONE);
                }
                return;
            }
            case 3: {
                UserTextMessageViewHolder holder = (UserTextMessageViewHolder) holderI;
                TextMessage message = (TextMessage) messageI;

                int sendStatus = message.sendState;

                holder.messageText.setText(toPlainText(message.text));
                String sentDateText = "", accessibilityText = "";
                // Starting values, kept unless a case changes them: half alpha, empty date and
                // description, the secondary text color, a hidden retry button, links cleared and
                // the text disabled.
                float alpha = 0.5F;
                boolean retryButtonVisible = false;
                boolean clearLinks = true;
                int textColor = com.helpshift.util.b_2.getThemeColor(context, android.R.attr.textColorSecondary);
                var canRetry = false;

                // The branch is chosen by the value k_2.b returns for sendState. Case 0 has no
                // break: it shows the retry button and keeps links, then falls into case 1's error
                // color, failure text and canRetry.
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
                    // Here canRetry stays false, so this is the only case that disables the text,
                    // and it also leaves links alone and keeps half alpha.
                    case 2: {
                        sentDateText = context.getString(R.string.hs__sending_msg);
                        accessibilityText = context.getString(R.string.hs__user_sending_message_voice_over);
                        clearLinks = false;
                    }
                    break;
                    // This is the only case with full alpha and the message's own date text.
                    case 3: {
                        sentDateText = message.getDateText();
                        accessibilityText = context.getString(R.string.hs__user_sent_message_voice_over, message.getAccessibleDateText());
                        alpha = 1.0F;
                        canRetry = true;
                    }
                    break;
                    // Any value without a case keeps all starting values except that it enables
                    // the text.
                    default:
                        canRetry = true;
                        break;
                }
                holder.textLayout.setContentDescription(accessibilityText);
                holder.dateText.setTextColor(textColor);
                holder.messageContainer.setAlpha(alpha);
                // linkify with a null listener runs for values 1 and 3 and for any value without a
                // case; 0 and 2 leave the text's links as they were.
                if (clearLinks) {
                    linkify(holder.messageText, null);
                }
                holder.messageText.setEnabled(canRetry);
                setVisible(holder.retryButton, retryButtonVisible);

                var flags = message.flags;
                applyBubbleStyle(holder.messageContainer, flags);

                var dateText = holder.dateText;
                dateText.setText(sentDateText);
                setVisible(dateText, flags.first);

                var retryButton = holder.retryButton;
                // The holder is the retry click listener only while the button is visible, and the
                // listener is cleared otherwise, so a rebound holder does not keep it.
                if (retryButtonVisible) {
                    retryButton.setOnClickListener(holder);
                } else {
                    retryButton.setOnClickListener(null);
                }
            }
            break;
        }
    }
}
