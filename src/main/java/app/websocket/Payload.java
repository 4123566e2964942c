/*
 * Holds a frame's bytes and converts them to and from UTF-8 text; the constructor keeps the
 * caller's array, not a copy.
 */
package app.websocket;

import java.nio.charset.StandardCharsets;

/**
 * The bytes a frame carries.
 */
public final class Payload {
    public final byte[] bytes;

    public Payload(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Payload of(String text) {
        return new Payload(text.getBytes(StandardCharsets.UTF_8));
    }

    public final String text() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
