package tsou.task;

/**
 * A unit of background work for TaskManager; doTask runs on one of its worker threads, tasks of
 * higher priority first.
 */
public abstract class Task {
	public static final int TASK_PRIORITY_HEIGHT = 2;
	public static final int TASK_PRIORITY_NORMAL = 1;

	/**
	 * Higher values are taken first; equal priorities have no fixed order.
	 */
	final int mPriority;

	public Task(int priority) {
		mPriority = priority;
	}

	protected abstract void doTask();
}
