/*
 * Forwards every proxied call to a wrapped LineApiClient. For methods whose declaration on the
 * client's class or a superclass carries RequiresTokenRefresh, a 403 response triggers an
 * access-token refresh followed by one retry. Whether a method is marked is found by reflection on
 * first use and then kept in a per-handler cache.
 */
package com.linecorp.linesdk.api.proxy;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.api.LineApiClient;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TokenRefreshingHandler implements InvocationHandler {
    private final LineApiClient apiClient;
    /**
     * Caches the lookup per interface Method, both positive and negative, so the class walk runs
     * at most once per method; a concurrent map lets calls from different threads share it.
     */
    private final Map<Method, Boolean> methodCache;

    private TokenRefreshingHandler(LineApiClient lineApiClient) {
        this.apiClient = lineApiClient;
        this.methodCache = new ConcurrentHashMap<>(0);
    }

    /**
     * The byte argument is unused; this overload only delegates to the private constructor.
     */
    public TokenRefreshingHandler(LineApiClient lineApiClient, byte b) {
        this(lineApiClient);
    }

    /**
     * Matches by name and parameter types on the client's runtime class, then walks up through
     * superclasses until a declaration carries the annotation; an unannotated declaration does not
     * stop the walk.
     */
    private boolean hasRefreshAnnotation(Method method) {
        Boolean bool = this.methodCache.get(method);
        if (bool != null) {
            return bool.booleanValue();
        }
        String name = method.getName();
        Class[] parameterTypes = method.getParameterTypes();
        Class cls = this.apiClient.getClass();
        while (cls != null) {
            try {
                if (cls.getDeclaredMethod(name, parameterTypes).getAnnotation(RequiresTokenRefresh.class) != null) {
                    this.methodCache.put(method, Boolean.TRUE);
                    return true;
                }
            } catch (NoSuchMethodException unused) {
            }
            cls = cls.getSuperclass();
        }
        this.methodCache.put(method, Boolean.FALSE);
        return false;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
        try {
            obj = method.invoke(this.apiClient, objArr);
            if (hasRefreshAnnotation(method)) {
                boolean isForbidden = false;
                // A 403 only counts when the result is a LineApiResponse; any other return value
                // passes through unchanged.
                if ((obj instanceof LineApiResponse) && ((LineApiResponse) obj).getErrorData().getHttpResponseCode() == 403) {
                    isForbidden = true;
                }
                if (isForbidden) {
                    LineApiResponse<LineAccessToken> refreshAccessToken = this.apiClient.refreshAccessToken();
                    if (!refreshAccessToken.isSuccess()) {
                        // On a network error the refresh response itself is returned in place of
                        // the method's result; any other refresh failure returns the original 403
                        // response.
                        if (refreshAccessToken.isNetworkError()) {
                            return refreshAccessToken;
                        }
                        return obj;
                    }
                    // Retry the call once with the refreshed token.
                    return method.invoke(this.apiClient, objArr);
                }
            }
            return obj;
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the client's own exception rather than
            // an InvocationTargetException.
            throw e.getTargetException();
        }
    }
}
