/*
 * Counts down a queue wait for a QueueModel. On each tick it writes the remaining whole seconds
 * into the owner's mLayout, and it finishes the given Activity when time runs out.
 */
package com.mellerel.framework.queue;

import android.app.Activity;
import android.os.CountDownTimer;

class QueueModelTimer extends CountDownTimer {

    final QueueModel owner;
    final Activity activity;

    QueueModelTimer(QueueModel owner, long millisInFuture, long countDownInterval, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4500 ms remaining shows as "4s".
        String count = millisUntilFinished / 1000 + "s";
        owner.mLayout.refreshQueue(count);
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
