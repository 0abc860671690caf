/*
 * Process-wide request throttle that runs at most maxConcurrent HttpWorker tasks at once and keeps
 * the rest waiting in FIFO order. Each worker reports back through a ResponseHandler bound to the
 * enqueuing thread's looper. That handler removes the finished worker with takeTaskById and calls
 * dispatchNext to start one waiting task. Every change to the two lists happens while holding this
 * queue's lock.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestQueue {
	private static RequestQueue instance = null;

	private List pendingTasks = new ArrayList();

	private List runningTasks = new ArrayList();

	protected int maxConcurrent = 5;

	protected RequestQueue() {
	}

	public static RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	/**
	 * Linear search by request id; the matching worker is removed from the running list, which
	 * frees its slot. Returns null when no running worker has that id.
	 */
	protected HttpWorker takeTaskById(int taskRequestId) {
		synchronized (this) {
			HttpWorker taskToRemove = null;
			for (int i = 0; i < runningTasks.size(); i++) {
				taskToRemove = (HttpWorker) runningTasks.get(i);
				if (taskToRemove == null) {
					continue;
				}

				BaseRequest request = taskToRemove.getRequest();
				if (request.getId() == taskRequestId) {
					runningTasks.remove(i);

					return taskToRemove;
				}
			}
			return null;
		}
	}

	/**
	 * Factory method to create a new task
	 * 
	 */
	protected HttpWorker createTask(BaseRequest request,
			ResponseListener listener) {
		return new HttpWorker(request, createHandler(), listener);
	}

	/**
	 * Uses the calling thread's looper so callbacks run on the thread that enqueued the request;
	 * threads without one fall back to the main looper.
	 */
	protected Handler createHandler() {
		Looper currentLooper = Looper.myLooper();
		if (currentLooper == null) {
			currentLooper = Looper.getMainLooper();
		}

		return new ResponseHandler(this, currentLooper);
	}

	/**
	 * Starts at most one waiting task per call. For example, with 4 running and 2 pending, one
	 * call leaves 5 running and 1 pending. Index 0 is dropped even when its entry is null.
	 */
	protected void dispatchNext() {
		synchronized (this) {

			// Start the next task if we have capacity
			int pendingTaskCount = this.pendingTasks.size();
			int runningTaskCount = this.runningTasks.size();

			if (pendingTaskCount > 0 && runningTaskCount < this.maxConcurrent) {

				HttpWorker nextTaskToRun = (HttpWorker) this.pendingTasks.get(0);
				if (nextTaskToRun != null) {
					this.runningTasks.add(nextTaskToRun);
					nextTaskToRun.start();
				}

				this.pendingTasks.remove(0);
			}
		}
	}

	/**
	 * Below the limit the worker starts immediately; otherwise it waits in the pending list until
	 * a finished worker frees a slot.
	 */
	public synchronized void enqueue(BaseRequest request, ResponseListener listener) {
		if (this.runningTasks.size() < this.maxConcurrent) {
			startTask(request, listener);
		} else {
			queueTask(request, listener);
		}
	}

	protected void startTask(BaseRequest request, ResponseListener listener) {
		synchronized (this) {
			HttpWorker newTask = createTask(request, listener);
			this.runningTasks.add(newTask);
			newTask.start();
		}
	}

	protected void queueTask(BaseRequest request, ResponseListener listener) {
		synchronized (this) {
			HttpWorker newTask = createTask(request, listener);
			this.pendingTasks.add(newTask);
		}
	}

}
