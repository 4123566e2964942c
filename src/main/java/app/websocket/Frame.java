package app.websocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * One web-socket frame: opcode 1 text, 8 close, 9 ping, 10 pong. Frames the client sends are
 * masked.
 */
public final class Frame {
    private static final SecureRandom RANDOM = new SecureRandom();
    public boolean fin;
    public int opcode;
    public Payload payload;

    public final void setPayload(Payload payload) {
        this.payload = payload;
    }

    /** A close frame with its status code and reason. */
    public static Frame close(int code, String reason) {
        Frame frame = new Frame();
        frame.fin = true;
        frame.opcode = 8;
        byte[] text = reason == null ? new byte[0] : reason.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[2 + text.length];
        body[0] = (byte) (code >> 8);
        body[1] = (byte) code;
        System.arraycopy(text, 0, body, 2, text.length);
        frame.payload = new Payload(body);
        return frame;
    }

    public final void write(OutputStream out) throws IOException {
        byte[] body = payload == null ? new byte[0] : payload.bytes;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write((fin ? 0x80 : 0) | opcode);
        if (body.length < 126) {
            frame.write(0x80 | body.length);
        } else if (body.length < 65536) {
            frame.write(0x80 | 126);
            frame.write(body.length >> 8);
            frame.write(body.length);
        } else {
            frame.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) body.length >> shift));
            }
        }
        byte[] mask = new byte[4];
        RANDOM.nextBytes(mask);
        frame.write(mask);
        for (int i = 0; i < body.length; i++) {
            frame.write(body[i] ^ mask[i % 4]);
        }
        out.write(frame.toByteArray());
        out.flush();
    }

    public static Frame read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        int first = in.readUnsignedByte();
        int second = in.readUnsignedByte();
        long length = second & 0x7f;
        if (length == 126) {
            length = in.readUnsignedShort();
        } else if (length == 127) {
            length = in.readLong();
        }
        byte[] mask = (second & 0x80) != 0 ? new byte[4] : null;
        if (mask != null) {
            in.readFully(mask);
        }
        byte[] body = new byte[(int) length];
        in.readFully(body);
        for (int i = 0; mask != null && i < body.length; i++) {
            body[i] ^= mask[i % 4];
        }
        Frame frame = new Frame();
        frame.fin = (first & 0x80) != 0;
        frame.opcode = first & 0x0f;
        frame.payload = new Payload(body);
        return frame;
    }
}
