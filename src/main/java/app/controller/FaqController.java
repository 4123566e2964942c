package app.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.i0_2;
import androidx.fragment.app.FragmentManager;

import app.core.NetworkTask;
import app.faq.FaqRepository;
import app.helpshift.Choice;
import app.helpshift.SectionsStoreCallback;
import app.helpshift.SupportStore;
import app.listener.FaqListener;
import app.ui.SingleQuestionFragment;
import app.ui.util.AppUtils2;

import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.util.l_2;

/**
 * Runs the FAQ flow: fetches the FAQs into the store and opens the screens. On a large screen a
 * question opens beside the list and a section's FAQs show in the FAQ list; on a phone each opens
 * in place of the list, and back returns to it.
 */
public final class FaqController {
    public final FaqListener listener;
    public FragmentManager fragmentManager;
    public final Bundle arguments;
    /** Set once the first screen of the flow is shown. */
    public boolean initialized;
    public final boolean useSingleQuestionContainer;
    public final boolean showFaqList;
    public final SupportStore store;

    public FaqController(FaqListener listener, Context context, FragmentManager fragmentManager, Bundle arguments) {
        this.listener = listener;
        this.fragmentManager = fragmentManager;
        this.arguments = arguments == null ? new Bundle() : arguments;
        this.useSingleQuestionContainer = AppUtils2.isLargeScreen(context);
        this.showFaqList = this.useSingleQuestionContainer;
        this.store = SupportStore.get(context);
    }

    public final Choice tagsMatching() {
        return (Choice) arguments.getSerializable("withTagsMatching");
    }

    /**
     * Fetches the FAQ sections (through the ETag cache) and stores them; the success handler gets
     * what 3 with the sections (2 when the server sent none), the failure handler what 5 when they
     * are unchanged and 4 on an error.
     */
    public final void fetchSections(Handler success, Handler failure) {
        l_2.core.platform.runParallel(new NetworkTask(store.repository(), new SectionsStoreCallback(store, success, tagsMatching(), failure), 3));
    }

    /** Opens the question, beside the list on a large screen. */
    public final void showQuestion(Faq faq) {
        Bundle args = new Bundle(arguments);
        args.putString("questionPublishId", faq.b);
        args.putString("questionLanguage", faq.c);
        int container = useSingleQuestionContainer ? R.id.details_fragment_container : R.id.list_fragment_container;
        i0_2.F(fragmentManager, container, SingleQuestionFragment.newInstance(args, 2, useSingleQuestionContainer, null), null);
    }
}
