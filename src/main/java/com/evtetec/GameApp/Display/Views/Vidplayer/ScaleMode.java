/*
 * Names the two sizing modes the video view chooses between when measured.
 */
package com.evtetec.GameApp.Display.Views.Vidplayer;

enum ScaleMode
{
  ASPECT_FILL,
  /**
   * The mode the video view uses: aspect fit, then widened 40 pixels.
   */
  SCALE_TO_FILL
}
