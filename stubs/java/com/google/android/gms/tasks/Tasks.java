// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.tasks;

/** Stand-in for Play services' Tasks: makes completed tasks. */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
