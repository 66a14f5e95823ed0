package app.ui;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override casts the base-class result to this type, so chained option calls keep returning
 * LockableRequestOptions.
 */
public final class LockableRequestOptions extends RequestOptions {
    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions c_3() {
        return (LockableRequestOptions) super.c_3();
    }

    @Override
    public final Object clone() {
        // clone goes through the same base call and cast as c_3, so both give the same kind of
        // result.
        return (LockableRequestOptions) super.c_3();
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions downsample(DownsampleStrategy strategy) {
        // The strategy is stored under the option DownsampleStrategy.d through set, so it passes
        // through this class's set override and its cast.
        return (LockableRequestOptions) set(DownsampleStrategy.OPTION, strategy);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions l() {
        // Sets q directly and returns this same instance; the base implementation of l is not
        // called.
        this.q = true;
        return this;
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions m() {
        return (LockableRequestOptions) super.m();
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions n() {
        return (LockableRequestOptions) super.n();
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions o() {
        return (LockableRequestOptions) super.o();
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions q(Drawable drawable) {
        return (LockableRequestOptions) super.q(drawable);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions priority(Priority priority) {
        return (LockableRequestOptions) super.priority(priority);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions set(Option option, Object value) {
        return (LockableRequestOptions) super.set(option, value);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions u() {
        return (LockableRequestOptions) super.u();
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions apply(BaseRequestOptions baseRequestOptions) {
        return (LockableRequestOptions) super.apply(baseRequestOptions);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions b() {
        return (LockableRequestOptions) super.b();
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions decode(Class cls) {
        return (LockableRequestOptions) super.decode(cls);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions f(DiskCacheStrategy strategy) {
        return (LockableRequestOptions) super.f(strategy);
    }

    @Override // com.bumptech.glide.request.BaseRequestOptions
    public final BaseRequestOptions h() {
        return (LockableRequestOptions) super.h();
    }

    /**
     * Typed form of apply: it takes RequestOptions and returns this class without a cast at the
     * call site.
     */
    public final LockableRequestOptions applyOptions(RequestOptions options) {
        return (LockableRequestOptions) super.apply(options);
    }
}
