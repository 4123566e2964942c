package com.helpshift.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.helpshift.R;

import app.csat.CsatListener;

/**
 * The bot's satisfaction survey in the chat: a rating bar (a) and, once the person rates, the send
 * button (b) that hands the rating to the listener.
 */
public class AdminCSATBotView extends LinearLayout {
    public RatingBar ratingBar;
    public View sendButton;
    public CsatListener listener;

    public AdminCSATBotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ratingBar = findViewById(R.id.ratingBar);
        sendButton = findViewById(R.id.csat_sendfeedback_btn);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser) {
                sendButton.setVisibility(rating > 0 ? VISIBLE : GONE);
            }
        });
        sendButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCsatSubmitted((int) ratingBar.getRating(), null);
            }
        });
    }

    public void setAdminCSATBotListener(CsatListener listener) {
        this.listener = listener;
    }
}
