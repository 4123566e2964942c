package app.fab;

import android.view.ViewGroup;

/** The size a floating action button takes in one of its states. */
public interface SizeProvider {
    int getWidth();

    int getHeight();

    ViewGroup.LayoutParams getLayoutParams();
}
