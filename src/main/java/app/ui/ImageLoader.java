/*
 * Loads images into ImageViews through Glide and avoids restarting a load that a view already has
 * under the same key. load resolves each url once to a cached key and records that key per view in
 * viewUrls. It then skips, retries with the old drawable kept, or starts a new request. clear and
 * clearPage undo that record and cancel the Glide work, and clearPage can also empty Glide's
 * memory. Every request gets a traced listener numbered by a counter that all instances share.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.Util;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImageLoader {
    /**
     * This counter is shared by all instances and gives each traced request a unique, rising
     * number.
     */
    public static final AtomicLong requestCount = new AtomicLong(0);
    public final MainActivity activity;
    public final RequestManager glideManager;
    /**
     * Maps each raw url to its key from CrashReports.cacheKey, so the key is computed once per
     * url.
     */
    public final HashMap urlCache;
    /**
     * Holds the key of the last request started on each view. The weak keys let views that have
     * been collected drop out of the map.
     */
    public final WeakHashMap viewUrls;
    /**
     * While true, load and preload return before doing anything.
     */
    public boolean disabled;

    public ImageLoader(MainActivity activity) {
        this.activity = activity;
        RequestManager glideRequests = Glide.with(activity);
        this.glideManager = glideRequests;
        this.urlCache = new HashMap();
        this.viewUrls = new WeakHashMap();
    }

    public final String resolveUrl(String str) {
        HashMap hashMap = this.urlCache;
        Object value = hashMap.get(str);
        if (value == null) {
            value = CrashReports.cacheKey(str);
            hashMap.put(str, value);
        }
        return (String) value;
    }

    // bit 4 of the flags means the default priority, bit 8 means blank urls clear the view
    public static void load(ImageLoader imageLoader, ImageView imageView, String str, Priority priority, int i) {
        // For example, flags 12 set both bits: priority becomes NORMAL and z is false, so a blank
        // url clears the view.
        if ((i & 4) != 0) {
            priority = Priority.NORMAL;
        }
        Priority priority2 = priority;
        // When z is true, a blank url leaves the view and its record untouched.
        boolean z = (i & 8) == 0;
        RequestManager requestManager = imageLoader.glideManager;
        WeakHashMap weakHashMap = imageLoader.viewUrls;
        if (imageLoader.disabled || (z && StringsKt.isBlank(str))) {
            return;
        }
        // A blank url only gets here with bit 8 set.
        if (StringsKt.isBlank(str)) {
            imageLoader.clear(imageView);
            return;
        }
        // The resolved key is used for the per-view comparison, while Glide is still given the raw
        // url.
        String resolveUrl = imageLoader.resolveUrl(str);
        String str2 = (String) weakHashMap.get(imageView);
        Drawable drawable = imageView.getDrawable();
        String hexUrlSlug = StringsKt.takeLast(resolveUrl, 20);
        String hexStr = Integer.toHexString(System.identityHashCode(imageView));
        // Same key already started on this view: return only if the stored request is complete.
        // With bit 8 set, an empty view is never skipped here.
        if (Intrinsics.areEqual(str2, resolveUrl) && (z || drawable != null)) {
            Object tag;
            // A fresh target on the same view returns the request Glide last stored on it. Any
            // throwable is wrapped and then treated as no request.
            try {
                tag = new com.bumptech.glide.request.target.DrawableImageViewTarget(imageView).getRequest();
            } catch (Throwable th) {
                tag = new Result.Failure(th);
            }
            Object value = tag instanceof Result.Failure ? null : tag;
            Request loadState = value instanceof Request ? (Request) value : null;
            if (loadState != null && loadState.isComplete()) {
                DebugLog.INSTANCE.log(new StringBuilder("IMG skip v=").append(hexStr).append(" id=…").append(hexUrlSlug).append(" showing=").append(drawable != null).toString());
                return;
            }
        }
        // Same key, an image showing, but the stored request is not complete. The load restarts
        // with the current drawable as placeholder, and viewUrls already holds this key.
        if (Intrinsics.areEqual(str2, resolveUrl) && drawable != null) {
            DebugLog.INSTANCE.log("IMG retry v=" + hexStr + " id=…" + hexUrlSlug + " (上次未完成,保旧图)");
            RequestBuilder<Drawable> requestBuilderLoadImage = CrashReports.loadImage(requestManager, str, priority2);
            requestBuilderLoadImage.placeholder(drawable);
            requestBuilderLoadImage.listener(ImageLoader.createTrace(hexStr, hexUrlSlug, "retry"));
            requestBuilderLoadImage.into(imageView);
            return;
        }
        // The key is recorded before the request starts, so a repeat call for the same url takes
        // the skip or retry path.
        weakHashMap.put(imageView, resolveUrl);
        // The log shows only the last 8 characters of the previous key, or "null" if the view had
        // none.
        String strR0 = str2 != null ? StringsKt.takeLast(str2, 8) : "null";
        DebugLog.INSTANCE.log(new StringBuilder("IMG into v=").append(hexStr).append(" id=…").append(hexUrlSlug).append(" prev=").append(strR0).append(" showing=").append(drawable != null).append(" keep=").append(z).toString());
        RequestBuilder<Drawable> requestBuilderLoadImage2 = CrashReports.loadImage(requestManager, str, priority2);
        // A shown image is kept as placeholder, so the old picture stays until the new one
        // arrives.
        if (drawable != null) {
            requestBuilderLoadImage2.placeholder(drawable);
        }
        requestBuilderLoadImage2.listener(ImageLoader.createTrace(hexStr, hexUrlSlug, "into"));
        requestBuilderLoadImage2.into(imageView);
    }

    // starts a high-priority load for every non-blank url without a view
    public static void preload(ImageLoader imageLoader, ArrayList arrayList) {
        if (imageLoader.disabled) {
            return;
        }
        // Blank urls are dropped first. The log below still counts the whole input list.
        ArrayList arrayList2 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            String str = (String) next;
            if (!StringsKt.isBlank(str)) {
                arrayList2.add(next);
            }
        }
        Iterator it3 = arrayList2.iterator();
        while (it3.hasNext()) {
            String str2 = (String) it3.next();
            RequestBuilder<Drawable> requestBuilder = CrashReports.loadImage(imageLoader.glideManager, str2, Priority.HIGH);
            requestBuilder.preload();
        }
        DebugLog.INSTANCE.log("IMG preload n=" + arrayList.size());
    }

    /**
     * Each call takes the next number from the shared counter and logs the request under it. The
     * returned listener carries that same number, tag and ids.
     */
    public static ImageLogger createTrace(String str, String str2, String str3) {
        long jIncrementAndGet = requestCount.incrementAndGet();
        DebugLog.INSTANCE.log("IMG #" + jIncrementAndGet + " " + str3 + "-req v=" + str + " id=…" + str2);
        return new ImageLogger(jIncrementAndGet, str3, str, str2);
    }

    /**
     * The view's key record is removed, its Glide request is cancelled, and its drawable is
     * emptied. A later load then sees no previous key and nothing showing.
     */
    public final void clear(ImageView imageView) {
        String str = Integer.toHexString(System.identityHashCode(imageView));
        DebugLog.INSTANCE.log("IMG clear v=" + str + " had=" + (imageView.getDrawable() != null));
        this.viewUrls.remove(imageView);
        this.glideManager.clear(imageView);
        imageView.setImageDrawable(null);
    }

    public final void clearPage(boolean clearCache) {
        WeakHashMap weakHashMap = this.viewUrls;
        int size = weakHashMap.size();
        DebugLog debugLog = DebugLog.INSTANCE;
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // index 1 is the method that called this one
        StackTraceElement stackTraceElement = 1 < stackTrace.length ? stackTrace[1] : null;
        debugLog.log("IMG clearPage n=" + size + " clearMem=" + clearCache + " caller=" + (stackTraceElement != null ? StringsKt.substringAfterLast(stackTraceElement.getClassName(), '.', stackTraceElement.getClassName()) + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber() : null));
        // The keys are copied to a list first because clear removes entries from viewUrls.
        // Iterating the live key set would throw ConcurrentModificationException.
        Iterator it = CollectionsKt.toList(weakHashMap.keySet()).iterator();
        while (it.hasNext()) {
            clear((ImageView) it.next());
        }
        if (clearCache) {
            // also empties Glide's in-memory caches and pools
            com.bumptech.glide.Glide glideA = com.bumptech.glide.Glide.get(this.activity);
            // assertMainThread throws off the main thread, so clearPage(true) must be called from
            // the main thread.
            Util.assertMainThread();
            glideA.clearMemory();
            glideA.getBitmapPool().clearMemory();
            ArrayPool poolLock = glideA.getArrayPool();
            // The array pool is cleared while holding its own lock.
            synchronized (poolLock) {
                poolLock.clearMemory();
            }
        }
    }
}
