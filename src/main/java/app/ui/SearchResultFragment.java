/*
 * Shows FAQ search results passed in the fragment arguments as a vertical RecyclerView list.
 * onCreateView inflates the layout, onViewCreated sets up the list and creates the click listener
 * and callback, and onStart sets the header title and builds a fresh adapter from the arguments,
 * so each restart of the screen rebuilds the list.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SearchResultAdapter;
import app.callbacks.FragmentCallback;
import app.chat.ui.FragmentClickListener;
import app.controller.FlowController;

import com.helpshift.R;

import java.util.List;

/**
 * Fragment that shows list of search Result
 *
 */


public final class SearchResultFragment extends BaseSupportFragment {

    public FragmentCallback searchCallback;
    public FragmentClickListener resultsPresenter;
    public FlowController searchModel;
    public RecyclerView resultsView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__search_result_fragment, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        resultsView = (RecyclerView) view.findViewById(R.id.search_result);
        view.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        resultsView.setLayoutManager(linearLayoutManager);

        // onStart builds the adapter from these listeners, so onViewCreated must have run before it.
        resultsPresenter = new FragmentClickListener(2, SearchResultFragment.this);
        searchCallback = new FragmentCallback(5, SearchResultFragment.this);

    }

    @Override
    public final boolean usesHeader() {
        return true;
    }

    @Override
    public final void onStart() {

        // The list never shows more than this many results.
        int MAX_RESULTS = 3;
        super.onStart();
        updateHeaderTitle(getString(R.string.hs__search_result_title));



        // getArguments() must be set, or this throws. A null list is passed to the adapter
        // unchanged.
        List items = getArguments().getParcelableArrayList("search_fragment_results");
        // For example, five results become a subList view of indexes 0 to 2, backed by the
        // original list; three or fewer are shown as they are.
        if (items != null && items.size() > MAX_RESULTS) {
            items = items.subList(0, MAX_RESULTS);
        }

        // Adapter Integration
        SearchResultAdapter adapter = new SearchResultAdapter(items, resultsPresenter, searchCallback);
        // Replaces any adapter from an earlier start.
        resultsView.setAdapter(adapter);
    }



}
