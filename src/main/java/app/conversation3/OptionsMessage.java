/*
 * A message of type code 31 holding a set of options and the index of the chosen one. The copy
 * constructor, and a merge from another OptionsMessage, build a new SectionWithItems. A merge from
 * an OptionsInputMessage takes that message's options object itself, which is shared from then on.
 */
package app.conversation3;

import java.util.ArrayList;

public final class OptionsMessage extends ReviewRateClickListener {
    public app.model2.SectionWithItems options;
    public int selectedIndex;

    public OptionsMessage(final OptionsMessage v) {
        super(v);
        this.options = new app.model2.SectionWithItems(v.options);
        this.selectedIndex = v.selectedIndex;
    }

    public OptionsMessage(String id, String mParent, String text, long sentAt, SessionKey session, String level, boolean extra4, String title, String link, ArrayList mOptions, int mLevel) {
        super(id, mParent, text, sentAt, session, 31);
        // selectedIndex is not set here, so a new message starts at 0.
        this.options = new app.model2.SectionWithItems(level, extra4, title, link, mOptions, mLevel);
    }

    @Override
    public final Object a() {
        return new OptionsMessage(this);
    }

    @Override
    public final MessageRecord copyRecord() {
        return new OptionsMessage(this);
    }

    @Override
    public final void copyFrom(final MessageRecord from) {
        super.copyFrom(from);
        // The option state is taken over from an options-input message or another options message
        if (from instanceof OptionsMessage) {
            final OptionsMessage other = (OptionsMessage) from;
            this.options = new app.model2.SectionWithItems(other.options);
            this.selectedIndex = other.selectedIndex;
        } else if (from instanceof OptionsInputMessage) {
            final OptionsInputMessage case_ = (OptionsInputMessage) from;
            // No copy is made here, unlike the branch above, so later changes to these options
            // show in both messages.
            this.options = case_.options;
            this.selectedIndex = case_.selectedIndex;
        }
    }

    @Override
    public final ReviewRateClickListener copyMessage() {
        return new OptionsMessage(this);
    }
}
