package app.helpshift;

import android.content.Context;

import app.db.FaqDao;
import app.db.FaqDatabase;
import app.db.SectionDao;
import app.entry.ScoredEntry;
import app.faq.FaqRepository;
import app.filter.FaqTagFilter;
import app.indexing.Stemmer;
import app.language.FlowArguments;
import app.search.IndexEntry;
import app.search.SearchIndex;
import app.ui.util.AppUtils2;

import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The FAQ screens' data: the stored sections and FAQs, and the search over them. One store per app
 * (kept in AppUtils2.registry).
 */
public final class SupportStore {
    public static final Object DEFAULT = new Object();

    public final SectionDao sectionDao;
    public final FaqDao faqDao;
    public final SupportPreferences supportPreferences;
    /** The FAQs in the order the search index was built over; null until loaded. */
    public ArrayList<Faq> faqs;
    public SearchIndex searchIndex;
    private FaqRepository repository;

    public SupportStore(Context context) {
        FaqDatabase database = new FaqDatabase(context);
        this.faqDao = new FaqDao(database);
        this.sectionDao = new SectionDao(database, faqDao);
        this.supportPreferences = new SupportPreferences(context);
    }

    public static SupportStore get(Context context) {
        synchronized (DEFAULT) {
            if (AppUtils2.registry == null) {
                AppUtils2.registry = new SupportStore(context.getApplicationContext());
            }
            return AppUtils2.registry;
        }
    }

    /** The FAQ requests of the installed SDK, made on first use; it also resends the marks kept offline. */
    public final synchronized FaqRepository repository() {
        if (repository == null) {
            repository = new FaqRepository(com.helpshift.util.l_2.core.platform, com.helpshift.util.l_2.downloadComponent);
        }
        return repository;
    }

    public final synchronized void loadFaqs() {
        faqs = faqDao.getFaqs(null);
    }

    /** Loads the stored FAQs and indexes them for search. */
    public final synchronized void buildSearchIndex() {
        loadFaqs();
        SearchIndex index = app.helpshift.FaqSearchIndex.buildIndex(faqs);
        if (index != null) {
            searchIndex = index;
        }
    }

    /**
     * The FAQs that match the query, best first. Each query word scores the FAQs that hold it, its
     * stem or a word starting with it; a word that matches nothing counts the title words that are
     * one letter away. Each result's k lists the query words it matched.
     */
    public final synchronized ArrayList<Faq> search(String query, int mode, Choice choice) {
        if (faqs == null || searchIndex == null || Stemmer.instance.isEmpty()) {
            buildSearchIndex();
        }
        HashMap<Integer, Double> scores = new HashMap<>();
        HashMap<Integer, List<String>> matched = new HashMap<>();
        for (String word : FaqSearchIndex.extractWords(FaqSearchIndex.normalize(query))) {
            String lower = word.toLowerCase();
            LinkedHashSet<String> forms = new LinkedHashSet<>();
            forms.add(lower);
            String stem = FlowArguments.stem(lower);
            if (stem != null) {
                forms.add(stem);
            }
            boolean found = false;
            for (String form : forms) {
                ScoredEntry entry = Stemmer.instance.get(form);
                if (entry != null) {
                    found = true;
                    for (Map.Entry<Integer, Double> score : entry.scores.entrySet()) {
                        add(scores, matched, score.getKey(), score.getValue(), word);
                    }
                }
            }
            if (!found && searchIndex != null && lower.length() > 3) {
                List<IndexEntry> candidates = searchIndex.map.get(lower.substring(0, 1));
                for (IndexEntry candidate : candidates == null ? new ArrayList<IndexEntry>() : candidates) {
                    if (oneEditApart(lower, candidate.word)) {
                        add(scores, matched, Integer.parseInt(candidate.position), 0.1, word);
                    }
                }
            }
        }
        ArrayList<Integer> order = new ArrayList<>(scores.keySet());
        order.sort((x, y) -> Double.compare(scores.get(y), scores.get(x)));
        ArrayList<Faq> results = new ArrayList<>();
        for (Integer position : order) {
            if (position < faqs.size()) {
                Faq faq = faqs.get(position);
                faq.k = matched.get(position);
                results.add(faq);
            }
        }
        return FaqTagFilter.filterByTags(results, choice);
    }

    private static void add(HashMap<Integer, Double> scores, HashMap<Integer, List<String>> matched, int position, double score, String word) {
        scores.merge(position, score, Double::sum);
        List<String> words = matched.computeIfAbsent(position, p -> new ArrayList<>());
        if (!words.contains(word)) {
            words.add(word);
        }
    }

    /** True when one letter added, removed or changed turns a into b. */
    public static boolean oneEditApart(String a, String b) {
        if (Math.abs(a.length() - b.length()) > 1 || a.equals(b)) {
            return false;
        }
        int i = 0;
        while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
            i++;
        }
        if (a.length() == b.length()) {
            return a.substring(i + 1).equals(b.substring(i + 1));
        }
        return a.length() > b.length() ? a.substring(i + 1).equals(b.substring(i)) : a.substring(i).equals(b.substring(i + 1));
    }
}
