/*
 * Sets up the game's Android activity: onCreate stores the activity in a static field, builds
 * GameServices, lets subclass hooks configure them, then creates the views and starts ad, payment
 * and update-check setup. Other classes reach the activity and its services through the static
 * getters, so both must be set before anything that calls those getters is built. Lifecycle
 * callbacks are relayed to the services' registry as numeric codes: 1 once services are
 * configured, 2 on destroy, 3 on pause and 4 on resume.
 */
package com.evtetec.GameApp.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyledor.watertwo_cyledor.client.AdConfigLoader;
import com.cyledor.watertwo_cyledor.client.PayManager;
import com.evtetec.GameApp.App.Data.GameServices;
import com.evtetec.GameApp.Display.Views.GameViewManager;

import java.util.UUID;

import unnamed.Bootstrap;
import unnamed.DataDirLister;
import unnamed.DebugFlags;
import unnamed.GameConfig;
import unnamed.JsonSettings;
import unnamed.KeyHandler;
import unnamed.PlatformSdk;
import unnamed.UpdateChecker;
import unnamed.UpdateHandler;
import unnamed.UpdateManager;

public class BaseActivity extends Activity {

	/** Static base refs */
	private static BaseActivity instance;

	/** Services */
	private GameServices services;
	private GameViewManager viewManager;
	private KeyHandler keyHandler;
	PayManager payManager;

	UpdateHandler updateHandler;
	private String installationId;

	/**
	 * Static Get base activity instance
	 */
	public static final BaseActivity getInstance() {
		return instance;
	}

	// ================================================================================
	// Service Accessors
	// ================================================================================

	/**
	 * Static Get GameServices
	 */
	public static final GameServices getServices() {
		// Throws NullPointerException if called before a BaseActivity's onCreate has set the
		// static instance.
		return instance.services;
	}

	private void loadInstallationId(Bundle savedInstanceState) {

		SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
		installationId = prefs.getString("installationId", "");
		// An empty result means no id was stored yet; the new random UUID is committed
		// synchronously, so later launches read it back instead of generating another.
		if (installationId.length() == 0) {
			installationId = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("installationId", installationId);
			editor.commit();
		}
	}

	public JsonSettings createSceneHook() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because GameViewManager, and the BufferStretcher inside the GL view built by
		// setupViews below, call getInstance() and getServices() from their constructors.
		instance = this;

		AdConfigLoader.getInstance();

		Bootstrap.start();

		services = new GameServices(this);
		// An override must return a non-null PlatformSdk, since initialize is called on the result
		// directly.
		PlatformSdk base = createStateHook();
		base.initialize();
		keyHandler = new KeyHandler();
		services.initSubsystems();
		// Empty here; a subclass can add its own wiring, which runs after the subsystems are
		// initialized and before the registry receives code 1.
		configureServices(services, services.getMainController());
		services.getRegistry().dispatch(1);
		loadInstallationId(savedInstanceState);
		viewManager = new GameViewManager();
		viewManager.setupViews(this);

		/** List the data directory in debug builds */
		if (DebugFlags.LIST_DATA_DIR)
			DataDirLister.dumpDataDir();

		if (AdConfigLoader.getInstance() != null)
			AdConfigLoader.getInstance().showAdOnce();

		payManager = PayManager.getInstance();

		if (payManager != null) {
			payManager.initAll();
		}

		updateHandler = new UpdateHandler(this);

		String serverQuery = UpdateChecker.buildUpdateUrl(this, "YOUR_APP_ID", "YOUR_CHANNEL_ID", false);
		UpdateChecker updateChecker = new UpdateChecker(serverQuery, this, updateHandler);

		updateChecker.execute();

	}

	public KeyHandler getKeyHandler() {
		return keyHandler;
	}

	public GameViewManager getViewManager() {
		return viewManager;
	}

	public PlatformSdk createStateHook() {
		return null;
	}

	public GameConfig createHostHook() {
		return null;
	}

	public void configureServices(GameServices services, UpdateManager mainController) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {

		if (AdConfigLoader.getInstance() != null)
			AdConfigLoader.getInstance().reset();

		super.onDestroy();
		// Registry listeners receive code 2 after the framework's own onDestroy has run, and after
		// the ad loader has been reset.
		services.getRegistry().dispatch(2);
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When isBackKey reports true, the key press is consumed and the framework's default back
		// handling is not run.
		if (keyHandler.isBackKey(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// handleBackKey decides what happens on release; any key it does not claim falls through
		// to the framework.
		if (keyHandler.handleBackKey(keyCode, event)) {
			return true;

		}
		return super.onKeyUp(keyCode, event);

	}

	@Override
	protected void onPause() {
		super.onPause();
		services.getRegistry().dispatch(3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		services.getRegistry().dispatch(4);
	}

	/**
	 * Notify AdConfigLoader To Update
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Only gaining focus switches the ad loader to reload mode; losing focus does nothing.
		if (hasFocus) {
			AdConfigLoader adInstance = AdConfigLoader.getInstance();
			if (adInstance != null)
				adInstance.setAdReloadMode();
		}
	}
}
