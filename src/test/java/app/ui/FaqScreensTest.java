/*
 * Tests the FAQ screens of the support activity against a fixture server. It covers the section
 * list, opening a section and then a question, removing a question the server has dropped, the
 * title of a question opened from the store, and search. Each screen is opened by building the
 * parent activity with a support_mode extra: here 0 for the list, 2 for a section and 3 for a
 * question. The find helper walks the view tree for a text, and shows polls that search through
 * the fixture's await, so checks wait for asynchronous loading to finish.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.SupportFixture;

import com.helpshift.R;
import com.helpshift.support.activities.ParentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.SupportServer;

@RunWith(RobolectricTestRunner.class)
public class FaqScreensTest {
    private SupportServer server;

    @Before
    public void install() throws Exception {
        server = SupportFixture.install();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds and sets up the activity with the given mode; the section id extra is added only when
     * section is not null.
     */
    private ParentActivity open(int mode, String section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class).putExtra("support_mode", mode);
        return Robolectric.buildActivity(ParentActivity.class, section == null ? intent : intent.putExtra("sectionPublishId", section)).setup().get();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. It returns the
     * first match in child order, or null. For a view that is not a ViewGroup, the loop condition
     * fails at once, so the branch ends there. DynamicFormTest uses this helper too.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns true once the text appears; the fixture's await decides how long to keep trying.
     */
    private boolean shows(ParentActivity activity, String text) throws Exception {
        return SupportFixture.await(() -> find(activity.getWindow().getDecorView(), text) != null);
    }

    @Test
    public void faqListShowsTheSectionsAndKeepsThemWhenUnchanged() throws Exception {
        assertTrue(shows(open(0, null), "Purchases"));
        ParentActivity again = open(0, null);
        assertTrue(shows(again, "Gameplay"));
        // The second opening makes the client ask for the FAQs again, and the server answers 304
        // Not Modified. The sections shown the second time are therefore the ones already held.
        assertTrue(server.requests().contains("GET /faqs/ 304"));
    }

    @Test
    public void sectionOpensItsQuestionsAndAQuestionItsAnswer() throws Exception {
        ParentActivity activity = open(0, null);
        assertTrue(shows(activity, "Purchases"));
        find(activity.getWindow().getDecorView(), "Purchases").performClick();
        assertTrue(shows(activity, "How do I get a refund?"));
        find(activity.getWindow().getDecorView(), "How do I get a refund?").performClick();
        assertTrue(SupportFixture.await(() -> {
            TextView body = activity.findViewById(R.id.question_body);
            return body != null && body.getText().toString().contains("Refunds are handled by the store");
        }));
    }

    @Test
    public void questionGoneFromTheServerIsRemoved() throws Exception {
        // Opening section 2 stores question 22, which the server then drops. Opening that question
        // afterwards must delete the stored copy.
        assertTrue(shows(open(2, "2"), "How do I get a refund?"));
        server.removeFaq("22");
        Intent question = new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class).putExtra("support_mode", 3).putExtra("questionPublishId", "22");
        Robolectric.buildActivity(ParentActivity.class, question).setup();
        assertTrue(SupportFixture.await(() -> SupportFixture.store().faqDao.getFaq("22") == null));
    }

    @Test
    public void questionFromTheStoreShowsItsSectionsTitle() throws Exception {
        // The list is loaded first. The question is then opened once so that it is stored, and a
        // second opening shows its section's title in the action bar.
        assertTrue(shows(open(0, null), "Purchases"));
        Intent question = new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class).putExtra("support_mode", 3).putExtra("questionPublishId", "22");
        Robolectric.buildActivity(ParentActivity.class, question).setup();
        assertTrue(SupportFixture.await(() -> SupportFixture.store().faqDao.getFaq("22") != null));
        ParentActivity again = Robolectric.buildActivity(ParentActivity.class, question).setup().get();
        assertEquals("Purchases", again.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void typingSearchesAndAnEmptyQueryShowsNothing() throws Exception {
        ParentActivity activity = open(0, null);
        assertTrue(shows(activity, "Purchases"));
        SupportActivity support = (SupportActivity) activity.getSupportFragmentManager().findFragmentById(R.id.support_fragment_container);
        // With submit false, typing alone brings up the matching question; submitting the same
        // query opens a results screen showing Top results.
        support.searchView.setQuery("refund", false);
        assertTrue(shows(activity, "How do I get a refund?"));
        support.searchView.setQuery("refund", true);
        assertTrue(shows(activity, "Top results"));
        // Popping that screen brings back the help header title.
        support.faqController.fragmentManager.popBackStackImmediate();
        assertEquals(support.getString(R.string.hs__help_header), activity.getSupportActionBar().getTitle().toString());
        // An empty query leaves the search list with no adapter and no rows.
        support.searchView.setQuery("", false);
        RecyclerView list = activity.findViewById(R.id.search_list);
        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
    }
}
