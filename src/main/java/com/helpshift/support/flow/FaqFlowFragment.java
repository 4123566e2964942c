/*
 * Hosts the FAQ screens inside the parent SupportController and passes navigation to a
 * FaqController, which it builds on attach from this fragment, the context, the child manager and
 * r_2. On u() it hands the controller and items to shared helpers and places the first screen
 * chosen by the support_mode argument. That screen is placed only until the controller's started
 * flag is set; d() saves the flag and i() restores it, so a rebuilt fragment does not place it
 * again. On tablets a select-question view is shown while the details container is empty. w()
 * drops the controller and views and removes the parent's search listeners, so the next attach
 * creates a new controller.
 */
package com.helpshift.support.flow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.helpshift.R;
import com.helpshift.support.faqs.SectionListFragment;
import com.helpshift.support.contracts.FaqHost;
import com.helpshift.support.contracts.FaqViewState;
import com.helpshift.support.controllers.FaqController;
import com.helpshift.support.forms.FaqSectionHelper;
import com.helpshift.support.forms.FormItem;
import com.helpshift.support.navigation.FragmentNavigator;
import com.helpshift.views.ViewUtils;

import java.util.List;

public class FaqFlowFragment extends BaseSupportFragment implements FaqHost {
    private View verticalDivider;
    private View selectQuestionView;
    public FaqController faqController;
    public List<FormItem> items;

    public FaqFlowFragment() {
    }

    public static FaqFlowFragment newInstance(Bundle args, List<FormItem> items) {
        FaqFlowFragment faqFlowFragment = new FaqFlowFragment();
        faqFlowFragment.f(args);
        faqFlowFragment.items = items;
        return faqFlowFragment;
    }

    @Override
    public final void a(Context context) {
        super.a(context);
        // An existing controller is reused, but its fragmentManager is refreshed, because
        // getChildManager can return a different object on a later attach.
        if(faqController == null) {
            faqController = new FaqController(this, context, getChildManager(), r_2);
        }else {
            faqController.fragmentManager = getChildManager();
        }
    }

    @Override
    public final View a(LayoutInflater inflater, @Nullable ViewGroup container) {
        View rootView = inflater.inflate(R.layout.hs__faq_flow_fragment, container, false);
        return rootView;
    }

    @Override
    public final void a(View view, @Nullable Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        verticalDivider = view.findViewById(R.id.vertical_divider);
        selectQuestionView = view.findViewById(R.id.select_question_view);
    }

    @Override
    public final void i(@Nullable Bundle savedInstanceState) {
        super.i(savedInstanceState);
        // The flag is read back only while the controller has not started, so a true value set by
        // u() is never replaced by a saved false.
        if (savedInstanceState != null && faqController != null && !faqController.isControllerStarted) {
            if (savedInstanceState.containsKey("key_faq_controller_state")) {
                faqController.isControllerStarted = savedInstanceState.getBoolean("key_faq_controller_state");
            }
        }
    }

    @Override
    public final void u() {
        super.u();
        // Handed to FaqSectionHelper through a static call on every u().
        FaqSectionHelper.setFormItems(items);

        // F must be a SupportController here, otherwise the cast throws.
        SupportController supportController = ((SupportController) F);
        supportController.setFaqController(faqController);

        // Shows the first FAQ screen for the configured support mode, once per controller.
        FaqController controller = faqController;
        if (!controller.isControllerStarted) {
            // Mode 2 opens QuestionListFragment and mode 3 a SingleQuestionFragment. Any other
            // value, including the default 0 when the key is absent, opens SectionListFragment,
            // the only one placed with true as the last argument.
            int supportMode = controller.arguments.getInt("support_mode", 0);
            if (supportMode != 2) {
                if (supportMode != 3) {
                    SectionListFragment sectionListFragment = SectionListFragment.newInstance(controller.arguments);
                    FragmentNavigator.replaceFragment(controller.fragmentManager, R.id.list_fragment_container, sectionListFragment, null, true);
                } else {
                    // On large screens the single question goes into its own container instead of
                    // the list container; in both cases singleQuestionMode is set on the parent's
                    // viewState.
                    int containerId = controller.isScreenLarge ? R.id.single_question_container : R.id.list_fragment_container;
                    controller.faqHost.getParentSupportFragment().viewState.singleQuestionMode = true;
                    SingleQuestionFragment singleQuestionFragment = SingleQuestionFragment.newInstance(controller.arguments, 1, controller.isScreenLarge, null);
                    FragmentNavigator.replaceFragment(controller.fragmentManager, containerId, singleQuestionFragment, null, false);
                }
            } else {
                QuestionListFragment questionListFragment = QuestionListFragment.newInstance(controller.arguments);
                FragmentNavigator.replaceFragment(controller.fragmentManager, R.id.list_fragment_container, questionListFragment, null, false);
            }
        }
        // Set after the branch in every case, so later u() calls, and those after i() restores
        // true, place no start screen.
        controller.isControllerStarted = true;
        updateSelectQuestionVisibility();
    }

    @Override
    public final void d(Bundle outState) {
        super.d(outState);
        if(faqController != null) {
            // Saved under the same key that i() reads.
            outState.putBoolean("key_faq_controller_state", faqController.isControllerStarted);
        }
    }

    @Override
    public final void w() {
        super.w();

        // Once this is null, the next a(Context) builds a new controller instead of reusing this
        // one.
        this.faqController = null;
        verticalDivider = null;
        selectQuestionView = null;

        SupportController supportController = ((SupportController) F);
        // Listeners are removed only when the parent has set up search; otherwise searchMenuItem
        // and searchView are left as they are.
        if (supportController.isSearchInitialized) {
            ViewUtils.setExpandListener(supportController.searchMenuItem, null);
            supportController.searchView.setOnQueryTextListener(null);
        }
    }

    public final void updateSelectQuestionVisibility() {
        // On phones the prompt is left alone. On tablets it is shown exactly when
        // c(R.id.details_fragment_container) returns null.
        if (isTablet && selectQuestionView != null) {
            Fragment df = getChildManager().c(R.id.details_fragment_container);
            if(df == null) {
                setSelectQuestionVisible(true);
            }else {
                setSelectQuestionVisible(false);
            }
        }
    }

    public final void setSelectQuestionVisible(boolean isVisible) {
        // Before the view exists, or after w(), the call does nothing.
        if (selectQuestionView != null) {
            if (isVisible) {
                selectQuestionView.setVisibility(View.VISIBLE);
            } else {
                selectQuestionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final FaqViewState getFaqController() {
        return faqController;
    }

    @Override
    public final SupportController getParentSupportFragment() {
        return (SupportController) F;
    }

    public final void setVerticalDividerVisible(boolean visible) {
        if(verticalDivider != null) {
            if (visible) {
                verticalDivider.setVisibility(View.VISIBLE);
            } else {
                verticalDivider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean isRegistrable() {
        return false;
    }
}
