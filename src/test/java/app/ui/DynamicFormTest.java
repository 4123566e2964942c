/*
 * Drives the dynamic form fragment inside the support screen: it is given three steps, and the
 * test clicks each one and checks what happens. The section step starts an activity in support
 * mode 2 with its section id. The title step sets both the header and the action bar back to the
 * help header string. The contact step swaps in the new-conversation fragment. Finally, a picked
 * content uri is handed to that fragment, and the test checks that its bytes end up in a readable
 * file held by the presenter's attachment. A fixture server is installed before the test and
 * stopped after it.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.chat.ui.NewConversationFragment;
import app.core.SupportFixture;
import app.support.flow.ContactUsFlow;
import app.support.flow.FlowStep;
import app.support.flow.SectionPublishFlow;
import app.support.flow.TitleFlow;

import com.helpshift.R;
import com.helpshift.support.activities.ParentActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.SupportServer;

/** The dynamic contact-us form shows the steps it is given and each step opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFormTest {
    private SupportServer server;

    @Before
    public void install() throws Exception {
        server = SupportFixture.install();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void formShowsItsStepsAndEachOpensWhatItNames() throws Exception {
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class).putExtra("flow_title", "Help me")).setup().get();
        // The support fragment is looked up in the container of the activity that was set up with
        // a flow title extra.
        SupportActivity support = (SupportActivity) activity.getSupportFragmentManager().findFragmentById(R.id.support_fragment_container);
        List<FlowStep> steps = Arrays.asList(new SectionPublishFlow("Payments", "sec-1"), new TitleFlow("Reset title"), new ContactUsFlow("Write to us"));
        Bundle args = new Bundle();
        args.putString("flow_title", "How can we help?");
        DynamicFormFragment form = DynamicFormFragment.newInstance(args, steps, support.supportController);
        // The form is built from its own title argument, the steps and the support controller.
        // commitNow attaches it synchronously, before the wait below.
        support.getChildFragmentManager().beginTransaction().replace(R.id.flow_fragment_container, form).commitNow();
        // The test waits until the label of the last step is present in the view tree.
        assertTrue(SupportFixture.await(() -> FaqScreensTest.find(activity.getWindow().getDecorView(), "Write to us") != null));

        FaqScreensTest.find(activity.getWindow().getDecorView(), "Payments").performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's list, so a second
        // call would give the next started activity.
        Intent section = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, section.getIntExtra("support_mode", 0));
        assertEquals("sec-1", section.getStringExtra("sectionPublishId"));

        FaqScreensTest.find(activity.getWindow().getDecorView(), "Reset title").performClick();
        // The step's own text is not used as the title; the fragment header and the action bar
        // both show the help header string.
        assertEquals(support.getString(R.string.hs__help_header), support.getHeaderTitle());
        assertEquals(support.getString(R.string.hs__help_header), activity.getSupportActionBar().getTitle().toString());

        FaqScreensTest.find(activity.getWindow().getDecorView(), "Write to us").performClick();
        assertTrue(SupportFixture.await(() -> support.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container) instanceof NewConversationFragment));

        // the picker's image (a content uri) is attached as a file that can be read and sent
        NewConversationFragment newConversation = (NewConversationFragment) support.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // Registering the uri with the shadow resolver makes opening it yield these three bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Request code 1 with RESULT_OK and the uri as its data is what the picker would return.
        // The attachment is filled in asynchronously, which is why the next line waits.
        newConversation.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(SupportFixture.await(() -> newConversation.presenter.attachment.entry != null));
        // The entry's text field holds the path of the copied file.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(newConversation.presenter.attachment.entry.text).toPath()));
    }
}
