/*
 * Exercises token refresh through a dynamic proxy over LineApiClient. The first test builds a
 * client, lets a minute pass on the emulated clock, and expects getProfile to succeed while the
 * current token moves from token-1 to token-2. The second test wraps ForbiddenClient, which
 * answers 403 to its calls, in TokenRefreshingHandler and counts calls and refreshes. It shows
 * that an unmarked method never refreshes, while a method marked RequiresTokenRefresh calls
 * refreshAccessToken and the refresh outcome decides the answer.
 */
package com.linecorp.linesdk.api.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshingHandlerTest {

    @Test
    public void aCallWithAnExpiredTokenIsRepeatedOnceWithAFreshOne() {
        LineApiClient client = new LineApiClientBuilder(RuntimeEnvironment.getApplication(), "1234").build();
        LineAccessToken first = client.getCurrentAccessToken().getResponseData();
        // The minute passed on the shadow clock leaves the first token expired, so getProfile has
        // to refresh before it succeeds.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));

        LineApiResponse<String> profile = client.getProfile();

        assertEquals("success Player of channel 1234", profile.toString());
        assertEquals("token-1 token-2", first + " " + client.getCurrentAccessToken().getResponseData());
    }

    /** A client whose calls are all answered 403 and whose refresh gives the answer set here. */
    static class ForbiddenClient implements LineApiClient {
        /**
         * Every getProfile answer is this one object, so assertSame can tell that it was passed
         * through untouched.
         */
        final LineApiResponse<String> forbidden = LineApiResponse.createAsError(new LineApiError(403, "forbidden"), false);
        /**
         * It is null until a test sets it, and each refresh returns whatever it holds at that
         * moment.
         */
        LineApiResponse<LineAccessToken> refreshAnswer;
        /**
         * This counts both getProfile and getCurrentAccessToken calls, but not refreshes.
         */
        int calls;
        int refreshes;

        @Override
        @RequiresTokenRefresh
        public LineApiResponse<String> getProfile() {
            calls++;
            return forbidden;
        }

        @Override
        public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
            calls++;
            return LineApiResponse.createAsError(new LineApiError(403, "forbidden"), false);
        }

        @Override
        public LineApiResponse<LineAccessToken> refreshAccessToken() {
            refreshes++;
            return refreshAnswer;
        }
    }

    /**
     * This wraps the fake in a JDK proxy whose handler sees every LineApiClient call; the byte
     * argument is passed as it stands.
     */
    private static LineApiClient proxy(ForbiddenClient client) {
        return (LineApiClient) Proxy.newProxyInstance(LineApiClient.class.getClassLoader(), new Class<?>[] {LineApiClient.class},
                new TokenRefreshingHandler(client, (byte) 0));
    }

    @Test
    public void onlyMarkedCallsRefreshAndAFailedRefreshDecidesTheAnswer() {
        ForbiddenClient client = new ForbiddenClient();
        LineApiClient api = proxy(client);

        // getCurrentAccessToken carries no RequiresTokenRefresh, so its 403 must not lead to a
        // refresh.
        api.getCurrentAccessToken();
        assertEquals(0, client.refreshes);

        // When the refresh fails with 400, the caller gets the original 403 object back.
        client.refreshAnswer = LineApiResponse.createAsError(new LineApiError(400, "refresh token revoked"), false);
        assertSame(client.forbidden, api.getProfile());

        // This refresh error, unlike the 400 one, is itself what getProfile hands back.
        LineApiResponse<LineAccessToken> offline = LineApiResponse.createAsError(new LineApiError(-1, "offline"), true);
        client.refreshAnswer = offline;
        assertSame(offline, api.getProfile());

        // A successful refresh makes the handler repeat getProfile.
        client.refreshAnswer = LineApiResponse.createAsSuccess(new LineAccessToken("new", 1000, SystemClock.elapsedRealtime()));
        api.getProfile();
        // Worked count: each of the three marked calls refreshes once, giving 3. The calls are 1
        // unmarked, plus 1 and 1 for the two failed refreshes, plus 2 for the successful one that
        // repeats getProfile, giving 5.
        assertEquals(3, client.refreshes);
        assertEquals(5, client.calls);
    }
}
