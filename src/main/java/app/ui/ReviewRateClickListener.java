package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.i0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SearchListAdapter;
import app.chat.ui.FragmentClickListener;
import app.helpshift.Choice;
import app.helpshift.SupportStore;
import app.listener.FaqListener;

import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.util.l_2;

import java.util.ArrayList;

/**
 * The FAQ search: each query is searched in the local index off the main thread and the matches
 * listed best first; an empty query lists none. The list ends with a link to the top results.
 */
public final class ReviewRateClickListener extends BaseSupportFragment {
    public String searchQuery;
    public SupportStore supportStore;
    public Choice tagsMatching;
    public RecyclerView searchResultsView;
    public View.OnClickListener resultClickListener;
    public View.OnClickListener actionClickListener;

    @Override
    public final boolean usesHeader() {
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__search_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        supportStore = SupportStore.get(view.getContext());
        tagsMatching = (Choice) getArguments().getSerializable("withTagsMatching");
        searchResultsView = view.findViewById(R.id.search_list);
        searchResultsView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        resultClickListener = new FragmentClickListener(2, this);
        actionClickListener = v -> showTopResults();
        // back from the top results: the query's matches are listed again
        if (searchQuery != null) {
            search(searchQuery);
        }
    }

    public final void search(String query) {
        searchQuery = query;
        if (query == null || query.isEmpty()) {
            searchResultsView.setAdapter(null);
            return;
        }
        l_2.core.platform.runParallel(new SearchTask(this, query, false, null, new SearchResultHandler(this)));
    }

    /** Shows the best matches of the current query on a screen of their own. */
    public final void showTopResults() {
        ArrayList<Faq> results = new ArrayList<>();
        if (searchResultsView.getAdapter() instanceof SearchListAdapter) {
            results.addAll(((SearchListAdapter) searchResultsView.getAdapter()).faqs);
        }
        Bundle args = new Bundle(getArguments());
        args.putParcelableArrayList("search_fragment_results", results);
        SearchResultFragment top = new SearchResultFragment();
        top.setArguments(args);
        i0_2.A(((FaqListener) getParentFragment()).getController().fragmentManager, R.id.list_fragment_container, top, null, "search_results", false, false);
    }
}
