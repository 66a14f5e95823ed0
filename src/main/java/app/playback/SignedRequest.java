package app.playback;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/** A request as the registrar signed it: the final URL, the headers to send (signature included) and the body (null for GET). */
public final class SignedRequest {
    public final String url;
    public final Map<String, String> headers;
    public final byte[] body;

    public SignedRequest(String url, Map<String, String> headers, byte[] body) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(headers, "headers");
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public final String toString() {
        return "SignedRequest(url=" + url + ", headers=" + headers.keySet() + ", body=" + (body == null ? "none" : body.length + " bytes") + ")";
    }
}
