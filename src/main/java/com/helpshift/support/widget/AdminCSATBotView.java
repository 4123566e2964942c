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
    public RatingBar a;
    public View b;
    public CsatListener listener;

    public AdminCSATBotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        a = findViewById(R.id.ratingBar);
        b = findViewById(R.id.csat_sendfeedback_btn);
        a.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser) {
                b.setVisibility(rating > 0 ? VISIBLE : GONE);
            }
        });
        b.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCsatSubmitted((int) a.getRating(), null);
            }
        });
    }

    public void setAdminCSATBotListener(CsatListener listener) {
        this.listener = listener;
    }
}
