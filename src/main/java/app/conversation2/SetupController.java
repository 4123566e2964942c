package app.conversation2;

import observable.ResolutionView;

/** The user's first setup before the conversation shows: the host screen, and its loading and content states. */
public final class SetupController {
    public Object host;
    public final ResolutionView loadingView = new ResolutionView();
    public final ResolutionView contentView = new ResolutionView();
}
