// Stand-in for Play services tasks (com.google.android.gms:play-services-tasks), used by the Firebase instance id stand-in: not served by the registry; only the members this app calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
