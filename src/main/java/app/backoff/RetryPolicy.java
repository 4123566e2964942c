/*
 * Decides, from the number of retries already made, whether to try again.
 */
package app.backoff;

import app.ui.util.AppUtils2;
import androidx.appcompat.app.i0_2;

public interface RetryPolicy {
    AppUtils2 lock = new AppUtils2();
    i0_2 handler = new i0_2();

    boolean shouldRetry(int retriesSoFar);
}
