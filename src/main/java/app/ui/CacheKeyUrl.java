/*
 * Gives Glide an image URL whose cache identity is the string `CrashReports.stripTrackingParams`
 * derives from the URL, not the raw URL. The memory-cache key, the disk-cache digest, equality and
 * hash code all read that one string. Two URLs that reduce to the same string therefore share
 * cached entries.
 */
package app.ui;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;
import java.util.Set;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.GlideUrl;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CacheKeyUrl extends GlideUrl {
    public static final List cdnHosts = CollectionsKt.listOf(new String[]{"byteimg.com", "douyinpic.com", "pstatp.com", "toutiaoimg.com"});
    public static final Set signedQueryParams = SetsKt.setOf(new String[]{"x-expires", "x-signature", "x-signature-v2", "x-signature-v3"});
    /**
     * Computed once in the constructor. Every cache and equality method reads only this field, so
     * any change to how it is derived changes which images share cache entries.
     */
    public final String cacheKey;

    public CacheKeyUrl(String url) {
        super(url);
        Intrinsics.checkNotNullParameter(url, "url");
        this.cacheKey = CrashReports.stripTrackingParams(url);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
        Charset charset = Key.CHARSET;
        Intrinsics.checkNotNullExpressionValue(charset, "CHARSET");
        byte[] bytes = this.cacheKey.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        messageDigest.update(bytes);
    }

    @Override
    public final String getCacheKey() {
        return this.cacheKey;
    }

    @Override
    public final boolean equals(Object other) {
        // A plain `GlideUrl` never equals an instance of this class, even when its URL is
        // identical.
        if (!(other instanceof CacheKeyUrl)) {
            return false;
        }
        String cacheKey = this.cacheKey;
        return Intrinsics.areEqual(cacheKey, ((CacheKeyUrl) other).cacheKey);
    }

    @Override
    public final int hashCode() {
        return this.cacheKey.hashCode();
    }
}
