package com.lanvilor.android.app.di.modules;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry points that hand out {@link GlideRequests} for a context, fragment or activity.
 */
public final class GlideApp {
    /**
     * The default call to {@code Glide.with}.
     *
     * @param context this is preferable to an {@code Activity} or {@code Fragment} if non-UI
     *                resources are being loaded.
     * @return a {@code RequestManager} for the given context.
     * @see Glide#with
     */
    public static GlideRequests with(Context context) {
        // The cast throws ClassCastException unless Glide.with returns a GlideRequests, and every
        // caller depends on that.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * The default call to {@code Glide.with}.
     *
     * @param fragment this should be used in the standard UI case where the developer wants to use a
     *                 {@code RequestManager} scoped to the {@code Activity}'s lifecycle that the
     *                 {@code fragment} is running in.
     * @return a {@code RequestManager} for the given {@code androidx.fragment.app.Fragment}.
     * @see Glide#with
     */
    public static GlideRequests with(Fragment fragment) {

        // The same cast rule applies. A RequestManager of any other type fails here at runtime,
        // not at compile time.
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * The default call to {@code Glide.with}.
     *
     * @param fragment the {@code FragmentActivity} whose lifecycle the {@code RequestManager}
     *                 is scoped to.
     * @return a {@code RequestManager} for the given {@code FragmentActivity}.
     * @see Glide#with
     */
    public static GlideRequests with(FragmentActivity fragment) {

        // The activity overload carries the same ClassCastException risk as the other two entry
        // points.
        return (GlideRequests) Glide.with(fragment);
    }
}
