/*
 * Shows a list of flow steps in a RecyclerView and runs the step whose row is clicked. newInstance
 * stores the arguments, the step list and the controller. onCreate reads the title, onViewCreated
 * sets up the list, and onResume sets the header and attaches an adapter. onClick finds the step
 * by the clicked view's tag, gives the controller to the step types that need it, then executes
 * the step. firstResume gates the funnel calls in onStart and onStop, and a click clears it.
 */
package app.ui;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FlowListAdapter;
import app.controller.FlowController;
import app.support.flow.ContactUsFlow;
import app.support.flow.EmptyFlow;
import app.support.flow.FlowStep;
import app.support.flow.QuestionPublishFlow;
import app.support.flow.SectionPublishFlow;
import app.support.flow.TitleFlow;

import com.helpshift.R;
import com.helpshift.util.l_2;

import java.util.List;

/** Fragment showing a list of flow steps; clicking an entry runs that step. */
public final class DynamicFormFragment
        extends BaseSupportFragment
        implements View.OnClickListener {
    /**
     * Cleared by onClick and set back to true by onStart. While it is false, onStop skips its
     * funnel call.
     */
    public boolean firstResume = true;
    public RecyclerView formList;
    public String flowTitle;
    public FlowController formController;
    /**
     * Held only in memory, not in the arguments. When it is null, onResume leaves the list without
     * an adapter.
     */
    public List<FlowStep> formItems;

    /** The form with its arguments (flow_title), its steps and the support screen's navigation. */
    public static DynamicFormFragment newInstance(Bundle args, List<FlowStep> items, FlowController controller) {
        DynamicFormFragment form = new DynamicFormFragment();
        form.setArguments(args);
        form.formItems = items;
        form.formController = controller;
        return form;
    }

    @Override
    public final boolean usesHeader() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        // With no arguments flowTitle stays null. With an empty flow_title it falls back to the
        // help header string.
        if (arguments != null) {
            flowTitle = arguments.getString("flow_title");
            if (TextUtils.isEmpty(flowTitle)) {
                flowTitle = getString(R.string.hs__help_header);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateHeaderTitle(flowTitle);
        if (formItems != null) {
            // A new adapter is built on every resume, with this fragment passed in. onClick
            // expects each clicked row to carry its Integer position as its tag.
            formList.setAdapter(new FlowListAdapter(formItems, this, 0));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The funnel is called only outside a configuration change, and only when no step was run
        // since the last start.
        if (!isConfigChanging && firstResume) {
            l_2.core.funnel.a(24);
        }
        firstResume = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (!isConfigChanging && firstResume) {
            l_2.core.funnel.a(26);
        }
    }

    @Override
    public final void onDestroyView() {
        // Dropped so that the fragment holds no view after its view is destroyed. onViewCreated
        // sets it again.
        formList = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        formList = (RecyclerView) view.findViewById(R.id.flow_list);
        view.getContext();
        formList.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__dynamic_form_fragment, container, false);
    }

    @Override
    public final void onClick(View v) {
        // The tag must be an Integer index into formItems. A null tag fails the unboxing.
        int position = (Integer) v.getTag();
        FlowStep flowStep = formItems.get(position);
        // Cleared before the step runs, so the onStop that follows skips its funnel call.
        firstResume = false;
        // Only ContactUsFlow and TitleFlow get formController as their host. The other step types
        // run unchanged.
        if (flowStep instanceof ContactUsFlow) {
            ((ContactUsFlow) flowStep).host = formController;
        } else if (flowStep instanceof SectionPublishFlow) {
            // needs no controller
        } else if (flowStep instanceof QuestionPublishFlow) {
            // needs no controller
        } else if (flowStep instanceof TitleFlow) {
            ((TitleFlow) flowStep).host = formController;
        } else if (flowStep instanceof EmptyFlow) {
            // needs no controller
        }
        flowStep.execute();
    }
}
