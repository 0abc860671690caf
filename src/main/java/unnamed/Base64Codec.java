/*
 * Thin wrapper over android.util.Base64. Encoding uses NO_WRAP, so the output is one line with no
 * newline. Decoding a malformed string throws IllegalArgumentException.
 */
package unnamed;

import android.util.Base64;

/**
 * Standard Base64 (RFC 2045 alphabet) for the pay platform's token, request data, RSA keys and
 * signatures; encodes without line breaks.
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
