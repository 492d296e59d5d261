/*
 * Tracks whether the app is in the foreground by counting activities between resume and pause, and
 * logs once on entering the foreground and once on leaving it. A resume adds one and a pause
 * subtracts one. A stop only reads the count; zero there means no activity is resumed, so the
 * background step runs and the flag is cleared for the next resume.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 功能：应用状态管理器
 */

public class AppStateManager {

    private int activityCount;
    /**
     * Set by the first resume after a background step, so switching between activities does not
     * log front again.
     */
    private final AtomicBoolean frontNotified = new AtomicBoolean(false);

    /**
     * Static, so one lock is shared by every instance even though each instance keeps its own
     * count.
     */
    private static final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static final Lock writeLock = rwLock.writeLock();

    public AppStateManager(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Example: A resumes (count 1, front logged), A pauses (0), B resumes (1, no log),
                // A stops (still 1, nothing happens). Only when B pauses and stops does the count
                // read 0.
                updateCount(1);
                if (!frontNotified.get()) {
                    frontNotified.set(true);
                    onMoveToFront();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                updateCount(2);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (updateCount(0) == 0) {
                    frontNotified.set(false);
                    onMoveToBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Code 1 increments and 2 decrements; any other code leaves the count unchanged and only reads
     * it. The result is clamped at 0.
     */
    private int updateCount(int what) {
        writeLock.lock();
        if (what == 1) {
            activityCount++;
        } else if (what == 2) {
            activityCount--;
        }
        if (activityCount < 0) {
            activityCount = 0;
        }
        try {
            return activityCount;
        } finally {
            writeLock.unlock();
        }
    }

    private void onMoveToBackground() {
        LogUtil.logDebug("AppStateManager", "move to back");
    }

    private void onMoveToFront() {
        LogUtil.logDebug("AppStateManager", "move to front");

    }
}
