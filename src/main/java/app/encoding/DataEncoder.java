/*
 * Public ObjectEncoder subtype restating encode, which may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface DataEncoder extends ObjectEncoder {
    void encode(Object obj, Object obj2) throws IOException;
}
