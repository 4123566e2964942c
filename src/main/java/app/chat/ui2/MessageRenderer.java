/*
 * Base for per-message-type renderers: each subclass creates its ViewHolder and binds a message
 * record to it. This class supplies the shared pieces that binding uses: accessibility text,
 * HTML-to-text conversion, link detection, avatar loading, and bubble margins and backgrounds. The
 * controller adapter is read only in bindAvatar, to reach the presenter and report personalized
 * avatars, and that report is skipped while it is null. Settings are read from l_2.core.config at
 * bind time, so avatar output follows the current configuration.
 */
package app.chat.ui2;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.k_2;
import com.helpshift.R;
import com.helpshift.util.b_2;
import com.helpshift.util.h_2;
import com.helpshift.util.i_2;
import com.helpshift.util.l_2;
import com.helpshift.views.CircleImageView;

import java.util.regex.Pattern;

import app.chatui.MessagesAdapter;
import app.chat.ui.ChatSessionImpl;
import app.conversation2.ConversationPresenter;
import app.conversation3.BooleanPair;
import app.conversation3.MessageRecord;
import app.conversation.registry.ConversationRegistry;
import app.image.ImageLoader;
import app.settings.SettingsProvider;
import app.store.BackgroundTask;
import app.ui.util.AppUtils2;

// clang-format off
public abstract class MessageRenderer<VH extends RecyclerView.ViewHolder, M extends MessageRecord> {

  public MessagesAdapter controller;
  public Context context;

  public abstract RecyclerView.ViewHolder createViewHolder(RecyclerView parent);
  public abstract void bindViewHolder(VH holder, M message);

  public MessageRenderer(Context context) {
    this.context = context;
  }

