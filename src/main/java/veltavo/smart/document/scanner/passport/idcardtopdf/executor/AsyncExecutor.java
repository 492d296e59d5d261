/*
 * Posts runnables either to one background HandlerThread or to the main thread's Handler, building
 * both lazily on first use through ensureInit. init derives a clamped pool size from the processor
 * count, creates the single executor, starts the background thread and records the calling
 * thread's message queue when that thread has a looper. cancel withdraws a runnable from the
 * executor and from both handlers.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

public class AsyncExecutor {
	private static ManagedExecutor singleExecutor;
	private static int poolSize = 1;

	private static HandlerThread asyncThread;
	private static Handler asyncHandler;
	private static Handler mainHandler;
	private static MessageQueue messageQueue;

	/**
	 * 初始化
	 */
	public static synchronized void init() {
		// Processor count minus one, clamped to 1..6; for example 8 cores give 7, capped to 6, and
		// 1 core gives 0, raised to 1.
		poolSize = Runtime.getRuntime().availableProcessors() - 1;

		if (poolSize < 1)
			poolSize = 1;

		if (poolSize > 6)
			poolSize = 6;

		singleExecutor = new SingleThreadExecutor();

		asyncThread = new HandlerThread("gostore-single-async-thread");
		// getLooper returns null for a thread that has not been started, so start must come before
		// the Handler is built.
		asyncThread.start();
		asyncHandler = new Handler(asyncThread.getLooper());

		mainHandler = new Handler(Looper.getMainLooper());
		// Looper.myQueue() reads the calling thread's looper, which a worker thread may not have.
		if (Looper.myLooper() != null) {
			messageQueue = Looper.myQueue();
		}
	}

	public static synchronized void ensureInit() {
		// Re-runs init when any of these four is missing; messageQueue is left out of the check
		// because it may legitimately stay null.
		if (singleExecutor == null || asyncThread == null || asyncHandler == null || mainHandler == null) {
			init();
		}
	}

	/**
	 * 取消要执行的操作
	 */
	public static void cancel(Runnable runnable) {
		// Unlike the post methods this does not call ensureInit, so it requires that init or a
		// post has already run.
		singleExecutor.cancel(runnable);
		asyncHandler.removeCallbacks(runnable);
		mainHandler.removeCallbacks(runnable);
	}

	/**
	 * 提交要执行的操作
	 */
	public static void postAsync(Runnable runnable) {
		ensureInit();
		// Runnables posted here run one at a time, in post order, on the single background thread.
		asyncHandler.post(runnable);
	}

	/**
	 * 提交要执行的操作
	 */
	public static void postMain(Runnable runnable) {
		ensureInit();
		mainHandler.post(runnable);
	}

	/**
	 * 提交要执行的操作，延迟多长时间执行 ms
	 */
	public static void postMainDelayed(Runnable runnable, long delay) {
		ensureInit();
		mainHandler.postDelayed(runnable, delay);
	}

	/**
	 * Adds nothing of its own; cancel comes from ManagedExecutor.
	 */
	private static class SingleThreadExecutor extends ManagedExecutor {
	}
}
