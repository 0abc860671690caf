/*
 * Converts between UTF-8 strings and zlib-format deflated bytes with java.util.zip. compress
 * encodes the string as UTF-8 and deflates it at best compression, and inflate reverses that. Both
 * loop over a 1024-byte buffer until the stream is finished, and both end their Inflater or
 * Deflater in finally so its native memory is freed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DeflateUtil
{
  public static String inflate(byte[] bytes)
    throws UnsupportedEncodingException
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream(bytes.length);
    // An empty array skips inflation and yields an empty string.
    if (bytes.length > 0)
    {
      Inflater inflater = new Inflater();
      try
      {
        try
        {
          inflater.setInput(bytes);
          byte[] buffer = new byte[1024];
          while (true)
          {
            if (inflater.finished())
              break;
            int count = inflater.inflate(buffer);
            // Truncated input leaves it needing more input, and a corrupted header may ask for a
            // dictionary; either way nothing more can be inflated.
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
              break;
            output.write(buffer, 0, count);
          }
        }
        finally
        {
          inflater.end();
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
      return new String(output.toByteArray(), "UTF-8");
  }

  public static byte[] compress(String str)
    throws UnsupportedEncodingException
  {
    byte[] bytes = str.getBytes("UTF-8");
    return deflate(bytes, 0, bytes.length, Deflater.BEST_COMPRESSION);
  }

  /**
   * level must be 0 to 9 or -1 for the default, or setLevel throws IllegalArgumentException.
   */
  public static byte[] deflate(byte[] bytes, int offset, int length, int level)
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream(length);
    Deflater deflater = new Deflater();
    try
    {
      deflater.setLevel(level);
      deflater.setInput(bytes, offset, length);
      // finish marks the input complete so deflate flushes everything and finished becomes true;
      // without it the loop would not end.
      deflater.finish();
      byte[] buffer = new byte[1024];
      while (true)
      {
        if (deflater.finished())
          break;
        output.write(buffer, 0, deflater.deflate(buffer));
      }
    }
    finally
    {
      deflater.end();
    }
      return output.toByteArray();
  }
}
