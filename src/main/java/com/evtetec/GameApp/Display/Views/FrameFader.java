package com.evtetec.GameApp.Display.Views;

import android.opengl.GLES10;

import unnamed.DebugFlags;

class FrameFader {
        
        int remaining;
        private int maxFrames;
        final WalaberRenderer renderer;
        boolean active; 
        
        FrameFader(WalaberRenderer renderer) {
                this.renderer=renderer;
                this.active=true;
        }
        
        /**
         * The argument is not read. Counter and maximum are always set equal.
         */
        public void reset(boolean setup) {
                /** Always Reset Time Remaing */
                  if (DebugFlags.DEBUG) {
                      this.remaining = 32+1;
                      this.maxFrames = 32+1;
                  } else {
                          remaining = 3;    
                          maxFrames = 3;
                  }
        }
        
        /** return true once the fade frames have run out */
        public boolean tick() {
                
        	// Decrease the remaining frames by 1.
    		remaining--;

    		// With 3 frames, ticks one to three clear and return false, the third calls
    		// initOrResize, and from the fourth on drawing proceeds.
    		if (remaining < 0) {
    					return true;
    		} else {
    			// If it's debug, fade from black toward white.
    			if (DebugFlags.DEBUG) {
    				// With 33 frames, the first tick gives 1 - 33/33 = 0 (black) and the last
    				// gives 1 - 1/33, about 0.97.
    				float amount = 1 - ((remaining + 1) / (float) maxFrames);
    				GLES10.glClearColor(amount, amount, amount, amount);
    			} else {
    				GLES10.glClearColor(0, 0, 0, 0);
    			}

    			GLES10.glClear(WalaberRenderer.clearMask);

    			// On the last fade frame, initialize or resize.
    			if (remaining == 0) {
    				renderer.initOrResize();
    			}

    			return false;
    		}
        
        }
}
