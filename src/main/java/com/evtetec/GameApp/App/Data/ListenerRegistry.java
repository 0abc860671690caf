/*
 * Holds only a false-initialized flag and an empty listener list, and has no methods.
 */
package com.evtetec.GameApp.App.Data;

import java.util.ArrayList;

public class ListenerRegistry {
	
    private boolean enabled = false;
    private final ArrayList<Object> listeners = new ArrayList<Object>();

}
