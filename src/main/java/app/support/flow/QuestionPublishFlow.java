package app.support.flow;

import android.os.BaseBundle;

import app.support.arguments.FlowArguments;

public final class QuestionPublishFlow implements FlowStep {

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void execute() {
        BaseBundle bundle = FlowArguments.toBundle(FlowArguments.toMap(null));
        bundle.putString("questionPublishId", null);
        // Same shape as section publish, but support mode 3 plus a decomp flag.
        bundle.putInt("support_mode", 3);
        bundle.putBoolean("decomp", true);
        throw null;
    }
}
