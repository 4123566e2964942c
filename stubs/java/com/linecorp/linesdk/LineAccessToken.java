package com.linecorp.linesdk;

/**
 * LINE SDK stand-in (the LINE SDK for Android, which no served registry has): an access token,
 * valid for expiresInMillis from issuedClientMillis (SystemClock.elapsedRealtime).
 */
public class LineAccessToken {
    private final String tokenString;
    private final long expiresInMillis;
    private final long issuedClientMillis;

    public LineAccessToken(String tokenString, long expiresInMillis, long issuedClientMillis) {
        this.tokenString = tokenString;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientMillis = issuedClientMillis;
    }

    public String getTokenString() {
        return tokenString;
    }

    public boolean isExpiredAt(long clientMillis) {
        return clientMillis >= issuedClientMillis + expiresInMillis;
    }

    @Override
    public String toString() {
        return tokenString;
    }
}
