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
    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        super.addListener(listener);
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
     * @see GlideOptions#placeholder(int)
     */
    public GlideRequest<TranscodeType> placeholder(
            int placeholderId) {
        // If getMutableOptions() already yields GlideOptions, that object is used as is. Otherwise
        // requestOptions is merged into a new GlideOptions through apply. Either way the result is
        // stored back in requestOptions.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(placeholderId);
        } else {
            requestOptions = new GlideOptions()
                    .apply(requestOptions).placeholder(placeholderId);
        }
        return this;
    }

    /**
     * @see GlideOptions#transforms(Transformation[])
     */
    public GlideRequest<TranscodeType> transforms(
            Transformation<Bitmap>... transformations) {
        // This follows the same conversion as placeholder, so the transformations always end up on
        // a GlideOptions held in requestOptions.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions())
                    .transforms(transformations);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions)
                    .transforms(transformations);
        }
        return this;
    }

    /**
     * @see GlideOptions#transform(Transformation)
     */
    public GlideRequest<TranscodeType> transform(
            Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    /**
     * @see GlideOptions#circleCrop()
     */
    public GlideRequest<TranscodeType> circleCrop() {
        // Both branches store a GlideOptions in requestOptions, and centerCrop and dontAnimate below do
        // the same.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    /**
     * @see GlideOptions#centerCrop()
     */
    public GlideRequest<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    /**
     * @see GlideOptions#dontAnimate()
     */
    public GlideRequest<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * @see RequestBuilder#listener(RequestListener)
     */
    public GlideRequest<TranscodeType> listener(
            RequestListener<TranscodeType> listener) {
        // This goes through super.listener and casts the result. It is a separate path from the
        // addListener(RequestListener) override above.
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }
}
