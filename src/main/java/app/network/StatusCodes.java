package app.network;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** HTTP status codes the SDK reacts to. */
public final class StatusCodes {
    public static final Integer CONTENT_UNCHANGED = 304;
    public static final Integer NOT_MODIFIED = 304;
    public static final Integer NOT_FOUND = 404;
    public static final Integer CONTENT_NOT_FOUND = 404;
    /** The request is refused for good, so it is not sent again. */
    public static final Integer REJECTED_STATUS = 413;
    /** The resource is gone for good. */
    public static final Integer TERMINAL_STATUS = 410;
    public static final Set<Integer> NON_RETRIABLE_STATUSES = new HashSet<>(Arrays.asList(400, 404, 409, 410, 412, 413, 422));
}
