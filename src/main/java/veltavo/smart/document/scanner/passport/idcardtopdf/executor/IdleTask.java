/*
 * Idle handler that runs its runnable once when the queue goes idle, then unregisters itself.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.executor;

import android.os.MessageQueue;

final class IdleTask implements MessageQueue.IdleHandler {
    Runnable runnable;

    @Override
    public boolean queueIdle() {
		runnable.run();
        return false;
    }
}
