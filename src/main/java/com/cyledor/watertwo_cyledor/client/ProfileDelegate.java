/*
 * Callbacks that let the game resolve profile conflicts and merge in factory defaults.
 */
package com.cyledor.watertwo_cyledor.client;

public interface ProfileDelegate {
    String selectProfile(String localProfileString,
                         String serverProfileString);

    String mergeWithFactory(String profile, String factoryProfile);
}
