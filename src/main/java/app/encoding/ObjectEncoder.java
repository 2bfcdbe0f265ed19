/*
 * Package-private base interface with one encode method taking two objects, which may throw
 * IOException.
 */
package app.encoding;

import java.io.IOException;

interface ObjectEncoder {
  void encode(Object obj, Object obj2) throws IOException;
}
