// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.tasks;

/** Stand-in for Play services' OnSuccessListener: called with the result of a Task that succeeded. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
