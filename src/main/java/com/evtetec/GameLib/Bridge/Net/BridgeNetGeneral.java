/*
 * Exposes network state and URL opening to C++: after jniBridgeInit registers the bridge, native
 * code calls the private jni methods, which delegate to NetworkMonitor.
 */
package com.evtetec.GameLib.Bridge.Net;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import unnamed.NetworkMonitor;

public class BridgeNetGeneral implements I_BridgeDisposal
{
    private final NetworkMonitor ownerNetGeneral;

    public BridgeNetGeneral(NetworkMonitor ownerNetGeneral){
        this.ownerNetGeneral = ownerNetGeneral;
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose() {
        jniBridgeDone();
    }

    private final native void jniBridgeInit();
    private final native void jniBridgeDone();

    //calls from C++ code to Java
    private int jniIsConnectedToNetwork() {
		// Uses the static NetworkMonitor.getNetworkType, so the result does not depend on
		// ownerNetGeneral.
		return NetworkMonitor.getNetworkType();
	}
	
	
	private void jniOpenURL(String url) {
		ownerNetGeneral.openUrl(url);
	}

    /**
     * Network type codes, from no connection (0) to roaming (3).
     */
    public final static int NO_CONNECTION    = 0;
    public final static int MOBILE           = 1;
    public final static int WIFI             = 2;
    public final static int ROAMING          = 3;
}//end of class
