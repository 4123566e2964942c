/*
 * Looks up every view of the new-conversation form once, from the inflated root, and keeps each in
 * a final field so the fragment can read and change them without further lookups. It also resolves
 * string resources through the root's context and sets a field's error through a static helper.
 */
package app.chat.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.helpshift.R;

/** The views of the new-conversation form. */
public final class NewConversationRenderer {
    public final View root;
    public final View loadingView;
    public final TextInputLayout descriptionLayout;
    public final TextInputEditText descriptionField;
    public final TextInputLayout nameLayout;
    public final TextInputEditText nameField;
    public final TextInputLayout emailLayout;
    public final TextInputEditText emailField;
    public final TextView attachmentView;
    public final ImageButton attachButton;
    public final Button startButton;

    /**
     * The root must be the inflated form layout; findViewById gives null for an id that layout
     * lacks, and the final field then stays null until something uses it.
     */
    public NewConversationRenderer(View root) {
        this.root = root;
        // The view found under the progressbar id is kept as loadingView; the fragment shows it or
        // hides it from the presenter's canEdit state.
        loadingView = root.findViewById(R.id.progressbar);
        descriptionLayout = root.findViewById(R.id.hs__conversationDetailLayout);
        descriptionField = root.findViewById(R.id.hs__conversationDetail);
        nameLayout = root.findViewById(R.id.hs__usernameLayout);
        nameField = root.findViewById(R.id.hs__username);
        emailLayout = root.findViewById(R.id.hs__emailLayout);
        emailField = root.findViewById(R.id.hs__email);
        attachmentView = root.findViewById(R.id.hs__screenshot);
        attachButton = root.findViewById(R.id.hs__attach_screenshot);
        startButton = root.findViewById(R.id.hs__start_conversation);
    }

    /**
     * Works through the root view's context, so a string can be resolved with no fragment or
     * activity at hand.
     */
    public final String getString(int id) {
        return root.getContext().getString(id);
    }

    /** Shows the error under the field, or none for null. */
    public static void setError(TextInputLayout layout, String error) {
        layout.setError(error);
    }
}
