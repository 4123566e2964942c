package com.linecorp.linesdk.api.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a client method whose call TokenRefreshingHandler repeats once with a refreshed access
 * token when the API answers 403.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiresTokenRefresh {
}
