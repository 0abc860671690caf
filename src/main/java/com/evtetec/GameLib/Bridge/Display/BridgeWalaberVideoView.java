/*
 * Links a WalaberVideoView to native code so Java can ask C++ for the playback volume;
 * construction calls jniBridgeInit and Bridge_Dispose calls jniBridgeDone.
 */
package com.evtetec.GameLib.Bridge.Display;

import com.evtetec.GameApp.Display.Views.Vidplayer.WalaberVideoView;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeWalaberVideoView  implements I_BridgeDisposal
{
    WalaberVideoView ownerWalaberVideoView;

    public BridgeWalaberVideoView(WalaberVideoView ownerWalaberVideoView){
        this.ownerWalaberVideoView = ownerWalaberVideoView;
        jniBridgeInit();
    }


    /**
     * Pairs with the jniBridgeInit call in the constructor.
     */
    @Override
    public void Bridge_Dispose() {
        jniBridgeDone();
    }

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    //calls from Java code to C++
    public native float requestVideoVolume();
	
	
}//end of class
