/*
 * Routes the back key to the engine's keyboard bridge and finishes the current activity when the
 * engine quits.
 */
package unnamed;

import android.view.KeyEvent;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.DeviceIO.BridgeKeyboardHandling;

public class KeyHandler{
        /**
         * Decides from the event's own key code, not aKeyCode. Returning true reports the back key
         * as consumed, and any other key is left to the caller.
         */
        public boolean handleBackKey(final int aKeyCode, final KeyEvent aEvent){
            switch(aEvent.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                    keyboardHandler.BackKeyPressed();
                    return true;
            }
            return false;
        }
        public boolean isBackKey(final int aKeyCode, final KeyEvent aEvent) {
            switch(aEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: return true;
            }
            return false;
        }
    BridgeKeyboardHandling keyboardHandler;
        /**
         * The engine quits the game: the activity is finished on the UI thread.
         */
        public void onQuit() {
            final BaseActivity activity = BaseActivity.getInstance();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.finish();
                }
            });
        }
    /**
     * The bridge handler is created once per KeyHandler and reused for every back press.
     */
    public KeyHandler(){
        keyboardHandler = new BridgeKeyboardHandling();


    }
}
