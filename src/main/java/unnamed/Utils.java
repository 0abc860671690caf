/*
 * Static helpers for the pay code: a hex MD5 digest, UTF-8 URL encoding, and a check that the app
 * holds the INTERNET permission, which posts 80002 to the handler when it does not.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /** Lowercase hex MD5 of the UTF-8 bytes of s. */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps each byte unsigned so it prints as two hex digits, e.g.
                // byte -1 gives "ff"; the result always has 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
            // wrapped as unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    public static String urlEncode(String s) {
        try {
            // Spaces become plus signs, as in form encoding; a null input throws.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the pay SDK can work in this app (it must be allowed to reach the network); else posts 80002. */
    public static boolean isReady(Context context, Handler handler) {
        // Only this package's grant of INTERNET is checked; no other permission is tested.
        if (context.getPackageManager().checkPermission(Manifest.permission.INTERNET,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Message msg = new Message();
        msg.what = 80002;
        handler.sendMessage(msg);
        return false;
    }
}
