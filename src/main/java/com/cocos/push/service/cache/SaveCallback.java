/*
 * Receives the boolean outcome of a save, as IconSaveTask delivers it.
 */
package com.cocos.push.service.cache;

public interface SaveCallback {
    void onResult(boolean result);
}