  /**
   * Uses GONE rather than INVISIBLE, so a hidden view gives up its layout space.
   */
  public static void setVisible(View view, boolean visible) {
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  // voice over description for a message bubble
  public final String describeForAccessibility(MessageRecord message) {
    String authorName = message.getAuthorName();
    String messageText = message.text;
    String voiceOverText;
    // A blank author name picks the string without a name, so the spoken text never holds an empty
    // name.
    if (AppUtils2.isBlank(authorName)) {
      voiceOverText = this.context.getString(R.string.hs__agent_message_voice_over, messageText);
    } else {
      voiceOverText = this.context.getString(R.string.hs__agent_message_with_name_voice_over, authorName, messageText);
    }

    return voiceOverText;
  }

  /**
   * HTML parsing folds raw newlines into spaces, so each one becomes <br/> first. "a\nb" keeps its
   * line break instead of becoming "a b". Entities are decoded too, so "&amp;" becomes "&".
   */
  public static String toPlainText(String str) {
    return Html.fromHtml(str.replace("\n", "<br/>")).toString();
  }

  public static void linkify(TextView textView, h_2 opts) {
    CharSequence text = textView.getText();
    // Spannable text is linked in place; other text is copied into a SpannableString, which is set
    // back on the view only if a link was found.
    if (text instanceof Spannable) {
      if(com.helpshift.util.i_2.addLinks((Spannable) text, opts)) {
        MovementMethod movementMethod = textView.getMovementMethod();
        // LinkMovementMethod is installed only when links were added, the view allows clickable
        // links, and it isn't already set, so taps reach the link spans.
        if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod)) && textView.getLinksClickable()) {
          textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
      }
    }
    else {
      SpannableString s = SpannableString.valueOf(text);
      if (i_2.addLinks(s, opts)) {
        MovementMethod movementMethod = textView.getMovementMethod();
        if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod)) && textView.getLinksClickable()) {
          textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(s);
      }
    }
    // The URL pattern is compiled on first use and cached in a static field shared by every
    // caller, then applied as a second link pass.
    if (b_2.urlPattern == null) {
      b_2.urlPattern = Pattern.compile("[^\\p{Z}\\n\\p{Ps}]+://[^\\p{Z}\\n\\p{Pe}.]+(\\.[^\\p{Z}\\n\\p{Pe}.]+)*");
    }
    com.helpshift.util.i_2.addLinks(textView, b_2.urlPattern, opts);
  }

  /// avatar ///////////////////////////////////////////////////////////////////////////////////////

  public final void bindAvatar(MessageRecord message, CircleImageView avatar) {
    BooleanPair flags = message.flags;
    SettingsProvider config = l_2.core.config;
    // Three outcomes: GONE when config is unsupported, INVISIBLE unless flags.first is set and
    // flags.second clear, and otherwise shown and loaded.
    if (config.isSupported()) {
      if (flags.first && !flags.second) {
        setVisible(avatar, true);
        Context context = this.context;
        int defaultImage;
        String url;
        SettingsProvider provider = l_2.core.config;
        int avatarSource = message.avatarSource;
        // Default drawable by k_2.b of the author's port: 0 agent, 1 bot, anything else support.
        switch (k_2.b(message.author.port)) {
          case 0: defaultImage = R.drawable.hs__default_agent_avatar; break;
          case 1: defaultImage = R.drawable.hs__default_bot_avatar; break;
          default: defaultImage = R.drawable.hs__default_support_avatar; break;
        }
        String avatarUrl = message.getAvatarUrl();
        url = avatarUrl;
        // personalized author avatars replace the message's avatar url
        switch (message.author.port) {
          case 1: {
            SettingsProvider settings = l_2.core.config;
            if (settings.store.y("personalizedAgent", Boolean.FALSE) && settings.isSupported()) {
              url = message.author.avatarUrl;
            }
            break;
          }
          case 2: {
            SettingsProvider settings = l_2.core.config;
            if (settings.store.y("personalizedBot", Boolean.FALSE) && settings.isSupported()) {
              url = message.author.avatarUrl;
            }
            break;
          }
        }
        // Width is 0 before layout, so the avatar size dimension is used as the load size.
        int avatarSize = avatar.getWidth();
        if (avatarSize == 0) {
          avatarSize = context.getResources().getDimensionPixelSize(R.dimen.hs__author_avatar_size);
        }
        switch (k_2.b(avatarSource)) {
          case 0:
          case 1:
          case 2:
            // These sources load the message's own url with the default drawable as placeholder;
            // the tag holds the fallback url for the author kind, empty when unset.
            if (AppUtils2.isNotBlank(avatarUrl)) {
              String fallbackImage;
              switch (k_2.b(message.author.port)) {
                case 0: {
                  fallbackImage = provider.store.getString("agentFallbackImageUrl", "");
                  break;
                }
                case 1: {
                  fallbackImage = provider.store.getString("botFallbackImageUrl", "");
                  break;
                }
                default: {
                  fallbackImage = provider.store.getString("headerImageUrl", "");
                  break;
                }
              }
              avatar.setTag(fallbackImage);
              ImageLoader.getInstance().loadImage(avatarUrl, avatar, context.getResources().getDrawable(defaultImage), avatarSize);
            } else {
              // Without a url the tag holds the drawable id, an Integer, not a url String.
              avatar.setTag(defaultImage);
              avatar.setImageResource(defaultImage);
            }
            break;
          case 3: {
            String configId = message.author.token;
            String templateUrl = provider.store.E("avatarTemplateUrl");
            // The token replaces {{avatar_id}}, so a template ending in {{avatar_id}} with token
            // abc ends in abc; a blank template leaves an empty tag.
            avatar.setTag(AppUtils2.isNotBlank(templateUrl) ? templateUrl.replace("{{avatar_id}}", configId) : "");
            ImageLoader.getInstance().loadImage(url, avatar, context.getResources().getDrawable(defaultImage), avatarSize);
            break;
          }
          default:
            break;
        }
        MessagesAdapter session = this.controller;
        if (session != null) {
          ChatHost host = session.host;
          if (host != null) {
            ConversationPresenter conversation = ((ChatSessionImpl) host).presenter;
            // Returns unless this author is personalized: port 2 with personalizedBot or port 1
            // with personalizedAgent, each also needing supported config.
            if ((!(conversation.appConfig.store.y("personalizedBot", Boolean.FALSE) && conversation.appConfig.isSupported()) || message.author.port != 2) &&
                (!(conversation.appConfig.store.y("personalizedAgent", Boolean.FALSE) && conversation.appConfig.isSupported()) || message.author.port != 1)) {
              return;
            }
            // metadata records reported messages, so the BackgroundTask is posted on a message's
            // first bind only; later binds find true and skip it.
            Boolean isNotified = (Boolean) conversation.metadata.get(message);
            if (isNotified == null || !isNotified) {
              conversation.metadata.put(message, true);
              ConversationRegistry registry = conversation.issueManager;
              registry.dispatcher.post(new BackgroundTask(registry, message, 2));
            }
          }
        }
      } else {
        // INVISIBLE keeps the avatar's space in the row, unlike the GONE used when config is
        // unsupported.
        avatar.setVisibility(View.INVISIBLE);
      }
    } else {
      setVisible(avatar, false);
    }
  }

  public final void setAvatarSpacing(ViewGroup.LayoutParams layoutParams) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
    // Left margin becomes the avatar size with the other margins kept; the params must be
    // MarginLayoutParams or the cast throws.
    float saveAreaWidth = context.getResources().getDimension(R.dimen.hs__author_avatar_size);
    params.setMargins((int) saveAreaWidth, params.topMargin, params.rightMargin, params.bottomMargin);
  }

  /// Bubble ///////////////////////////////////////////////////////////////////////////////////////

  public final void setBubbleMaxWidth(ViewGroup.LayoutParams layoutParams) {
    ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) layoutParams;

    float w = context.getResources().getDisplayMetrics().widthPixels;
    TypedValue outValue = new TypedValue();
    context.getResources().getValue(R.dimen.hs__screen_to_conversation_view_ratio, outValue, true);
    // A fifth of the screen width scaled by the ratio dimen: 1080 px at ratio 0.9 gives 1080 × 0.9
    // × 0.2 = 194.4, truncated to 194 px of left margin.
    int margin = (int)(w * outValue.getFloat() * 0.2f);

    marginLp.setMargins(margin, marginLp.topMargin, marginLp.rightMargin, marginLp.bottomMargin);
  }

  public final void applyBubbleBackground(View view, int bubbleId, int bubbleColorId) {
    b_2.showTinted(
        this.context,
        view,
        bubbleId,
        bubbleColorId
    );
  }

  public final void applyBubbleStyle(ViewGroup view, BooleanPair flags) {
    // flags.second picks the rounded drawable, otherwise the user bubble; both use the user bubble
    // colour attribute.
    applyBubbleBackground(
        view,
        flags.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_user,
        R.attr.hs__chatBubbleUserBackgroundColor
    );
  }

}
// clang-format on
