/*
 * Delivers a handler message to one of two targets, chosen by the constructor used. The fragment
 * constructor sets mode 0 and keeps only a weak reference, so a loaded FAQ reaches its screen only
 * while that screen still exists. The init-task constructor sets mode 1, and its messages carry a
 * Bundle whose "value" int is copied into the static HelpshiftTitan.value.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.text.StringUtil;

import com.helpshift.support.Faq;
import com.sellerex.titan.HelpshiftInitTask;
import com.sellerex.titan.HelpshiftTitan;

import java.lang.ref.WeakReference;

/**
 * Hands a loaded FAQ to its single question screen, or stores a value received for HelpshiftTitan.
 */
public final class FaqLoadHandler extends Handler {

    /**
     * Fixed at construction; handleMessage treats any mode other than 0 as the HelpshiftTitan
     * branch.
     */
    public final int mode;
    /**
     * A WeakReference in mode 0, so a pending message does not keep the fragment alive; the task
     * object itself in mode 1.
     */
    public Object target;

    public FaqLoadHandler(final SingleQuestionFragment singleQuestionFragment) {
        super();
        mode = 0;
        target = new WeakReference<>(singleQuestionFragment);
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (mode) {
            case 0:
                {
                    super.handleMessage(msg);
                    // Null once the fragment has been collected, and then the message is dropped.
                    SingleQuestionFragment fragment = (SingleQuestionFragment) ((WeakReference<?>) target).get();
                    if (fragment != null) {
                        Faq faq = (Faq) msg.obj;
                        if (faq != null) {
                            fragment.showFaq(faq);
                            String publishId = faq.l;
                            com.helpshift.util.i_2.logDebug(StringUtil.newBuilder("FAQ question loaded : ").append(faq.a).toString(), null,
                                    null);

                            // The read event goes out only while the fragment's readEventSent flag
                            // is false and the FAQ's l field is non-empty.
                            if (!fragment.readEventSent && !TextUtils.isEmpty(publishId)) {
                                fragment.sendReadEvent();
                            }
                        }
                    }
                    return;
                }
            default:
                super.handleMessage(msg);
                try {
                    // getInt gives 0 for a missing key; a null or non-Bundle obj throws, which is
                    // swallowed, leaving the previous value.
                    HelpshiftTitan.value = ((Bundle) msg.obj).getInt("value");
                } catch (Exception e) {}
                return;
        }
    }

    public FaqLoadHandler(final HelpshiftInitTask initTask) {
        super();
        mode = 1;
        target = initTask;
    }
}
