package com.sellerex.titan;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.helpshift.CoreInternal;

/** Reports the game's process going to the foreground and background to the support SDK, which tracks it manually. */
public final class HelpshiftLifecycleObserver implements DefaultLifecycleObserver {
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        CoreInternal.onAppForeground();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        CoreInternal.onAppBackground();
    }
}
