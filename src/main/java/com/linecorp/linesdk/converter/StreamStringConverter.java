/*
 * Reads an InputStream fully into a String using a configurable charset, defaulting to UTF-8. It
 * serves as a ResponseConverter whose convert result is that string.
 */
package com.linecorp.linesdk.converter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamStringConverter implements ResponseConverter {
    private final String charsetName;

    public StreamStringConverter() {
        this("UTF-8");
    }

    public StreamStringConverter(String charsetName) {
        this.charsetName = charsetName;
    }

    @Override
    public final Object convert(InputStream inputStream) throws IOException {
        return readString(inputStream);
    }

    // Reads the whole stream; line separators are not kept.
    public final String readString(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            // An unknown charset name makes the InputStreamReader constructor throw before
            // bufferedReader is set, so nothing is closed on that path.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, this.charsetName));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are appended directly, so an input of "a\r\nb\n" becomes "ab".
                stringBuilder.append(line);
            }
        } catch (Throwable e) {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            throw e;
        }
        // Closing the reader also closes the caller's stream, on success as on failure.
        bufferedReader.close();
        return stringBuilder.toString();
    }
}
