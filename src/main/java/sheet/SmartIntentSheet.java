package sheet;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.SmartIntentAdapter;
import app.chat.ui.ChatSessionImpl;
import app.conversation2.QuaraToController;
import app.quarato.FirstViewItem;
import app.quarato.ItemGroup;
import app.quarato.ItemList;
import app.quarato.LabelGroup;
import app.quarato.TimedGroup;
import app.quarato.ViewSection;
import app.smartintentui.QuaraToViewListener;
import app.ui.ConversationScreen;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart intent sheet of the chat screen: QuaraToController.showIntents builds its views into
 * the screen's bottom sheet container, and showState shows a state of the controller's stack: the
 * intents (ItemGroup collapsed, ItemList expanded), an intent's leaves (TimedGroup) or what a
 * search found (LabelGroup). The chat screen (host, listener) hears the person's search and send.
 */
public final class SmartIntentSheet {
    public final Context context;
    public final Object host;
    public final QuaraToViewListener listener;
    public View scrollableContainer;
    public View backgroundDimView;
    public View collapsedHeader;
    public View collapsedShadow;
    public TextView collapsedHeaderText;
    public ImageView expandButton;
    public View expandedHeader;
    public View expandedShadow;
    public TextView expandedHeaderText;
    public ImageView collapseButton;
    public ImageView crossButton;
    public TextView emptySearchResultView;
    public Animation slideDownAnimation;
    public LayoutAnimationController layoutAnimationFromRight;
    public LayoutAnimationController layoutAnimationFromLeft;
    public EditText editText;
    public TextView errorReplyText;
    public RecyclerView intentsRecyclerView;
    public SmartIntentAdapter adapter;
    public ImageButton sendButton;
    public ImageButton clearSearchButton;
    public ImageView searchImage;
    public ViewSection currentState;
    public View.OnClickListener collapseClickListener;

    public SmartIntentSheet(Context context, ChatSessionImpl host) {
        this.context = context;
        this.host = host;
        this.listener = host;
    }

    public final QuaraToController controller() {
        return ((ChatSessionImpl) host).presenter.quaraToController;
    }

    /** The views' start state: no error, no empty-search text, nothing to send yet (the layout hides the clear button). */
    public final void initViews() {
        collapseClickListener = new SheetClickListener(this, 5);
        errorReplyText.setVisibility(View.GONE);
        emptySearchResultView.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    public final BottomSheetBehavior getBottomSheetBehavior() {
        return BottomSheetBehavior.from(scrollableContainer);
    }

    public final void showExpandedState() {
        collapsedHeader.setVisibility(View.GONE);
        expandedHeader.setVisibility(View.VISIBLE);
    }

    public final void showCollapsedState() {
        expandedHeader.setVisibility(View.GONE);
        collapsedHeader.setVisibility(View.VISIBLE);
    }

    /** Takes the sheet off the chat screen. */
    public final void reset() {
        ConversationScreen screen = new ConversationScreen(((ChatSessionImpl) host).getView());
        screen.bottomSheetViewContainer.removeAllViews();
        screen.bottomSheetViewContainer.setVisibility(View.GONE);
    }

    /** Shows the state: its title, its items and the header of its kind; all but the collapsed intents open the sheet. */
    public final void showState(ViewSection state) {
        boolean deeper = state instanceof TimedGroup || state instanceof LabelGroup;
        currentState = state;
        collapsedHeaderText.setText(state.title);
        expandedHeaderText.setText(state.title);
        List items = new ArrayList<>();
        String hint = null;
        if (state instanceof ItemGroup) {
            items.addAll(((ItemGroup) state).items);
            hint = ((ItemGroup) state).key;
        } else if (state instanceof ItemList) {
            items.addAll(((ItemList) state).items);
            hint = ((ItemList) state).key;
        } else if (state instanceof TimedGroup) {
            items.addAll(((TimedGroup) state).entries);
            hint = ((TimedGroup) state).key;
        } else if (state instanceof LabelGroup) {
            items.addAll(((LabelGroup) state).labels);
        }
        // back leads up from an intent's leaves or a search; the collapse button closes the list
        crossButton.setVisibility(deeper ? View.VISIBLE : View.GONE);
        boolean empty = state instanceof LabelGroup && items.isEmpty();
        emptySearchResultView.setVisibility(empty ? View.VISIBLE : View.GONE);
        intentsRecyclerView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        intentsRecyclerView.setLayoutAnimation(deeper ? layoutAnimationFromRight : layoutAnimationFromLeft);
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
        if (hint != null) {
            editText.setHint(hint);
        }
        editText.setVisibility(state.visible ? View.VISIBLE : View.GONE);
        if (state instanceof ItemGroup) {
            showCollapsedState();
        } else {
            showExpandedState();
            BottomSheetBehavior behavior = getBottomSheetBehavior();
            if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /** The person picked an item: an intent shows its leaves, a leaf or a search result is sent. */
    public final void onItemClicked(Object item, int position) {
        QuaraToController controller = controller();
        if (item instanceof FirstViewItem) {
            controller.onIntentSelected(((FirstViewItem) item).createdAt);
        } else if (item instanceof app.quarato.ThirdViewItem) {
            app.quarato.ThirdViewItem result = (app.quarato.ThirdViewItem) item;
            controller.reportIntentSelected(result.createdAt, position + 1, result.score);
        } else {
            controller.reportIntentSelected(((app.quarato.ViewItem) item).createdAt, null, null);
        }
    }
}
