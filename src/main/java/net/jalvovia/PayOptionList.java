package net.jalvovia;

import java.nio.charset.StandardCharsets;

/**
 * Gives the bytes of a header value (the device id that HttpHelper Base64-encodes into the
 * Authorization header), in UTF-8.
 */
public class PayOptionList {

    public byte[] GetBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
