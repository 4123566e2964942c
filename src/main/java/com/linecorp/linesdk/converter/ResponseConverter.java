package com.linecorp.linesdk.converter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the body of an API response into its value.
 */
public interface ResponseConverter {
    Object convert(InputStream inputStream) throws IOException;
}
