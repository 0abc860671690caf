package com.evtetec.GameApp.App.Data;

import android.app.Activity;

import unnamed.EventBus;
import unnamed.Registry;
import unnamed.Scheduler;
import unnamed.SubsystemInitializer;
import unnamed.SystemRegistry;
import unnamed.UpdateManager;

/**
 * Owns the registry, scheduler and event bus for one activity, and is built in
 * BaseActivity.onCreate.
 */
public final class GameServices {

	private final Activity activity;
	private final Registry registry = new Registry();
	private final Scheduler scheduler = new Scheduler();
	private final EventBus eventBus = new EventBus();

	private final UpdateManager mainController;
	private final ChassisHost chassisHost;

	/**
	 * Create GameServices via an ACTIVITY
	 * 
	 * @param activity
	 *            the owning activity
	 */
	public GameServices(Activity activity) {
		this.activity = activity;
		// Field initializers have already created registry, scheduler and eventBus, which
		// ChassisHost needs because its constructor subscribes through this object.
		this.mainController = new UpdateManager(this);
		this.chassisHost = new ChassisHost(this);
	}

	/**
	 * Get main controller instance
	 */
	final public UpdateManager getMainController() {
		return mainController;
	}

	/**
	 * Get System Registry instance
	 */
	final public Registry getRegistry() {
		return registry;
	}

	/**
	 * Get Scheduler instance
	 */
	final public Scheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Get EventBus instance
	 */
	final public EventBus getEventBus() {
		return eventBus;
	}

	/**
	 * Subsystem Creation and Registration
	 */
	public void initSubsystems() {
		SubsystemInitializer.init(registry);
		SubsystemInitializer.init(scheduler);
		SystemRegistry.registerSystems(mainController);
	}

	/**
	 * Attach the chassis host to the given controller
	 */
	public void attachChassis(UpdateManager controller) {
		// Adds the chassis host to the controller passed in, not necessarily mainController.
		controller.add(chassisHost, false);
	}
}
