/*
 * Handles a tap on an option pill or the skip pill by animating the whole options view out. The
 * selection itself is reported later by FadeOutListener, when the animation ends. ChatAdapter
 * shares one instance across all option pills of a message, so the tapped view, passed on to
 * FadeOutListener, tells them apart.
 */
package app.chat.ui2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import app.animation.ViewHeightAnimation;
import app.chatui.MessagesAdapter;
import app.conversation3.OptionsInputMessage;

public final class OptionClickListener implements View.OnClickListener {
    public final OptionsInputMessage selectableOption;
    public final SelectableOptionsHolder holder;
    public final MessagesAdapter callback;
    /**
     * True for the skip pill; it is passed through to onOptionSelected as the skip argument.
     */
    public final boolean skipOption;

    public OptionClickListener(SelectableOptionsHolder holder, MessagesAdapter callback, OptionsInputMessage selectableOption, boolean skipOption) {
        this.holder = holder;
        this.callback = callback;
        this.selectableOption = selectableOption;
        this.skipOption = skipOption;
    }

    @Override
    public final void onClick(View view) {
        var clickedOption = (TextView) view;
        var animationDuration = 250;

        var heightAnim = new ViewHeightAnimation(holder.messageView);
        heightAnim.setDuration(animationDuration);
        // fillAfter keeps the faded, shrunk end state until FadeOutListener sets the view to GONE.
        heightAnim.setFillAfter(true);
        var alphaAnim = new AlphaAnimation(1.0F, 0);
        alphaAnim.setDuration(animationDuration);
        alphaAnim.setFillAfter(true);
        // Passing true makes both animations share one interpolator, and both last 250 ms, so the
        // fade and the shrink end together.
        var animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(heightAnim);
        animationSet.setAnimationListener(new FadeOutListener(this, clickedOption));
        holder.messageView.startAnimation(animationSet);
    }
}
