package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.i0_2;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.chat.ui.ChatSessionImpl;
import app.controller.FaqController;
import app.controller.FlowController;
import app.picker.AttachmentTypeListener;
import app.screens.ChatScreen;
import app.session.SessionStore;

import com.helpshift.R;
import com.helpshift.support.activities.ParentActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * The support screen: it holds the FAQ flow, the search box in the action bar and the title of the
 * screen shown. Typing a query lists the matching FAQs in place of the FAQ list (an empty query
 * lists none); submitting it shows the top results.
 */
public final class SupportActivity extends Fragment implements SearchView.OnQueryTextListener {
    /** Whether the FAQ flow shows a single question only. */
    public static final class FaqState {
        public boolean singleQuestionMode;
    }

    public final Set<String> headerFragmentTags = new HashSet<>();
    public final FaqState faqState = new FaqState();
    public boolean useOwnToolbar;
    public Toolbar toolbar;
    public FlowController supportController;
    public FaqController faqController;
    public boolean searchMenuReady;
    public MenuItem searchMenuItem;
    public SearchView searchView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__support_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        supportController = new FlowController(getContext(), getArguments(), getChildFragmentManager());
        supportController.screen = this;
        if (savedInstanceState == null) {
            // Support mode 1 opens the conversation, any other mode the FAQ flow.
            Fragment first = getArguments() != null && getArguments().getInt("support_mode") == 1 ? new ChatSessionImpl() : new FaqFlowFragment();
            first.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.flow_fragment_container, first, first instanceof ChatSessionImpl ? ChatSessionImpl.TAG : null)
                    .setPrimaryNavigationFragment(first).commitNow();
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hs__support_fragment, menu);
        searchMenuItem = menu.findItem(R.id.hs__search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.hs__search_hint));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchMenuReady = true;
    }

    /**
     * Opens what the bundle asks for: attachment mode 3 lets the person pick a file of the given
     * type that answers the conversation's screenshot request.
     */
    public final void openFragment(Bundle bundle) {
        ChatSessionImpl chat = (ChatSessionImpl) supportController.fragmentManager.findFragmentByTag(ChatSessionImpl.TAG);
        if (chat != null && bundle.getInt("key_attachment_mode") == 3) {
            new AttachmentTypeListener(chat.replyBox).onAttachmentTypeSelected(bundle.getInt("key_attachment_type"));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        updateToolbar();
    }

    public final void attachFaqController(FaqController controller) {
        this.faqController = controller;
    }

    /** The flow's title, or the help header. */
    public final String getHeaderTitle() {
        String title = getArguments() == null ? null : getArguments().getString("flow_title");
        return title == null || title.isEmpty() ? getString(R.string.hs__help_header) : title;
    }

    /** Shows the header title in the action bar while no screen that sets its own title is shown. */
    public final void updateToolbar() {
        if (headerFragmentTags.isEmpty()) {
            showHeaderTitle();
        }
    }

    /** Shows the header title in the action bar, as a flow step asks. */
    public final void showHeaderTitle() {
        if (getActivity() instanceof ParentActivity) {
            androidx.appcompat.app.ActionBar bar = ((ParentActivity) getActivity()).getSupportActionBar();
            if (bar != null) {
                bar.setTitle(getHeaderTitle());
            }
        }
    }

    /** The search screen, put in place of the FAQ list on the first query. */
    private ReviewRateClickListener searchScreen() {
        Fragment shown = faqController.fragmentManager.findFragmentById(R.id.list_fragment_container);
        if (shown instanceof ReviewRateClickListener) {
            return (ReviewRateClickListener) shown;
        }
        ReviewRateClickListener search = new ReviewRateClickListener();
        Bundle args = new Bundle(faqController.arguments);
        search.setArguments(args);
        i0_2.A(faqController.fragmentManager, R.id.list_fragment_container, search, null, "search", true, true);
        SessionStore.storage.put("current_open_screen", ChatScreen.SEARCH);
        return search;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        if (faqController == null) {
            return false;
        }
        if (query.isEmpty() && !(faqController.fragmentManager.findFragmentById(R.id.list_fragment_container) instanceof ReviewRateClickListener)) {
            return true;
        }
        searchScreen().search(query);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        if (faqController == null) {
            return false;
        }
        searchScreen().showTopResults();
        return true;
    }
}
