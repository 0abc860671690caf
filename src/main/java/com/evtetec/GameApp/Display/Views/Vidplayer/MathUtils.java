package com.evtetec.GameApp.Display.Views.Vidplayer;

public class MathUtils
{
  // Least common multiple of two positive values.
  public static int lcm(int paramInt1, int paramInt2)
  {
    if (paramInt1 <= paramInt2)
    {
      int i = paramInt1;
      paramInt1 = paramInt2;
      paramInt2 = i;
    }
    // Tries multiples of the larger value, e.g. lcm(4, 6) checks 6 and then 12. A smaller value of
    // zero or less throws Error.
    for (int j = 1; j <= paramInt2; j++)
    {
      if (paramInt1 * j % paramInt2 == 0) {
        return j * paramInt1;
      }
    }
    throw new Error("Error");
  }
}
