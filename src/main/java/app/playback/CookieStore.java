package app.playback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The account client's cookie jar: cookies kept per host, a newer cookie replacing one of the same
 * name and path. clear() forgets them all (sign-out), so the next QR login starts fresh.
 */
public final class CookieStore implements CookieJar {
    public final Map<String, List<Cookie>> byHost = new LinkedHashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = byHost.get(url.host());
        if (kept == null) {
            kept = new ArrayList<>();
            byHost.put(url.host(), kept);
        }
        for (Cookie cookie : cookies) {
            for (int i = kept.size() - 1; i >= 0; i--) {
                Cookie old = kept.get(i);
                if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                    kept.remove(i);
                }
            }
            // A cookie that is already expired is a deletion.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                kept.add(cookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        List<Cookie> kept = byHost.get(url.host());
        if (kept != null) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : kept) {
                if (cookie.expiresAt() > now && cookie.matches(url)) {
                    out.add(cookie);
                }
            }
        }
        return out;
    }

    /** The cookies for url as one "k=v; k2=v2" request header value ("" when there are none). */
    public String cookieHeader(HttpUrl url) {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : loadForRequest(url)) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.name()).append('=').append(cookie.value());
        }
        return sb.toString();
    }

    public synchronized void clear() {
        byHost.clear();
    }
}
