/*
 * Keeps a logged-in flag in the base activity's private preferences and reports every change of it
 * through the social bridge it owns, which also carries the stored installation id when asked. Of
 * the lifecycle methods only stop does anything: it disposes the bridge.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.Social.BridgeSocial_Facebook;

/**
 * The player's account for the engine's social calls: owns the social bridge and answers through
 * it. The account id is the installation id; a session once logged in is kept, so a later login
 * without UI succeeds, while a first login needs the UI. It is added without updating, so update
 * is never ticked.
 */
public class SaveSystem implements Updatable {
    private final BridgeSocial_Facebook socialBridge = new BridgeSocial_Facebook(this);

    private SharedPreferences prefs() {
        // The preferences are fetched again from the current BaseActivity instance on every call;
        // nothing is cached here.
        return BaseActivity.getInstance().getPreferences(Activity.MODE_PRIVATE);
    }

    public void login(boolean allowUI) {
        // Login succeeds when UI is allowed or a session is already stored; a first login with
        // allowUI false stores false and reports failure.
        boolean loggedIn = allowUI || isLoggedIn();
        // commit writes synchronously, so an isLoggedIn call right after sees the new value.
        prefs().edit().putBoolean("loggedIn", loggedIn).commit();
        socialBridge.notifyLoginStatus(loggedIn);
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean("loggedIn", false);
    }

    public void logout() {
        prefs().edit().putBoolean("loggedIn", false).commit();
        socialBridge.notifyLoginStatus(false);
    }

    public void fetchFacebookId() {
        // The id sent is the stored installationId, or an empty string when none was saved;
        // without a session only the error is sent.
        if (isLoggedIn())
            socialBridge.notifyCyledorId(prefs().getString("installationId", ""));
        else
            socialBridge.notifyCyledorError();
    }

    @Override
    public void start() {
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void stop() {
        // Only stop releases the bridge; the other lifecycle calls leave it alone.
        socialBridge.Bridge_Dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
