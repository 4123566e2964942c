/*
 * Holds the views of an attachment chat row and tints its drawables once, when the holder is
 * created, using the adapter's context for the theme lookups. Construction therefore needs an
 * adapter whose context is already set. Tinting here means binding does not repeat it for each
 * reused row.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.b_2;

import app.ui.util.AppUtils2;

public final class AttachmentViewHolder extends RecyclerView.ViewHolder {
    public final View adminMessageView;
    public final ImageView iconView;
    public final View messageLayout;
    public final TextView fileNameView;
    public final TextView fileSizeView;
    public final View downloadButton;
    public final ProgressBar progressBar;

    public AttachmentViewHolder(MessageTypeAdapter messageTypeAdapter, View view) {
        super(view);
        this.messageLayout = view.findViewById(R.id.admin_attachment_message_layout);
        this.fileNameView = (TextView) view.findViewById(R.id.attachment_file_name);
        this.fileSizeView = (TextView) view.findViewById(R.id.attachment_file_size);
        this.adminMessageView = view.findViewById(R.id.admin_message);
        this.downloadButton = view.findViewById(R.id.download_button);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.iconView = (ImageView) view.findViewById(R.id.attachment_icon);
        // The download button's foreground icon and the admin bubble background both take the
        // theme's chat bubble media background color, resolved through the adapter's context.
        b_2.tintWithThemeColor(messageTypeAdapter.context, ((ImageView) view.findViewById(R.id.hs_download_foreground_view)).getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);
        b_2.tintWithThemeColor(messageTypeAdapter.context, this.adminMessageView.getBackground(), R.attr.hs__chatBubbleMediaBackgroundColor);
        // The indeterminate spinner drawable and the file icon get a different tint, applied
        // through AppUtils2 rather than from a theme attribute.
        AppUtils2.tintDrawable(messageTypeAdapter.context, this.progressBar.getIndeterminateDrawable());
        AppUtils2.tintDrawable(messageTypeAdapter.context, this.iconView.getDrawable());
    }
}
