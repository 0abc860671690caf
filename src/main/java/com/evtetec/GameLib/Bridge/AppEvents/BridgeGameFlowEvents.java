/*
 * Passes numeric game-flow event codes to a Java listener and manages the lifetime of a native
 * bridge. The constructor stores the listener and then starts the native side. Codes arriving in
 * jniGameFlowEvent go to the listener, and the quit code also triggers the app's quit handling.
 * Bridge_Dispose shuts the native side down.
 */
package com.evtetec.GameLib.Bridge.AppEvents;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

import unnamed.GameFlowListener;
import unnamed.TagLogger;
import unnamed.LoggerFactory;

public class BridgeGameFlowEvents implements I_BridgeDisposal {

	/**
	 * The log tag is the simple class name cut to its first 22 characters; BridgeGameFlowEvents
	 * has 20, so it stays whole.
	 */
	private final TagLogger	log = LoggerFactory.getLogger(this.getClass().getSimpleName().length()>22 ? this.getClass().getSimpleName().substring(0, 22) : this.getClass().getSimpleName());

	// Defines the type of gameflow events which can occur
	private static final int	GAMEFLOW_PAUSED			= 1;		// App is being paused
	private static final int	GAMEFLOW_RESUMED		= 2;		// App is being resumed
	private static final int	GAMEFLOW_QUITAPP		= 3;		// App is quitting
	
	
	private static final int	GAMEFLOW_SN_GAME_BEGIN  		= 20;
	private static final int	GAMEFLOW_SN_GAME_ENDED  		= 21;
	private static final int	GAMEFLOW_SN_GFXRESTORE_BEGIN  	= 22;
	private static final int	GAMEFLOW_SN_GFXRESTORE_ENDED 	= 23;
	
	final GameFlowListener 	gameFlowRef;

	public BridgeGameFlowEvents( final GameFlowListener gameFlowRef ) {
		this.gameFlowRef = gameFlowRef;
		// The listener is assigned before native init, so it is already set once native code can
		// reach jniGameFlowEvent.
		jniBridgeInit();
	}
	
	private final void jniGameFlowEvent( int event ) {
		
		gameFlowRef.onGameFlowEvent( event );
		
		// Only code 3 goes further: the listener sees it first, then the activity's key handler
		// runs onQuit; every other code stops at the listener.
		if( event == GAMEFLOW_QUITAPP ) {
			BaseActivity.getInstance().getKeyHandler().onQuit();
		}
	}
	
	// JNI initialisation.
	private final native void jniBridgeInit();
	
	// JNI clean up
	private final native void jniBridgeDone();
	
	@Override
	public void Bridge_Dispose()
	{
		// Releases the native state set up by jniBridgeInit in the constructor.
		jniBridgeDone();
	}
}
