/*
 * Connects a GameViewManager to native code: the constructor registers with C++ through
 * jniBridgeInit, and C++ then calls jniPlayMovie to start a video on the owner.
 */
package com.evtetec.GameLib.Bridge.Display;

import com.evtetec.GameApp.Display.Views.GameViewManager;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeWalaberCustomLayout implements I_BridgeDisposal
{
    GameViewManager ownerCustomlayout;
    public BridgeWalaberCustomLayout(GameViewManager ownerCustomlayout){
        // The owner is stored before jniBridgeInit, so it is already set if C++ calls
        // jniPlayMovie.
        this.ownerCustomlayout = ownerCustomlayout;
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose() {
        jniBridgeDone();
    }

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    //calls from Java code to C++
    public native void notifyMovieFinished();

    //calls from C++ code to Java
    public void jniPlayMovie(String movieName, String showTreatment) {ownerCustomlayout.playVideo(movieName, showTreatment);}


}//end of class
