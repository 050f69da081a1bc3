package com.lanvilor.android.app.di.modules;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link RequestBuilder} that applies its options through {@link GlideOptions}.
 *
 * @param <TranscodeType> The type of resource that will be decoded from the source
 *                        model/data.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {
    /**
     * The constructor is package-private, which lets GlideRequests.as in this package create
     * instances.
     */
    GlideRequest(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> apply(RequestOptions o) {
        // This returns this instead of the superclass result, so the chain keeps the GlideRequest
        // type.
        super.apply(o);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> a(RequestListener<TranscodeType> listener) {
        super.a(listener);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(Object o) {
        super.load(o);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(Integer o) {
        // This overload casts the superclass result instead and throws ClassCastException if
        // super.load returns another builder.
        return (GlideRequest<TranscodeType>) super.load(o);
    }

    @Override
    public GlideRequest<TranscodeType> load(String o) {
        super.load(o);
        return this;
    }

    /**
     * @see GlideOptions#a(int)
     */
    public GlideRequest<TranscodeType> placeholder(
            int placeholderId) {
        // If a() already yields GlideOptions, that object is used as is. Otherwise g is merged
        // into a new GlideOptions through apply. Either way the result is stored back in g.
        if (a() instanceof GlideOptions) {
            g = ((GlideOptions) a()).a(placeholderId);
        } else {
            g = new GlideOptions()
                    .apply(g).a(placeholderId);
        }
        return this;
    }

    /**
     * @see GlideOptions#transforms(Transformation[])
     */
    public GlideRequest<TranscodeType> transforms(
            Transformation<Bitmap>... transformations) {
        // This follows the same conversion as placeholder, so the transformations always end up on
        // a GlideOptions held in g.
        if (a() instanceof GlideOptions) {
            g = ((GlideOptions) a())
                    .transforms(transformations);
        } else {
            g = new GlideOptions().apply(g)
                    .transforms(transformations);
        }
        return this;
    }

    /**
     * @see GlideOptions#copyOptionsBase()
     */
    public GlideRequest<TranscodeType> applyCopyOptionsBase() {
        // Both branches store a GlideOptions in g, and applyCopyOptions and applyDefaults below do
        // the same.
        if (a() instanceof GlideOptions) {
            g = ((GlideOptions) a()).copyOptionsBase();
        } else {
            g = new GlideOptions().apply(g).copyOptionsBase();
        }
        return this;
    }

    /**
     * @see GlideOptions#copyOptions()
     */
    public GlideRequest<TranscodeType> applyCopyOptions() {
        if (a() instanceof GlideOptions) {
            g = ((GlideOptions) a()).copyOptions();
        } else {
            g = new GlideOptions().apply(g).copyOptions();
        }
        return this;
    }

    /**
     * @see GlideOptions#d()
     */
    public GlideRequest<TranscodeType> applyDefaults() {
        if (a() instanceof GlideOptions) {
            g = ((GlideOptions) a()).d();
        } else {
            g = new GlideOptions().apply(g).d();
        }
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * @see RequestBuilder#b(RequestListener)
     */
    public GlideRequest<TranscodeType> listener(
            RequestListener<TranscodeType> listener) {
        // This goes through super.b and casts the result. It is a separate path from the
        // a(RequestListener) override above.
        return (GlideRequest<TranscodeType>) super.b(listener);
    }
}
