/*
 * Shows a list of FormItem entries in a RecyclerView and runs an item when its row is clicked. The
 * title comes from the flow_title argument, or from a help-header string when that argument is
 * empty. newInstance is the only shown place that sets items and formListener. a(View, Bundle)
 * must run before u(), which builds a FormAdapter from items with this fragment as the click
 * handler. f() and g() push open and close analytics events, which are skipped during
 * configuration changes and from a click until the next f().
 */
package com.helpshift.support.flow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.analytics.AnalyticsEvent;
import com.helpshift.support.controllers.DynamicFormListener;
import com.helpshift.support.forms.FormCheckItem;
import com.helpshift.support.forms.FormDateItem;
import com.helpshift.support.forms.FormItem;
import com.helpshift.support.forms.FormSelectItem;
import com.helpshift.support.forms.FormSwitchItem;
import com.helpshift.support.forms.FormTextItem;
import com.helpshift.support.adapters.FormAdapter;
import com.helpshift.util.HelpshiftContext;

import java.util.List;

public class DynamicFormFragment extends BaseSupportFragment implements View.OnClickListener {
    private RecyclerView flowList;
    private String flowTitle;
    /**
     * Cleared by onClick and set back to true at the end of every f(), so g() and the next f()
     * after a click send no events.
     */
    private boolean analyticsEnabled = true;
    private List<FormItem> items;
    public DynamicFormListener formListener;

    public DynamicFormFragment() {
    }

    public static DynamicFormFragment newInstance(Bundle args, List<FormItem> items, DynamicFormListener formListener) {
        DynamicFormFragment df = new DynamicFormFragment();
        df.f(args);
        df.items = items;
        df.formListener = formListener;
        return df;
    }

    @Override
    public final void a(@Nullable Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // With no arguments, flowTitle stays null and u() passes null to setSupportTitle.
        Bundle args = this.r_2;
        if (args != null) {
            flowTitle = args.getString("flow_title");
            // A missing or empty flow_title is replaced by the result of
            // a(R.string.hs__help_header).
            if (TextUtils.isEmpty(flowTitle)) {
                flowTitle = a(R.string.hs__help_header);
            }
        }
    }

    @Override
    public final View a(LayoutInflater inflater, @Nullable ViewGroup container) {
        View rootView =  inflater.inflate(R.layout.hs__dynamic_form_fragment, container, false);
        return rootView;
    }

    @Override
    public final void a(View view, @Nullable Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        flowList = view.findViewById(R.id.flow_list);
        flowList.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    @Override
    public final void u() {
        super.u();
        setSupportTitle(flowTitle);
        // A new adapter is made on every u() call. When items is null, as for an instance built
        // with the public constructor, the list gets no adapter.
        if(items != null) {
            FormAdapter adapter = new FormAdapter(items, this);
            flowList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold its Integer position in items; for example, a view
        // tagged 2 runs items.get(2).
        Integer position = (Integer)v.getTag();
        FormItem item = items.get(position);
        analyticsEnabled = false;

        // Only these five subclasses are given formListener; any other FormItem runs perform()
        // without being given it.
        if(item instanceof FormTextItem) {
            ((FormTextItem)item).listener = formListener;
        }else if(item instanceof FormSelectItem) {
            ((FormSelectItem)item).listener = formListener;
        }else if(item instanceof FormSwitchItem) {
            ((FormSwitchItem)item).listener = formListener;
        }else if(item instanceof FormCheckItem) {
            ((FormCheckItem)item).listener = formListener;
        }else if(item instanceof FormDateItem) {
            ((FormDateItem)item).listener = formListener;
        }
        item.perform();
    }

    @Override
    public final void f() {
        super.f();

        // No event while the activity is changing configuration or just after a click; the flag is
        // set back to true unconditionally afterwards.
        if(!isConfigChanging && analyticsEnabled) {
            HelpshiftContext.getCoreApi().getAnalyticsManager().pushEvent(AnalyticsEvent.DYNAMIC_FORM_OPEN);
        }
        analyticsEnabled = true;
    }

    @Override
    public final void g() {
        super.g();

        // Does not reset analyticsEnabled, so after a click both this close event and the next
        // open event are skipped.
        if(!isConfigChanging && analyticsEnabled) {
            HelpshiftContext.getCoreApi().getAnalyticsManager().pushEvent(AnalyticsEvent.DYNAMIC_FORM_CLOSE);
        }
    }

    @Override
    public final void h() {
        // Cleared so the view is not held after h(); a(View, Bundle) must set it again before u()
        // runs.
        flowList = null;
        super.h();
    }

    @Override
    public final boolean isRegistrable() {
        return true;
    }
}
