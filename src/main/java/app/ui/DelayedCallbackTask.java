/*
 * Runs one of two deferred actions against a HomeFeedView. Token 1 calls the view's onFeedPrefetch
 * callback if one is set, and token 0 or any other token refreshes its preview images.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class DelayedCallbackTask implements Runnable {
    public final int token;
    public final HomeFeedView target;

    public DelayedCallbackTask(int token, HomeFeedView homeFeedView) {
        this.token = token;
        this.target = homeFeedView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Token 1 with no callback set does nothing and returns quietly.
        switch (this.token) {
            case 0:
                this.target.updatePreviewImages();
                return;
            case 1:
                Function0 callback = this.target.onFeedPrefetch;
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            default:
                this.target.updatePreviewImages();
                return;
        }
    }
}
