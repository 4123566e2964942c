package app.faq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.i0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SearchListAdapter;
import app.chat.ui.FragmentClickListener;
import app.controller.FaqController;
import app.filter.FaqTagFilter;
import app.listener.FaqListener;
import app.ui.BaseSupportFragment;
import app.ui.SectionListFragment;

import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.support.Section;

import java.util.ArrayList;

/**
 * The FAQ list. Given a section it lists that section's FAQs; otherwise it fetches the FAQs and
 * shows the sections (SectionListFragment in its place), or the FAQs themselves when there is one
 * section. Without a network the stored FAQs are shown.
 */
public class FaqListFragment extends BaseSupportFragment {
    public RecyclerView faqList;
    public TextView status;

    @Override
    public boolean usesHeader() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__faq_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        faqList = view.findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        status = view.findViewById(R.id.faq_list_status);
    }

    public final FaqController controller() {
        return ((FaqListener) getParentFragment()).getController();
    }

    @Override
    public void onStart() {
        super.onStart();
        String sectionPublishId = getArguments() == null ? null : getArguments().getString("sectionPublishId");
        if (sectionPublishId != null && !fetchFirst()) {
            showFaqs(sectionPublishId);
            return;
        }
        status.setText(R.string.hs__loading);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (isAdded()) {
                    showSections(message.what == 4);
                }
            }
        };
        controller().fetchSections(handler, handler);
    }

    /** True when the FAQs are fetched before a given section is shown. */
    public boolean fetchFirst() {
        return false;
    }

    /** Shows the stored sections; failed tells that the fetch did not work. */
    public void showSections(boolean failed) {
        ArrayList<Section> sections = controller().store.sectionDao.getSections(controller().tagsMatching());
        if (sections.isEmpty()) {
            status.setText(failed ? R.string.hs__network_error : R.string.hs__no_faqs);
        } else if (sections.size() == 1) {
            showFaqs(sections.get(0).a);
        } else {
            Bundle args = new Bundle(controller().arguments);
            args.putParcelableArrayList("sections", sections);
            args.putSerializable("withTagsMatching", controller().tagsMatching());
            SectionListFragment sectionList = new SectionListFragment();
            sectionList.setArguments(args);
            i0_2.A(controller().fragmentManager, R.id.list_fragment_container, sectionList, null, null, false, true);
        }
    }

    /** Lists the FAQs of the section that the tag filter lets through. */
    public final void showFaqs(String sectionPublishId) {
        FaqController controller = controller();
        ArrayList<Faq> faqs = FaqTagFilter.filterByTags(controller.store.faqDao.getFaqs(sectionPublishId), controller.tagsMatching());
        Section section = controller.store.sectionDao.getSection(sectionPublishId);
        status.setText(section == null ? "" : section.c);
        faqList.setAdapter(new SearchListAdapter(null, faqs, new FragmentClickListener(2, this), null));
    }
}
