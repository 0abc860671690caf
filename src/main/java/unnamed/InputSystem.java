/*
 * Wraps the text bridge for the engine. Each constructed instance becomes the static one that
 * getString reads, so the last one built wins. Of the life-cycle methods, only stop does any work.
 */
package unnamed;

import com.evtetec.GameLib.Bridge.Text.BridgeTextL18Ning;

/**
 * The engine's localised text: owns the text bridge, through which the engine also formats
 * prices. It is added without updating, so update is never ticked.
 */
public class InputSystem implements Updatable {
    private static InputSystem instance;
    private final BridgeTextL18Ning textBridge = new BridgeTextL18Ning();

    public InputSystem() {
        instance = this;
    }

    /** The engine's text for the key. */
    public static String getString(String key) {
        // Needs an InputSystem to have been constructed; before that, instance is null and this
        // throws NullPointerException.
        return instance.textBridge.GetLocalizedText(key);
    }

    @Override
    public void start() {
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void stop() {
        // Releases the bridge's native registration, which getString depends on.
        textBridge.Bridge_Dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
