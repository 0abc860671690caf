/*
 * Constructing an ItemLookup opens the gift-code dialog right away on the current BaseActivity; no
 * other call is needed. OK trims the entered code and sends it to SdkLogger.redeem with this
 * object as the callback. A success passes the gift amount to the engine bridge given to the
 * constructor, and a message is shown as a toast through MigsManager. Cancel has no listener, so
 * it only closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

/**
 * "Get item by code": asks the player for a gift code and redeems it with the gift-code server.
 * A redeemed gift is handed to the engine; a refusal is shown to the player.
 */
public class ItemLookup implements RedeemCallback {
    /**
     * The engine bridge that receives a redeemed gift; it is given by the caller and not disposed
     * here.
     */
    private final BridgeDisMoMigs bridge;

    public ItemLookup(BridgeDisMoMigs bridge) {
        this.bridge = bridge;
        Activity activity = BaseActivity.getInstance();
        final EditText codeInput = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Gift code")
                .setView(codeInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when OK is pressed, not when the dialog is built; "
                        // ABC12 " is sent as "ABC12", and an empty field is sent as "".
                        SdkLogger.redeem(codeInput.getText().toString().trim(), ItemLookup.this);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onRedeemSuccess(int amount) {
        // The amount goes to the engine unchanged; this class does not check it.
        bridge.NotifyNewMigsInfo_GiftConsumed(amount);
    }

    @Override
    public void onRedeemMessage(int status, String info) {
        // Only the text is shown and status is ignored. It needs MigsManager to exist, since
        // getInstance returns the static it set.
        MigsManager.getInstance().showToast(info);
    }
}
