/*
 * Glide request manager that makes every request builder an ImageRequestBuilder and keeps its
 * default options as LockableRequestOptions. Glide builds and passes in the glide, lifecycle, tree
 * node and context that the builders receive.
 */
package app.ui;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestManager extends com.bumptech.glide.RequestManager {
    @Override // com.bumptech.glide.RequestManager
    public final com.bumptech.glide.RequestBuilder as(Class resourceClass) {
        // Each typed builder, whether for Bitmap, Drawable or another resource class, starts here.
        // That is why the base builders can come back as ImageRequestBuilder.
        return new ImageRequestBuilder(glide, this, resourceClass, context);
    }

    @Override // com.bumptech.glide.RequestManager
    public final com.bumptech.glide.RequestBuilder asBitmap() {
        // The cast holds only because the base asBitmap builds its builder through the overridden
        // as above.
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override // com.bumptech.glide.RequestManager
    public final void setRequestOptions(RequestOptions options) {
        // Options that are already lockable are stored as given. Any other options are applied
        // onto a fresh LockableRequestOptions first, so the stored defaults are always of that
        // type.
        if (options instanceof LockableRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new LockableRequestOptions().applyOptions(options));
        }
    }

    public ImageRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
