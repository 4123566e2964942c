/*
 * Tests FAQ search over sections fetched from the support server. Title matches rank above body
 * matches, stems and one-letter typos still match, unknown words return nothing, and tag choices
 * filter results. Setup runs a NetworkTask with a SectionsStoreCallback so the store has the
 * sections before each search. A last test checks that a malformed sections reply does not replace
 * the saved sections.
 */
package app.helpshift;

import static org.junit.Assert.assertEquals;

import app.core.SupportFixture;

import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.SupportServer;

@RunWith(RobolectricTestRunner.class)
public class SearchRankingTest {
    private SupportServer server;
    private SupportStore store;

    @Before
    public void fetch() throws Exception {
        server = SupportFixture.install();
        store = SupportFixture.store();
        new app.core.NetworkTask(store.repository(), new SectionsStoreCallback(store, new android.os.Handler(android.os.Looper.getMainLooper()), null, null), 3).run();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Runs the search and collects faq.b from each result in ranking order, so get(0) is the top
     * match.
     */
    private List<String> ids(String query, Choice choice) {
        List<String> ids = new ArrayList<>();
        for (Faq faq : store.search(query, 1, choice)) {
            ids.add(faq.b);
        }
        return ids;
    }

    @Test
    public void titleMatchesRankAboveBodyMatchesAndStemsAndTyposMatch() {
        // "settings" is in the title of 33 and only in the body of 11 and 33's body
        assertEquals("33", ids("settings", null).get(0));
        assertEquals(true, ids("settings", null).contains("11"));
        // a stem ("refunds" -> "refund") and a typo one letter off ("refnd") still find the FAQ
        assertEquals("22", ids("refunds", null).get(0));
        assertEquals("22", ids("refnd", null).get(0));
        assertEquals(new ArrayList<String>(), ids("zebra", null));
    }

    @Test
    public void tagFilterKeepsOnlyMatchingFaqs() {
        // An 'and' choice on the clubs tag leaves only FAQ 31.
        assertEquals("[31]", ids("join club", new Choice("and", new String[]{"clubs"})).toString());
        // A 'not' choice on the refund tag must drop 22, the FAQ the refund queries found above.
        assertEquals(false, ids("purchase refund", new Choice("not", new String[]{"refund"})).contains("22"));
    }

    @Test
    public void aBrokenSectionsListKeepsTheSavedSections() {
        // The reply is a list whose object lacks section fields; the callback must not save it
        // over the stored sections.
        server.handle("/faqs/", (method, rest, params) -> new SupportServer.Reply(200, "[{\"title\":\"Broken\"}]"));
        new app.core.NetworkTask(store.repository(), new SectionsStoreCallback(store, new android.os.Handler(android.os.Looper.getMainLooper()), null, null), 3).run();
        // Three is the number of sections stored by the setup fetch.
        assertEquals(3, store.sectionDao.getAllSections().size());
    }
}
