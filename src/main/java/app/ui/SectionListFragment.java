/*
 * Shows the FAQ sections from the fragment arguments as a vertical RecyclerView list.
 * onViewCreated reads "sections" and "withTagsMatching" from the arguments and gives them to one
 * SectionClickListener shared by all rows, which opens the chosen section. onDestroyView detaches
 * the adapter and drops the list field, and the fragment registers no header of its own.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SectionAdapter;
import app.helpshift.Choice;

import com.helpshift.R;

import java.util.ArrayList;

/**
 * Fragment that shows the list of sections.
 *
 */
public final class SectionListFragment extends BaseSupportFragment {

    public RecyclerView sectionsView;

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // getArguments() must be set, or this throws; the keys match those SectionClickListener
        // writes for the next screen.
        ArrayList sections = getArguments().getParcelableArrayList("sections");
        Choice tagsMatching = (Choice) getArguments().getSerializable("withTagsMatching");
        sectionsView = (RecyclerView) view.findViewById(R.id.section_list);
        view.getContext();
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(view.getContext());
        sectionsView.setLayoutManager(linearLayoutManager);
        // A single listener serves every row; it tells rows apart by each clicked view's tag.
        final SectionClickListener clickListener =
                new SectionClickListener(this, sections, tagsMatching);
        SectionAdapter adapter = new SectionAdapter(sections, clickListener);
        sectionsView.setAdapter(adapter);
    }

    @Override
    public final boolean usesHeader() {
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__section_list_fragment, container, false);
    }


    @Override
    public final void onAttach(Context context) {
        try {
            // Any exception from the base attach is swallowed here. The base attach rethrows after
            // its first stage fails, so its later steps, retaining the instance and storing the
            // application context, are then skipped while attach still returns normally.
            super.onAttach(context);
        } catch (Exception e) {
            // Attach failures are ignored here
        }
    }

    @Override
    public final void onDestroyView() {
        // Because the base attach retains this fragment across configuration changes, it can
        // outlive its view, so the adapter and the RecyclerView reference are cleared to release
        // the old view.
        sectionsView.setAdapter(null);
        sectionsView = null;
        super.onDestroyView();
    }

}
