package com.evtetec.GameApp.Display.Views;

/**
 * A simple interface for tasks that run on the GL thread.
 */

public interface GLTask {

	/**
	 * Queued in WalaberGLView and run by runPendingTasks on the GL thread.
	 */
	public void execute();

}
