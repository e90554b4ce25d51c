// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' Task. The stand-ins' work is done when the task is made (see Tasks), so a task
 * is always complete; like the real one, each listener added is posted to the main thread and runs there.
 * An activity-scoped success listener is skipped once its activity is destroyed.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws the failure wrapped in a RuntimeException, as the real one does. */
    public TResult getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        post(() -> {
            // The real activity-scoped listener is removed at the activity's onStop; here it still
            // runs after that, until the activity is destroyed.
            if (isSuccessful() && !activity.isDestroyed()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
