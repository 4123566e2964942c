/*
 * Holds the views of one action-card chat row, looked up once by resource id when RecyclerView
 * creates the holder so that binding can reuse them without repeating the lookups. The action-card
 * branch of MessageAdapter fills the title, date, image, progress bar and action button and
 * switches their visibility.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public final class ActionCardHolder extends RecyclerView.ViewHolder {
    public final TextView actionView;
    public final View cardView;
    public final TextView dateView;
    public final ImageView imageView;
    public final View imageContainerView;
    public final View containerView;
    public final ProgressBar progressBar;
    public final View separatorView;
    public final TextView titleView;

    /**
     * findViewById returns null for an id the layout lacks, so the inflated layout must contain
     * all nine ids used here.
     */
    public ActionCardHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.action_card_title);
        this.dateView = (TextView) view.findViewById(R.id.admin_date_text);
        this.cardView = view.findViewById(R.id.action_card_cardview);
        this.separatorView = view.findViewById(R.id.action_card_separator);
        this.actionView = (TextView) view.findViewById(R.id.action_card_action);
        this.progressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        this.imageView = (ImageView) view.findViewById(R.id.action_card_imageview);
        this.imageContainerView = view.findViewById(R.id.action_card_imageview_container);
        this.containerView = view.findViewById(R.id.action_card_container);
    }
}
