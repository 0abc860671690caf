/*
 * Streams a file through MD5 and returns the digest as a 32-character lowercase hex string.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** Checksum of a downloaded update, compared with the one the update server gives: lowercase hex MD5. */
public class FileChecksum {

  /** Returns null when the file can't be read. */
  public static String computeChecksum(File file) {
    // try-with-resources closes the stream even when reading fails.
    try (InputStream in = new FileInputStream(file)) {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] buffer = new byte[8192];
      // read returns -1 at end of file, which ends the loop. An empty file still yields the
      // 32-character digest of zero bytes.
      for (int n; (n = in.read(buffer)) > 0; ) {
        md5.update(buffer, 0, n);
      }
      StringBuilder hex = new StringBuilder();
      for (byte b : md5.digest()) {
        // %02x on a Byte adds 256 to negative values and pads to two digits, so 10 gives "0a" and
        // -1 gives "ff".
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      // Any failure, whether a missing file, a read error or no MD5 provider, gives null rather
      // than an exception.
      return null;
    }
  }
}
