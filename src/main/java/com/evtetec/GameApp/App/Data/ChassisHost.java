/*
 * Relays lifecycle events to the native chassis bridge. start collects app id and key, platform
 * id, locale language and country, device key, channel, version and the telephony device id, then
 * passes them all to the native startup call. stop, pause and resume forward to the matching
 * native calls, and each memory callback only requests garbage collection.
 */
package com.evtetec.GameApp.App.Data;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameLib.Bridge.WalaberNativeChassis;

import java.util.Locale;

import unnamed.GameConfig;
import unnamed.GameLifecycle;
import unnamed.TagLogger;
import unnamed.LoggerFactory;
import unnamed.PlatformSdk;
import unnamed.SdkInfo;
import unnamed.Updatable;

/**
 * Passes Android lifecycle events to the native chassis.
 */
public class ChassisHost implements Updatable, GameLifecycle {

	private final ListenerRegistry listeners = new ListenerRegistry();
	private int state = 0;

	/**
	 * The log tag is capped at 22 characters; "ChassisHost" has 11 and is used whole, while a
	 * 25-character name would keep only its first 22.
	 */
	private final TagLogger log = LoggerFactory
			.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass()
					.getSimpleName().substring(0, 22) : this.getClass().getSimpleName());
	private final WalaberNativeChassis nativeChassis = new WalaberNativeChassis(this);

	public ChassisHost(GameServices services) {
		// GameServices builds this object inside its own constructor, after its field initializers
		// have run, so the scheduler is already available to register with.
		services.getScheduler().addListener(this);

	}

	/**
	 * Boot Chassis Information
	 */
	@Override
	public void start() {

		log.info("---- Starting up the Chassis ----");
		PlatformSdk inst = PlatformSdk.getInstance();
		/**
		 * Load Platform Package Info
		 */

		SdkInfo platformInfo = inst.getInfo();
		GameConfig gameConfig = inst.getConfig();

		String appID = platformInfo.getAppId();
		String appKey = platformInfo.getAppKey();
		int platformID = gameConfig.getPlatformId();
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();

		String appSig = inst.getDeviceKey();
		String channelID = platformInfo.getChannel();
		String revisionCode = platformInfo.getVersion();
		// Needs BaseActivity's static instance and, on Android, the phone-state permission; a null
		// result is replaced by a fixed id below.
		String mac_id = ((TelephonyManager) BaseActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();

		/** Fall back to a fixed id when the device reports none */
		if (mac_id == null)
			mac_id = "aefxcd54321abcd";

		/** Transmit: transmit all previous calculated values to native chassis */
		nativeChassis.WalaberChassisStartup(appID, appKey, platformID, language, country, appSig, channelID,
				revisionCode, mac_id);
		// Code 4 is scheduled only after the native startup call has returned.
		BaseActivity.getServices().getScheduler().schedule(4);
	}

	@Override
	public void update(float dt) {
	}

	public void setState(int state) {
		this.state = state;
	}

	// ================================================================================
	// Lifecycle Functions
	// ================================================================================

	@Override
	public void stop() {
		log.info("---- Shutting down the Chassis ----");
		// Code 6 is scheduled before native shutdown, and Bridge_Dispose comes after it.
		BaseActivity.getServices().getScheduler().schedule(6);
		nativeChassis.WalaberChassisShutdown();
		nativeChassis.Bridge_Dispose();

	}

	@Override
	public void pause() {
		log.info("---- Pausing the Chassis ----");
		nativeChassis.WalaberChassisAppPause();
	}

	@Override
	public void resume() {
		log.info("---- Resuming the Chassis ----");
		nativeChassis.WalaberChassisAppResume();
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onExit() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onRestore() {
	}

	@Override
	public void onLowMemory() {
		System.gc();
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onTrimMemory() {
		System.gc();
	}

	@Override
	public void onConfigChanged() {

	}

	@Override
	public void onMemoryPressure() {
		System.gc();
	}

}
