package app.ui;

import android.content.Context;

import lifecycle.LifecycleNode;
import util.ImageOptions;

public final class ImageRequestManager extends com.bumptech.glide.RequestManager {
    @Override // com.bumptech.glide.RequestManager
    public final com.bumptech.glide.RequestBuilder l() {
        return new ImageRequestBuilder(d, this, e);
    }

    @Override // com.bumptech.glide.RequestManager
    public final com.bumptech.glide.RequestBuilder m() {
        return (ImageRequestBuilder) super.m();
    }

    @Override // com.bumptech.glide.RequestManager
    public final void q(ImageOptions options) {
        if (options instanceof LockableRequestOptions) {
            super.q(options);
        } else {
            super.q(new LockableRequestOptions().applyBaseOptions(options));
        }
    }

    public ImageRequestManager(com.bumptech.glide.Glide glide, LifecycleNode lifecycle, LifecycleNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
