/*
 * IOException with a fixed user-facing message, plus a required diagnostic string kept separately
 * for callers.
 */
package app.playback;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyRecommendationException extends IOException {
    public final String diagnostic;

    public EmptyRecommendationException(String diagnostic) {
        super("暂时未取到推荐，请稍后重试");
        Intrinsics.checkNotNullParameter(diagnostic, "diagnostic");
        this.diagnostic = diagnostic;
    }
}
