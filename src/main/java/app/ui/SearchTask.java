/*
 * Runs an FAQ search and posts the result list with its query to a SearchResultHandler. run()
 * chooses between a store search and the full FAQ list, narrows the list by the listener's
 * tagsMatching and an optional exact tag, then sends one Message whose obj is the list and whose
 * data holds the query under "key_search_query", which the handler compares with the latest query.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.filter.FaqTagFilter;
import app.helpshift.Choice;
import app.helpshift.SupportStore;

import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an FAQ search and posts the results with their query to the handler.
 */
public final class SearchTask implements Runnable {

    public Handler handler;
    public String query;
    public String tagFilter;
    /**
     * When true, queries of one or two characters are searched instead of falling back to the full
     * list.
     */
    public boolean allowShortQuery;
    public final ReviewRateClickListener  outer;

    public SearchTask(final ReviewRateClickListener  outer, final String query,
                      final boolean allowShortQuery, final String tagFilter, final SearchResultHandler handler) {
        this.outer = outer;
        this.query = query;
        this.allowShortQuery = allowShortQuery;
        this.tagFilter = tagFilter;
        this.handler = handler;
    }

    @Override
    public final void run() {
        List<Faq> resultList;
        // A store search runs only for a non-empty query of at least three characters, or a
        // shorter one when allowed: "ab" with allowShortQuery false yields the whole FAQ list.
        if (!TextUtils.isEmpty(query) && (query.length() >= 3 || allowShortQuery)) {
            resultList = outer.supportStore.search(query, 1, outer.tagsMatching);
        } else {
            SupportStore store = outer.supportStore;
            ArrayList<Faq> searchItems = store.faqs;
            Choice tagsMatching = outer.tagsMatching;
            // When the store has no FAQs cached it loads them and rereads the field; otherwise
            // each cached FAQ has its k field cleared first.
            if (searchItems == null) {
                store.loadFaqs();
                searchItems = store.faqs;
            } else {
                for (Faq faq : searchItems) {
                    faq.k = null;
                }
            }
            // The filter works on a copy of the list; without tagsMatching the store's own list
            // object is posted.
            if (tagsMatching != null) {
                resultList = new ArrayList<Faq>(FaqTagFilter.filterByTags(new ArrayList<Faq>(searchItems),
                        tagsMatching));
            } else {
                resultList = searchItems;
            }
        }


        // Keeps only FAQs whose g field equals tagFilter exactly; an empty or null tagFilter keeps
        // them all.
        if (!TextUtils.isEmpty(tagFilter)) {
            List<Faq> filteredResults = new ArrayList<>();
            for (Faq faq : resultList) {
                if (faq.g.equals(tagFilter)) {
                    filteredResults.add(faq);
                }
            }
            resultList = filteredResults;
        }

        Message message = new Message();
        message.obj = resultList;
        Bundle queryBundle = new Bundle();
        queryBundle.putString("key_search_query", query);
        message.setData(queryBundle);
        this.handler.sendMessage(message);
    }
}
