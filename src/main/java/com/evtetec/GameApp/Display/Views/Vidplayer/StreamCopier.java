package com.evtetec.GameApp.Display.Views.Vidplayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier
{
  // Copies everything from the input to the output and returns the number of bytes copied.
  public static int copy(InputStream paramInputStream, OutputStream paramOutputStream)
    throws IOException
  {
    int i = 0;
    int j = 0;
    // Copies in 1 KB chunks until read returns -1. Neither stream is closed here.
    byte[] arrayOfByte = new byte[1024];
    while (i != -1)
    {
      i = paramInputStream.read(arrayOfByte);
      if (i != -1)
      {
        j += i;
        paramOutputStream.write(arrayOfByte, 0, i);
      }
    }
    return j;
  }
}
