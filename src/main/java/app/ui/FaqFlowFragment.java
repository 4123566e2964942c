/*
 * Hosts the FAQ screen and picks its first child fragment. onAttach creates a FaqController, or
 * reuses it on reattach and only refreshes its fragment manager. On start, if the controller is
 * not yet initialized, the fragment chosen by the support_mode argument is added, and then
 * initialized is set. That flag is written in onSaveInstanceState and read back in
 * onActivityCreated, so a recreated fragment does not add the first fragment again. The parent
 * fragment is cast to SupportActivity so the controller can be attached on start and the search
 * listeners cleared on destroy.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.i0_2;
import androidx.recyclerview.widget.m1_2;

import app.compat.MenuItemSupport;
import app.controller.FaqController;
import app.faq.FaqListFragment;
import app.listener.FaqListener;
import app.support.flow.FlowStep;

import com.helpshift.R;
import com.helpshift.util.i_2;
import com.helpshift.util.l_2;
import com.helpshift.util.q_2;

import java.util.List;

/** Fragment hosting the FAQ flow and its fragment containers. */
public final class FaqFlowFragment extends BaseSupportFragment implements FaqListener {
    /**
     * Created once in onAttach and kept across reattaches. Set to null in onDestroy.
     */
    public FaqController controller;
    public View verticalDivider;
    public View questionSelectView;
    public List<FlowStep> items;

    @Override
    public final boolean usesHeader() {
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__faq_flow_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        verticalDivider = view.findViewById(R.id.vertical_divider);
        questionSelectView = view.findViewById(R.id.select_question_view);
    }

    @Override
    public final void onAttach(Context context) {
        // If the base attach throws, the controller is neither created nor updated.
        try {
            super.onAttach(context);
        } catch (Exception e) {
            return;
        }
        if (controller == null) {
            controller = new FaqController(this, context, getFragmentManagerSafe(), getArguments());
        } else {
            // On reattach only the fragment manager is replaced. The controller's arguments and
            // initialized flag are kept.
            controller.fragmentManager = getFragmentManagerSafe();
        }
    }

    @Override
    public final FaqController getController() {
        return controller;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The flag is restored only while the controller is still uninitialized, so a true
            // value on a live controller is never overwritten.
            if (controller != null && !controller.initialized
                    && savedInstanceState.containsKey("key_faq_controller_state")) {
                controller.initialized = savedInstanceState.getBoolean("key_faq_controller_state");
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Assigned on every start, before the first fragment is added.
        m1_2.a = items;
        ((SupportActivity) getParentFragment()).attachFaqController(controller);
        // Show the first fragment for the configured support mode, only once
        if (!controller.initialized) {
            int supportMode = controller.arguments.getInt("support_mode", 0);
            // Mode 2 adds a SectionFragment and mode 3 a SingleQuestionFragment. Any other value,
            // including the default 0, adds a FaqListFragment.
            if (supportMode != 2) {
                if (supportMode != 3) {
                    FaqListFragment listFragment = new FaqListFragment();
                    listFragment.setArguments(controller.arguments);
                    i0_2.A(controller.fragmentManager, R.id.list_fragment_container, listFragment, null, null, true, false);
                } else {
                    // The single question goes to single_question_container when the controller
                    // asks for it; otherwise it goes to list_fragment_container like the other
                    // modes.
                    boolean useSingleQuestionContainer = controller.useSingleQuestionContainer;
                    int containerId = useSingleQuestionContainer ? R.id.single_question_container : R.id.list_fragment_container;
                    ((SupportActivity) ((FaqFlowFragment) controller.listener).getParentFragment()).faqState.singleQuestionMode = true;
                    SingleQuestionFragment questionFragment = SingleQuestionFragment.newInstance(controller.arguments, 1, useSingleQuestionContainer, null);
                    i0_2.A(controller.fragmentManager, containerId, questionFragment, null, null, false, false);
                }
            } else {
                SectionFragment sectionFragment = new SectionFragment();
                sectionFragment.setArguments(controller.arguments);
                i0_2.A(controller.fragmentManager, R.id.list_fragment_container, sectionFragment, null, null, false, false);
            }
        }
        // Starts at 1, meaning visible. It drops to 0 when details_fragment_container already
        // holds a fragment, which then calls setQuestionSelectVisible(false).
        int i2 = 1;
        // Set after the first fragment is added so a later onStart call or a restored instance does not
        // add it again.
        controller.initialized = true;
        // Skipped when the context is not valid or the layout has no select_question_view.
        if (isContextValid && questionSelectView != null) {
            if (getFragmentManagerSafe().findFragmentById(R.id.details_fragment_container) != null) {
                i2 = 0;
            }
            setQuestionSelectVisible(i2 != 0);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        controller = null;
        verticalDivider = null;
        questionSelectView = null;
        // This cast throws ClassCastException if the parent is not a SupportActivity, as does the
        // cast in onStart.
        SupportActivity activity = (SupportActivity) getParentFragment();
        if (activity.searchMenuReady) {
            MenuItem searchItem = activity.searchMenuItem;
            boolean listenerCleared = false;
            // The MenuItem's own method is tried only when q_2.i allows it. If it is not tried, or
            // it throws UnsupportedOperationException, MenuItemSupport clears the listener
            // instead.
            if (q_2.i(l_2.appContext)) {
                try {
                    searchItem.setOnActionExpandListener(null);
                    listenerCleared = true;
                } catch (UnsupportedOperationException e) {
                    i_2.logError("Exception thrown while calling MenuItem#setOnActionExpandListener: ", e);
                }
            }
            if (!listenerCleared) {
                MenuItemSupport.setOnActionExpandListener(searchItem, null);
            }
            activity.searchView.setOnQueryTextListener(null);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Nothing is saved when the controller is null, so a restore then leaves initialized as
        // the new controller sets it.
        if (controller != null) {
            outState.putBoolean("key_faq_controller_state", controller.initialized);
        }
    }

    /**
     * Does nothing when the layout has no select_question_view. GONE is used rather than
     * INVISIBLE, so the hidden view takes no space.
     */
    public final void setQuestionSelectVisible(boolean visible) {
        if (questionSelectView != null) {
            questionSelectView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
