package app.support.flow;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import app.support.arguments.FlowArguments;

import com.helpshift.support.activities.ParentActivity;
import com.helpshift.util.l_2;

public final class QuestionPublishFlow implements FlowStep {
    /** What the dynamic form's row shows. */
    public final String label;
    /** The publish id of what the step opens. */
    public final String publishId;

    public QuestionPublishFlow(String label, String publishId) {
        this.label = label;
        this.publishId = publishId;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void execute() {
        BaseBundle bundle = FlowArguments.toBundle(FlowArguments.toMap(null));
        bundle.putString("questionPublishId", publishId);
        // Same shape as section publish, but support mode 3 plus a decomp flag.
        bundle.putInt("support_mode", 3);
        bundle.putBoolean("decomp", true);
        // The support screen opens on it, as a screen of its own.
        Intent intent = new Intent(l_2.appContext, ParentActivity.class).putExtras((Bundle) bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        l_2.appContext.startActivity(intent);
    }
}
