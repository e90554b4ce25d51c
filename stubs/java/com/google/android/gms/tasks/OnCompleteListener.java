// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.tasks;

/** Stand-in for Play services' OnCompleteListener: called once a Task completes. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
