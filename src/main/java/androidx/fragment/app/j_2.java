package androidx.fragment.app;

/** A fragment that keeps the animation its view runs (M), made on first use by q(). */
public class j_2 extends Fragment {
    public g_2 M;

    public final g_2 q() {
        if (M == null) {
            M = new g_2();
        }
        return M;
    }
}
