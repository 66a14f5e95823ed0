package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Each override only casts the parent's result to this class, so chained calls keep returning
 * ImageRequestBuilder.
 */
public final class ImageRequestBuilder extends com.bumptech.glide.n_2 {
    public ImageRequestBuilder(com.bumptech.glide.b_2 glide, com.bumptech.glide.p_2 requestManager, Context context) {
        super(glide, requestManager, context);
    }

    @Override
    public final com.bumptech.glide.n_2 B_4() {
        return (ImageRequestBuilder) super.B_4();
    }

    @Override
    public final com.bumptech.glide.n_2 E(ImageLogger imageLogger) {
        return (ImageRequestBuilder) super.E(imageLogger);
    }

    @Override
    public final com.bumptech.glide.n_2 F(Object obj) {
        // Goes through G rather than super.F.
        return (ImageRequestBuilder) G(obj);
    }

    @Override
    public final G0.a_2 a(G0.a_2 options) {
        // Delegates to z_4, the same path as the z_4 override.
        return (ImageRequestBuilder) super.z_4(options);
    }

    @Override
    public final G0.a_2 c_3() {
        // c_3 and clone both delegate to B_4.
        return (ImageRequestBuilder) super.B_4();
    }

    @Override
    public final Object clone() {
        return (ImageRequestBuilder) super.B_4();
    }

    @Override
    public final G0.a_2 d(Class cls) {
        return (ImageRequestBuilder) super.d(cls);
    }

    @Override
    public final G0.a_2 e() {
        return (ImageRequestBuilder) super.e();
    }

    @Override
    public final G0.a_2 f(t0.l_2 strategy) {
        return (ImageRequestBuilder) super.f(strategy);
    }

    @Override
    public final G0.a_2 g() {
        return (ImageRequestBuilder) super.g();
    }

    @Override
    public final G0.a_2 h() {
        return (ImageRequestBuilder) super.h();
    }

    @Override
    public final G0.a_2 i(A0.m_2 strategy) {
        // Passes the strategy through t as the value for option A0.m_2.d.
        return (ImageRequestBuilder) t(A0.m_2.d, strategy);
    }

    @Override
    public final G0.a_2 l() {
        // Sets q on this instance and returns it. Unlike the other overrides, it does not
        // delegate.
        this.q = true;
        return this;
    }

    @Override
    public final G0.a_2 m() {
        return (ImageRequestBuilder) super.m();
    }

    @Override
    public final G0.a_2 n() {
        return (ImageRequestBuilder) super.n();
    }

    @Override
    public final G0.a_2 o() {
        return (ImageRequestBuilder) super.o();
    }

    @Override
    public final G0.a_2 q(Drawable drawable) {
        return (ImageRequestBuilder) super.q(drawable);
    }

    @Override
    public final G0.a_2 r(com.bumptech.glide.j_2 priority) {
        return (ImageRequestBuilder) super.r(priority);
    }

    @Override
    public final G0.a_2 t(s0.f_2 option, Object obj) {
        return (ImageRequestBuilder) super.t(option, obj);
    }

    @Override
    public final G0.a_2 u() {
        return (ImageRequestBuilder) super.u();
    }

    @Override
    public final G0.a_2 v() {
        return (ImageRequestBuilder) super.v();
    }

    @Override
    public final com.bumptech.glide.n_2 y(ImageLogger imageLogger) {
        return (ImageRequestBuilder) super.y(imageLogger);
    }

    @Override
    public final com.bumptech.glide.n_2 z_4(G0.a_2 options) {
        return (ImageRequestBuilder) super.z_4(options);
    }
}
