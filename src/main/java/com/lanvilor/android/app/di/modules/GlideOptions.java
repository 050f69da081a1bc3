package com.lanvilor.android.app.di.modules;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose chained calls keep returning {@code GlideOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Each override casts the superclass result to GlideOptions, so a superclass call that yields
     * another RequestOptions subtype throws ClassCastException.
     */
    public final GlideOptions copyOptions() {
        return (GlideOptions) super.c();
    }

    @Override
    public final GlideOptions G() {
        // Unlike the other overrides, this one discards super.G()'s result and returns this, so
        // chaining stays on this instance.
        super.G();
        return this;
    }

    @Override
    public final GlideOptions H() {
        return (GlideOptions) super.H();
    }

    @Override
    public final GlideOptions I() {
        return (GlideOptions) super.I();
    }

    @Override
    public final GlideOptions J() {
        return (GlideOptions) super.J();
    }

    @Override
    public final GlideOptions b(boolean enabled) {
        return (GlideOptions) super.b(enabled);
    }

    @Override
    public final GlideOptions d() {
        return (GlideOptions) super.d();
    }

    public final GlideOptions copyOptionsBase() {
        // This calls the no-argument super.b(), which is not the b(boolean) overload further down.
        return (GlideOptions) super.b();
    }

    @Override
    public final GlideOptions clone() {
        // clone must keep yielding GlideOptions, because GlideRequest and GlideRequests test for
        // that type with instanceof.
        return (GlideOptions) super.clone();
    }

    @Override
    public final GlideOptions sizeMultiplier(float multiplier) {
        return (GlideOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public final GlideOptions a(int value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public final GlideOptions a(boolean enabled) {
        return (GlideOptions) super.a(enabled);
    }

    @Override
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public final GlideOptions a(com.bumptech.glide.load.f_2 value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public final <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public final GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public final GlideOptions a(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @SafeVarargs
    public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    @Override
    public final GlideOptions apply(RequestOptions options) {
        // GlideRequest and GlideRequests turn a plain RequestOptions into GlideOptions by calling
        // new GlideOptions().apply(...).
        return (GlideOptions) super.apply(options);
    }

    @Override
    public final GlideOptions a() {
        return (GlideOptions) super.a();
    }
}
