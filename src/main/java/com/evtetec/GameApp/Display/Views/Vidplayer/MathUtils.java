package com.evtetec.GameApp.Display.Views.Vidplayer;

public class MathUtils
{
  // Least common multiple of two positive values.
  public static int lcm(int a, int b)
  {
    if (a <= b)
    {
      int i = a;
      a = b;
      b = i;
    }
    // Tries multiples of the larger value, e.g. lcm(4, 6) checks 6 and then 12. A smaller value of
    // zero or less throws Error.
    for (int j = 1; j <= b; j++)
    {
      if (a * j % b == 0) {
        return j * a;
      }
    }
    throw new Error("Error");
  }
}
