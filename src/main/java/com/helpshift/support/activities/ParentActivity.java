/*
 * Shows either the support screen or the review dialog, as the REVIEW extra picks, and tells the
 * core's listener when a support screen starts and stops.
 */
package com.helpshift.support.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.helpshift.ReviewDialogFragment;
import app.helpshift.UriListener;
import app.ui.SupportActivity;

import com.helpshift.R;
import com.helpshift.util.l_2;

/**
 * The activity that hosts the support screen, its intent extras being the screen's arguments, or
 * (with REVIEW) the review prompt. The game's listener hears when a support session begins and ends.
 */
public final class ParentActivity extends AppCompatActivity {
    public static final String REVIEW = "review";

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty Bundle, so every getBoolean below reads false instead of
        // failing on null.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if (extras.getBoolean("showInFullScreen")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // On re-creation the fragment manager restores the support fragment or the review dialog
        // itself, and adding them again would stack a duplicate. So only the layout is set, and
        // only for the support screen.
        if (savedInstanceState != null) {
            if (!extras.getBoolean(REVIEW)) {
                setContentView(R.layout.hs__parent_activity);
            }
            return;
        }
        if (extras.getBoolean(REVIEW)) {
            new ReviewDialogFragment().show(getSupportFragmentManager(), "hs__review_dialog");
            return;
        }
        setContentView(R.layout.hs__parent_activity);
        SupportActivity support = new SupportActivity();
        support.setArguments(extras);
        getSupportFragmentManager().beginTransaction().add(R.id.support_fragment_container, support).setPrimaryNavigationFragment(support).commit();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // core is null before install builds it, and then no session event is sent. A review
        // prompt never counts as a session.
        UriListener listener = l_2.core == null ? null : l_2.core.delegate;
        if (listener != null && !getIntent().getBooleanExtra(REVIEW, false)) {
            listener.sessionBegan();
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        UriListener listener = l_2.core == null ? null : l_2.core.delegate;
        if (listener != null && !getIntent().getBooleanExtra(REVIEW, false)) {
            listener.sessionEnded();
        }
    }
}
