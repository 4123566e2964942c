package app.chat.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.listener.FaqListener;

import com.helpshift.support.Faq;

/** Kind 2: opens the FAQ that the clicked row carries as its tag, through the FAQ flow that holds the fragment. */
public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Fragment flow = fragment.getParentFragment();
        if (flow instanceof FaqListener) {
            ((FaqListener) flow).getController().showQuestion((Faq) view.getTag());
        }
    }
}
