// Stand-in for Play services tasks (com.google.android.gms:play-services-tasks), used by the Firebase instance id stand-in: not served by the registry; only the members this app calls.
package com.google.android.gms.tasks;

/** Makes finished tasks. */
public final class Tasks {

    private Tasks() {
    }

    /** A task that has already succeeded with result; success listeners run when added. */
    public static <TResult> Task<TResult> forResult(final TResult result) {
        return new Task<TResult>() {
            @Override
            public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
                listener.onSuccess(result);
                return this;
            }

            @Override
            public Task<TResult> addOnFailureListener(OnFailureListener listener) {
                return this;
            }
        };
    }
}
