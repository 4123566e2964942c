/*
 * Stand-in for the request type of the outside framework that the SDK was built against (a
 * repackaged xUtils 2): only its method names are used.
 */
package com.elvano.android.framework.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
