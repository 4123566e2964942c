/*
 * Handles messages in one of two modes fixed by the constructor. In mode 0 it receives the results
 * that SearchTask posts, with the list in obj and the query in the data Bundle, and shows them in
 * the ReviewRateClickListener's list only when that query still matches the listener's current
 * searchQuery. The first results set an adapter; later ones swap in a new one. In mode 1 it holds
 * a weak reference to a single question screen and shows an error there when no FAQ has loaded
 * yet.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SearchListAdapter;
import app.widgets.MessageUtil;

import com.helpshift.support.Faq;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers search results to the search screen, or reports a single question that failed to load.
 */
public final class SearchResultHandler extends Handler {


    /**
     * Set only by the constructor; 0 for search results, anything else for the load-error branch.
     */
    public final int mode;
    /**
     * A strong reference to the ReviewRateClickListener in mode 0, a WeakReference to the fragment
     * in mode 1.
     */
    public Object target;

    public SearchResultHandler(final ReviewRateClickListener reviewRateClickListener) {
        super();
        this.mode = 0;
        this.target = reviewRateClickListener;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (mode) {
            case 0:
                {
                    // Messages without a result object are dropped.
                    if (msg == null || msg.getData() == null || msg.obj == null) {
                        return;
                    }
                    String searchQuery = msg.getData().getString("key_search_query");
                    String lastSearchInitiation = ((ReviewRateClickListener) target).searchQuery;
                    // Results for an older query are discarded: if "pay" was searched, then "paym"
                    // typed, results for "pay" arriving late no longer equal searchQuery and are
                    // ignored. A null searchQuery drops every result.
                    if (lastSearchInitiation != null && lastSearchInitiation.equals(searchQuery)) {
                        @SuppressWarnings("unchecked")
                        List<Faq> searchResults = (List<Faq>) msg.obj;
                        if (searchResults == null) {
                            searchResults = new ArrayList<>();
                        }
                        ReviewRateClickListener reviewRateClickListener = (ReviewRateClickListener) target;
                        // Without a list view the results are discarded.
                        if (reviewRateClickListener.searchResultsView != null) {
                            // This adapter is used only when the view has no adapter yet.
                            RecyclerView.Adapter kAdapter = new SearchListAdapter(reviewRateClickListener.searchQuery, searchResults,
                                    reviewRateClickListener.resultClickListener, reviewRateClickListener.actionClickListener);
                            // Stable ids may only be switched on before any observer is
                            // registered.
                            kAdapter.setHasStableIds(true);

                            // 1. Check if the adapter is null.
                            if (reviewRateClickListener.searchResultsView.getAdapter() == null) {
                                reviewRateClickListener.searchResultsView.setAdapter(kAdapter);
                            } else {
                                // 2. Swap new adapter.
                                RecyclerView recyclerView = reviewRateClickListener.searchResultsView;
                                // On later results a new adapter is built and swapped in; passing
                                // true makes RecyclerView recycle the old item views instead of
                                // reusing them.
                                SearchListAdapter adapter = new SearchListAdapter(reviewRateClickListener.searchQuery,
                                        searchResults, reviewRateClickListener.resultClickListener,
                                        reviewRateClickListener.actionClickListener);

                                // The swap unfreezes the view and requests a new layout.
                                recyclerView.swapAdapter(adapter, true);
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    super.handleMessage(msg);
                    // Null when the fragment has been collected, which skips the error.
                    SingleQuestionFragment fragment = (SingleQuestionFragment) ((WeakReference<?>) target).get();
                    // The error is shown only while the fragment is not removed and no FAQ has arrived, so a late
                    // message after a successful load is ignored.
                    if (fragment != null && !fragment.isRemoving() && fragment.faq == null) {
                        MessageUtil.showError(fragment.getView(), 102);
                    }
                    return;
                }
        }
    }

    /**
     * Mode 1 keeps a WeakReference so the handler does not hold the fragment alive.
     */
    public SearchResultHandler(final SingleQuestionFragment singleQuestionFragment) {
        super();
        this.mode = 1;
        this.target = new WeakReference<>(singleQuestionFragment);
    }
}
