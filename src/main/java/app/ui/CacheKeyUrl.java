package app.ui;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;
import java.util.Set;

/**
 * Equality, hash and digest all use the stripped key, so URLs differing only in what
 * stripTrackingParams removes share one cache entry.
 */
public final class CacheKeyUrl extends x0.e_2 {
    public static final List cdnHosts = V0.m_2.M(new String[]{"byteimg.com", "douyinpic.com", "pstatp.com", "toutiaoimg.com"});
    public static final Set signedQueryParams = V0.B_2.A(new String[]{"x-expires", "x-signature", "x-signature-v2", "x-signature-v3"});
    public final String cacheKey;

    public CacheKeyUrl(String url) {
        super(url);
        i1.f_2.e(url, "url");
        this.cacheKey = CrashReports.stripTrackingParams(url);
    }

    @Override
    public final void a(MessageDigest messageDigest) {
        i1.f_2.e(messageDigest, "messageDigest");
        Charset charset = s0.e_2.a;
        i1.f_2.d(charset, "CHARSET");
        byte[] bytes = this.cacheKey.getBytes(charset);
        i1.f_2.d(bytes, "getBytes(...)");
        messageDigest.update(bytes);
    }

    @Override
    public final String c() {
        return this.cacheKey;
    }

    @Override
    public final boolean equals(Object other) {
        // Only another CacheKeyUrl can be equal, even when compared with a base instance built
        // from the same URL.
        if (!(other instanceof CacheKeyUrl)) {
            return false;
        }
        String cacheKey = this.cacheKey;
        return i1.f_2.a(cacheKey, ((CacheKeyUrl) other).cacheKey);
    }

    @Override
    public final int hashCode() {
        return this.cacheKey.hashCode();
    }
}
