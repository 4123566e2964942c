package app.support.flow;

import android.os.BaseBundle;

import app.support.arguments.FlowArguments;

public final class SectionPublishFlow implements FlowStep {

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public final void execute() {
        BaseBundle args = FlowArguments.toBundle(FlowArguments.toMap(null));
        args.putString("sectionPublishId", null);
        // Support mode 2 here; the question publish step writes 3 instead.
        args.putInt("support_mode", 2);
        throw null;
    }
}
