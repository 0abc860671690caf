package com.evtetec.GameApp.Display.Views.Vidplayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier
{
  // Copies everything from the input to the output and returns the number of bytes copied.
  public static int copy(InputStream in, OutputStream out)
    throws IOException
  {
    int count = 0;
    int total = 0;
    // Copies in 1 KB chunks until read returns -1. Neither stream is closed here.
    byte[] buffer = new byte[1024];
    while (count != -1)
    {
      count = in.read(buffer);
      if (count != -1)
      {
        total += count;
        out.write(buffer, 0, count);
      }
    }
    return total;
  }
}
