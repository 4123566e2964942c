package app.network;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Status codes of requests, and those that sending again cannot fix. */
public final class NetworkStatus {
    public static final Integer NOT_FOUND = 404;
    public static final Integer GONE = 410;
    public static final Set<Integer> nonRetryableStatusCodes = new HashSet<>(Arrays.asList(400, 401, 403, 404, 409, 410, 412, 413, 422));
}
