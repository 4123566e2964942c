package app.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ui.SectionFragment;

import com.helpshift.support.Section;

import java.lang.ref.WeakReference;

/** Hands a section looked up by SectionLoader to its screen on the main thread. */
public final class SectionResultHandler extends Handler {
    public final WeakReference<SectionFragment> fragment;

    public SectionResultHandler(SectionFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message message) {
        SectionFragment target = fragment.get();
        if (target != null && target.isAdded()) {
            target.showSection((Section) message.obj);
        }
    }
}
