/*
 * Encodes a string as standard Base64, first turning each character into one ISO-8859-1 byte.
 */
package velnobex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Encoder {

    public final String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
