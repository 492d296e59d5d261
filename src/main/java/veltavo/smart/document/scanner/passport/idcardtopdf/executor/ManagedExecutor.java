/*
 * Base for executors that delegate cancel to a PriorityTaskPool; cancel does nothing while that
 * pool is null.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.executor;

public abstract class ManagedExecutor {
	protected PriorityTaskPool executor;
	private byte[] lock = new byte[0];

	public void cancel(Runnable runnable) {
		if (executor != null)
			executor.remove(runnable);
	}
}
