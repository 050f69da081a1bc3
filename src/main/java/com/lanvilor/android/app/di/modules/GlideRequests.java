package com.lanvilor.android.app.di.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link RequestManager} that hands out {@link GlideRequest}s and wraps its options in
 * {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle,
                         RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void a(RequestOptions options) {
        // The superclass only ever receives GlideOptions. A plain RequestOptions is first merged
        // into a new GlideOptions.
        if (options instanceof GlideOptions) {
            super.a(options);
        } else {
            super.a(new GlideOptions().apply(options));
        }
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Every builder from this manager is a GlideRequest built with this manager and the fields
        // b and c.
        return new GlideRequest<>(b, this, resourceClass, c);
    }

    @Override
    public GlideRequest<Bitmap> e() {
        // Throws ClassCastException if super.e() returns a builder that is not a GlideRequest. f()
        // below works the same way.
        return (GlideRequest<Bitmap>) super.e();
    }

    @Override
    public GlideRequest<Drawable> f() {
        return (GlideRequest<Drawable>) super.f();
    }

    /**
     * Both load overloads narrow the return type by casting the superclass result.
     */
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }
}
