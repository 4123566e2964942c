package quarato;

import observable.ResolutionView;

/** What the smart intent sheet shows: its loading view, its error view or its content. */
public final class QuaraToViewState {
    public final ResolutionView loadingVisible = new ResolutionView();
    public final ResolutionView errorVisible = new ResolutionView();
    public final ResolutionView contentVisible = new ResolutionView();
}
