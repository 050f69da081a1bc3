// Stand-in for Play services tasks (com.google.android.gms:play-services-tasks), used by the Firebase instance id stand-in: not served by the registry; only the members this app calls.
package com.google.android.gms.tasks;

/** The result (or failure) of some work; listeners added after it finished are called at once. */
public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
