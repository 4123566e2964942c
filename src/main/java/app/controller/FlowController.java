package app.controller;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/** The support screen's navigation: its context, its arguments and the manager of its screens. */
public final class FlowController {
    public final Context context;
    public final Bundle bundle;
    public FragmentManager fragmentManager;

    public FlowController(Context context, Bundle bundle, FragmentManager fragmentManager) {
        this.context = context;
        this.bundle = bundle == null ? new Bundle() : bundle;
        this.fragmentManager = fragmentManager;
    }
}
