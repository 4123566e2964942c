package com.linecorp.linesdk.api;

import android.content.Context;
import android.os.SystemClock;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.api.proxy.RequiresTokenRefresh;
import com.linecorp.linesdk.api.proxy.TokenRefreshingHandler;
import java.lang.reflect.Proxy;

/**
 * LINE SDK stand-in: builds the client for a channel, wrapped so that TokenRefreshingHandler
 * refreshes its token. LINE's sign-in service can't be had, so the client is a plain one of the
 * player who is signed in: each access token lasts 30 s, a call with an expired one is answered
 * 403, and a refresh issues the next token.
 */
public class LineApiClientBuilder {
    static final long TOKEN_LIFETIME = 30000;

    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return (LineApiClient) Proxy.newProxyInstance(LineApiClient.class.getClassLoader(), new Class<?>[] {LineApiClient.class},
                new TokenRefreshingHandler(new SignedInClient(channelId), (byte) 0));
    }

    static class SignedInClient implements LineApiClient {
        private final String channelId;
        private int issued;
        private LineAccessToken token;

        SignedInClient(String channelId) {
            this.channelId = channelId;
            refreshAccessToken();
        }

        @Override
        @RequiresTokenRefresh
        public LineApiResponse<String> getProfile() {
            if (token.isExpiredAt(SystemClock.elapsedRealtime())) {
                return LineApiResponse.createAsError(new LineApiError(403, "access token expired"), false);
            }
            return LineApiResponse.createAsSuccess("Player of channel " + channelId);
        }

        @Override
        public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
            return LineApiResponse.createAsSuccess(token);
        }

        @Override
        public LineApiResponse<LineAccessToken> refreshAccessToken() {
            token = new LineAccessToken("token-" + ++issued, TOKEN_LIFETIME, SystemClock.elapsedRealtime());
            return LineApiResponse.createAsSuccess(token);
        }
    }
}
