package app.playback;

import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

/** Encoding used by the signing joiner (ResponseParser 25). */
public final class SignParams {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private SignParams() {
    }

    /** RFC 3986 percent-encoding: only A-Z a-z 0-9 - . _ ~ stay as they are, a space becomes %20. */
    public static String encodeUrl(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        StringBuilder sb = new StringBuilder(value.length());
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 255;
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == '_' || c == '~') {
                sb.append((char) c);
            } else {
                sb.append('%').append(HEX[c >> 4]).append(HEX[c & 15]);
            }
        }
        return sb.toString();
    }
}
