package view;

/** The animation state kept for a view while it animates. */
public final class ViewCompatInfo {
    public final android.view.ViewPropertyAnimator animator;

    public ViewCompatInfo(android.view.ViewPropertyAnimator animator) {
        this.animator = animator;
    }
}
