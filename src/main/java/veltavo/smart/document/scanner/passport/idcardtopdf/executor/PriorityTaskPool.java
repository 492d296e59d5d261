/*
 * Wraps a ThreadPoolExecutor whose tasks, when rejected for lack of threads and queue room, go
 * into a pending queue instead of failing. One shared scheduled thread, created by the first pool
 * built, wakes every 1.5 seconds and resubmits one pending task from each registered pool. remove
 * takes a task out of both the pending queue and the executor's queue. Both constructors are
 * private, so pools are only created inside this class.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.executor;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityTaskPool {
	/**
	 * Keyed by each pool's toString(); CleanupTask iterates it while holding the same monitor that
	 * registration uses.
	 */
	private static HashMap<String, PriorityTaskPool> pools = new HashMap<String, PriorityTaskPool>();
	private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
	private ThreadPoolExecutor executor = null;
	private Queue<Runnable> pending = null;
	private RejectedExecutionHandler rejectHandler = null;

	private static ScheduledExecutorService cleaner = null;
	private static byte[] poolLock = new byte[0];
	private static CleanupTask cleanerTask = null;
	private static byte[] cleanerLock = new byte[0];
	private Object pendingLock = new Object();

	private PriorityTaskPool(int initThreads, int maxThreads, long timeout, TimeUnit unit, boolean needPriority,
			TaskCallback callback) {
		pending = new ConcurrentLinkedQueue<Runnable>();
		synchronized (cleanerLock) {
			if (cleanerTask == null) {
				cleanerTask = new CleanupTask();
				cleaner = Executors.newSingleThreadScheduledExecutor();
				// First run is immediate, then every 1500 ms; cleanerLock ensures the task and its
				// thread are created once across all pools.
				cleaner.scheduleAtFixedRate(cleanerTask, 0l, 1500, TimeUnit.MILLISECONDS);
			}
		}

		// Must run before the executor is built, because rejectHandler is passed into its
		// constructor.
		initRejectHandler();

		// LinkedBlockingQueue(16) is bounded, so with maxThreads busy and 16 tasks queued the next
		// task is rejected into pending; PriorityBlockingQueue(16) only sets an initial capacity
		// and grows, and its elements must be Comparable.
		BlockingQueue<Runnable> sinker = needPriority ? new PriorityBlockingQueue<Runnable>(16)
				: new LinkedBlockingQueue<Runnable>(16);

		if (callback == null) {
			executor = new ThreadPoolExecutor(initThreads, maxThreads, timeout, unit, sinker, rejectHandler);
		} else {
			// The callback hooks run on the worker thread immediately before and after each task,
			// with afterExecute receiving any exception thrown.
			executor = new ThreadPoolExecutor(initThreads, maxThreads, timeout, unit, sinker, rejectHandler) {
				@Override
				protected void beforeExecute(Thread t, Runnable r) {
					callback.beforeExecute(t, r);
				}

				@Override
				protected void afterExecute(Runnable r, Throwable t) {
					callback.afterExecute(r, t);
				}
			};
		}
		// Registered so the cleaner drains this pool's pending tasks.
		synchronized (pools) {
			pools.put(toString(), this);
		}
	}


	private PriorityTaskPool() {
		// Four fixed threads, a FIFO queue, zero keep-alive and no callback.
		this(4, 4, 0l, KEEP_ALIVE_UNIT, false, null);
	}

	private static class CleanupTask implements Runnable {
		@Override
		public void run() {
			synchronized (pools) {
				// Lowers the cleaner thread's priority at the start of every run.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				for (PriorityTaskPool pool : pools.values()) {
					pool.drainPending();
				}
			}
		}
	}

	private void drainPending() {
		synchronized (pendingLock) {
			if (hasPending()) {
				// At most one task is moved per pool per tick; if execute rejects it again, the
				// handler re-offers it to pending, which works because this thread already holds
				// the reentrant pendingLock.
				Runnable action = pending.poll();
				if (action != null)
					execute(action);
			}
		}
	}

	private void initRejectHandler() {
		rejectHandler = new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				// Runs on the thread that called execute; pending is unbounded, so rejected tasks
				// are kept rather than dropped.
				synchronized (pendingLock) {
					pending.offer(r);
				}
			}
		};
	}

	public boolean hasPending() {
		return !pending.isEmpty();
	}

	public void execute(Runnable runnable) {
		// A null runnable is ignored instead of reaching ThreadPoolExecutor.execute, which would
		// throw NullPointerException.
		if (runnable != null)
			executor.execute(runnable);
	}

	public void remove(Runnable runnable) {
		if (runnable != null) {
			synchronized (pendingLock) {
				if (pending.contains(runnable)) {
					pending.remove(runnable);
				}
			}
			// ThreadPoolExecutor.remove only drops tasks still waiting in its queue; a task
			// already running is not interrupted.
			executor.remove(runnable);
		}
	}

	public interface TaskCallback {
		void beforeExecute(Thread t, Runnable r);

		void afterExecute(Runnable r, Throwable t);
	}
}
