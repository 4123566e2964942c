/*
 * Opens the question list for a tapped section. The tapped view's tag is read as the section
 * publish id, and together with the section list and tag filter it goes into the arguments of
 * either a FaqListFragment or a QuestionListFragment, as the parent FaqFlowFragment's controller
 * decides, which is then handed to i0_2.F with the controller's fragment manager.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.i0_2;

import app.controller.FaqController;
import app.faq.FaqListFragment;
import app.helpshift.Choice;
import app.questions.QuestionListFragment;

import com.helpshift.R;

import java.util.ArrayList;

public final class SectionClickListener implements View.OnClickListener {

    public final Choice tagsMatching;
    public final SectionListFragment sectionListFragment;
    public final ArrayList sections;

    public SectionClickListener(SectionListFragment sectionListFragment, ArrayList sections, Choice tagsMatching) {
        this.sectionListFragment = sectionListFragment;
        this.sections = sections;
        this.tagsMatching = tagsMatching;
    }

    @Override
    public final void onClick(final View view) {
        // The view tag must be a String, or the cast throws; a missing tag passes on as null.
        String publishId = (String) view.getTag();

        Bundle bundle = new Bundle();
        // The same section list and tag filter are passed on so the next screen receives what this
        // one received.
        bundle.putParcelableArrayList("sections", sections);
        bundle.putString("sectionPublishId", publishId);
        bundle.putSerializable("withTagsMatching", tagsMatching);

        // The cast throws ClassCastException when the parent is not a FaqFlowFragment. Its controller
        // chooses between FaqListFragment and QuestionListFragment.
        FaqController hController = ((FaqFlowFragment) sectionListFragment.getParentFragment()).getController();
        BaseSupportFragment baseFragment;
        if (hController.showFaqList) {
            baseFragment = new FaqListFragment();
        } else {
            baseFragment = new QuestionListFragment();
        }
        baseFragment.setArguments(bundle);
        // Uses the controller's own fragment manager and the list container id, with null as the
        // last argument.
        i0_2.F(hController.fragmentManager, R.id.list_fragment_container, baseFragment, null);
    }
}
