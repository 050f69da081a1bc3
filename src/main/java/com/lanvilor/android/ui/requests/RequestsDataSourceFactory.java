/*
 * Supplies ActivatedRequestRelay objects to dagger. One shared factory serves all callers, but
 * every get() builds a new relay.
 */
package com.lanvilor.android.ui.requests;

public final class RequestsDataSourceFactory implements dagger.internal.Factory<ActivatedRequestRelay> {
    public static RequestsDataSourceFactory create() {
        return InstanceHolder.instance;
    }

    public static ActivatedRequestRelay newInstance() {
        return new ActivatedRequestRelay();
    }

    @Override
    public ActivatedRequestRelay get() {
        return newInstance();
    }

    // Holds the shared factory instance, created on first use.
    private static final class InstanceHolder {
        /**
         * JVM class initialization makes this single assignment thread-safe without locking.
         */
        private static final RequestsDataSourceFactory instance = new RequestsDataSourceFactory();
    }
}
