/*
 * The constructor only stores its context in a static field, so each new Config replaces the
 * context the whole class shares.
 */
package unnamed;

import android.content.Context;

/** App-wide settings, given the game activity at start-up. */
public class Config {

  /** When set, a downloaded update is installed without comparing its checksum (DownloadThread). */
  public static boolean checksumDisabled = false;

  static Context context;

  public Config(Context c) {
    context = c;
  }
}
