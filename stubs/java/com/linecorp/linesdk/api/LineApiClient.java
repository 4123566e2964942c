package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;

/**
 * LINE SDK stand-in: the LINE API as the game calls it.
 */
public interface LineApiClient {
    /** The player's display name. */
    LineApiResponse<String> getProfile();

    LineApiResponse<LineAccessToken> getCurrentAccessToken();

    LineApiResponse<LineAccessToken> refreshAccessToken();
}
