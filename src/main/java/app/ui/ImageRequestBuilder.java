/*
 * Glide RequestBuilder subclass built from a Glide instance, request manager, transcode class and
 * context. Every override hands the work to the base builder and narrows the returned object.
 * `downsample` is the one method that goes through a different base call.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Each override only casts the parent's result to this class, so chained calls keep returning
 * ImageRequestBuilder. The no-argument option overrides were renamed in the copy; as they only
 * cast, each stands for one no-argument option of the base.
 */
public final class ImageRequestBuilder extends com.bumptech.glide.RequestBuilder {
    public ImageRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Gives a separate builder with its own options. The cast holds because Object cloning keeps
     * the runtime class.
     */
    @Override
    public final com.bumptech.glide.RequestBuilder clone() {
        return (ImageRequestBuilder) super.clone();
    }

    /**
     * In Glide, `listener` replaces any listeners already set, while `addListener` below appends
     * one.
     */
    @Override
    public final com.bumptech.glide.RequestBuilder listener(RequestListener imageLogger) {
        return (ImageRequestBuilder) super.listener(imageLogger);
    }

    /**
     * The model object is handed to the base `load` unchanged, and the base decides which model
     * types it accepts.
     */
    @Override
    public final com.bumptech.glide.RequestBuilder load(Object obj) {
        return (ImageRequestBuilder) super.load(obj);
    }

    @Override
    public final BaseRequestOptions decode(Class cls) {
        return (ImageRequestBuilder) super.decode(cls);
    }

    @Override
    public final BaseRequestOptions disallowHardwareConfig() {
        return (ImageRequestBuilder) super.disallowHardwareConfig();
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions dontAnimate() {
        return (ImageRequestBuilder) super.dontAnimate();
    }

    @Override
    public final BaseRequestOptions dontTransform() {
        return (ImageRequestBuilder) super.dontTransform();
    }

    /**
     * The strategy is not given to `super.downsample`. Because this class overrides `set`, the
     * returned builder is still this type, as it is for the other options.
     */
    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy strategy) {
        // Passes the strategy through set as the value for option DownsampleStrategy.OPTION.
        return (ImageRequestBuilder) set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final BaseRequestOptions lock() {
        return (ImageRequestBuilder) super.lock();
    }

    @Override
    public final BaseRequestOptions optionalCenterCrop() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final BaseRequestOptions optionalCenterInside() {
        return (ImageRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public final BaseRequestOptions optionalFitCenter() {
        return (ImageRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public final BaseRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public final BaseRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    @Override
    public final BaseRequestOptions set(Option option, Object obj) {
        return (ImageRequestBuilder) super.set(option, obj);
    }

    @Override
    public final BaseRequestOptions centerCrop() {
        return (ImageRequestBuilder) super.centerCrop();
    }

    @Override
    public final BaseRequestOptions fitCenter() {
        return (ImageRequestBuilder) super.fitCenter();
    }

    @Override
    public final com.bumptech.glide.RequestBuilder addListener(RequestListener imageLogger) {
        return (ImageRequestBuilder) super.addListener(imageLogger);
    }

    /**
     * Merges another options object into this builder through the base `apply`.
     */
    @Override
    public final com.bumptech.glide.RequestBuilder apply(BaseRequestOptions options) {
        return (ImageRequestBuilder) super.apply(options);
    }
}
