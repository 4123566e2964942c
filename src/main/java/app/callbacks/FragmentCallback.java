package app.callbacks;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Kind 5: leaves the fragment's screen, back to the one before (the search). */
public final class FragmentCallback implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentCallback(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getParentFragmentManager().popBackStack();
    }
}
