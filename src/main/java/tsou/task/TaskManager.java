package tsou.task;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Process-wide queue of Tasks, served by a few daemon worker threads; a task of higher priority
 * is taken before any waiting task of lower priority.
 */
public class TaskManager {
	private static final int THREAD_COUNT = 3;
	private static TaskManager sInstance;

	/**
	 * 11 is only the initial capacity; the queue is unbounded.
	 */
	private final PriorityBlockingQueue<Task> mQueue = new PriorityBlockingQueue<Task>(11,
			new Comparator<Task>() {
				public int compare(Task lhs, Task rhs) {
					// Descending order. The subtraction is safe for small values like the
					// TASK_PRIORITY constants.
					return rhs.mPriority - lhs.mPriority;
				}
			});

	private TaskManager() {
		// The workers start on the first getInstance call.
		for (int i = 0; i < THREAD_COUNT; i++) {
			Thread thread = new Thread("TaskManager-" + i) {
				@Override
				public void run() {
					try {
						while (true)
							mQueue.take().doTask();
					} catch (InterruptedException e) {
					}
				}
			};
			// Daemon threads do not keep the process's VM alive.
			thread.setDaemon(true);
			thread.start();
		}
	}

	public static synchronized TaskManager getInstance() {
		if (sInstance == null)
			sInstance = new TaskManager();
		return sInstance;
	}

	public void submit(Task task) {
		mQueue.add(task);
	}
}
