package app.controller;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.chat.ui.ChatSessionImpl;
import app.chat.ui.NewConversationFragment;
import app.ui.SupportActivity;

import com.helpshift.R;

import java.util.Map;

/** The support screen's navigation: its context, its arguments and the manager of its screens. */
public final class FlowController {
    public final Context context;
    public final Bundle bundle;
    public FragmentManager fragmentManager;
    /** The screen's arguments as the flow steps change them (the bundle until a step replaces them). */
    public Bundle arguments;
    /** Set by a step that restarts the flow, until the restart is done. */
    public boolean restartPending;
    /** The support screen this navigation belongs to. */
    public SupportActivity screen;

    public FlowController(Context context, Bundle bundle, FragmentManager fragmentManager) {
        this.context = context;
        this.bundle = bundle == null ? new Bundle() : bundle;
        this.fragmentManager = fragmentManager;
        this.arguments = this.bundle;
    }

    /** Restarts the flow on contact us (see start). */
    public final void restart(Map<String, Object> extras) {
        start(extras);
    }

    /**
     * The support screen shows the conversation with the arguments: as a chat when the issue is
     * filed in the chat (conversationalIssueFiling), else as the new-conversation form.
     */
    public final void start(Map<String, Object> extras) {
        boolean chat = com.helpshift.util.l_2.core.config.getBoolean("conversationalIssueFiling");
        Fragment conversation = chat ? new ChatSessionImpl() : new NewConversationFragment();
        conversation.setArguments(arguments);
        fragmentManager.beginTransaction().replace(R.id.flow_fragment_container, conversation, chat ? ChatSessionImpl.TAG : null)
                .addToBackStack(null).commit();
        restartPending = false;
    }

    /** Shows the title (the flow's title when null) in the support screen's bar. */
    public final void updateTitle(String title, boolean showActionBar) {
        if (title != null) {
            arguments.putString("flow_title", title);
        }
        if (screen != null && showActionBar) {
            screen.showHeaderTitle();
        }
    }
}
