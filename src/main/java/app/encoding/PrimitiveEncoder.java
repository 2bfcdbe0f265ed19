/*
 * Encoder that takes one primitive, string or byte array per add call; each add returns an encoder
 * so calls can chain, and any of them may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface PrimitiveEncoder {
    PrimitiveEncoder add(double value) throws IOException;

    PrimitiveEncoder add(float value) throws IOException;

    PrimitiveEncoder add(int i) throws IOException;

    PrimitiveEncoder add(long value) throws IOException;

    PrimitiveEncoder add(String str) throws IOException;

    PrimitiveEncoder add(boolean value) throws IOException;

    PrimitiveEncoder add(byte[] bytes) throws IOException;
}
