package app.ui;

import android.os.Handler;
import android.os.HandlerThread;

import app.helpshift.SectionLoader;
import app.questions.QuestionListFragment;
import app.view.SectionResultHandler;

import com.helpshift.R;
import com.helpshift.support.Section;

/**
 * The FAQ section the game opened (support mode 2): it fetches the FAQs first, then looks the
 * section up off the main thread and lists its questions.
 */
public final class SectionFragment extends QuestionListFragment {
    @Override
    public final boolean fetchFirst() {
        return true;
    }

    @Override
    public final void showSections(boolean failed) {
        String sectionId = getArguments().getString("sectionPublishId");
        app.helpshift.SupportStore store = controller().store;
        HandlerThread thread = new HandlerThread("HS-section-loader");
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            new SectionLoader(store, sectionId, new SectionResultHandler(this)).sendEmptyMessage(0);
            thread.quitSafely();
        });
    }

    public final void showSection(Section section) {
        if (section == null) {
            status.setText(R.string.hs__section_not_found);
        } else {
            showFaqs(section.a);
        }
    }
}
