package app.playback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one RuntimeMode; the constructor checks it through Intrinsics.checkNotNullParameter.
 */
public final class AlgorithmHolder {
    public final RuntimeMode algorithm;

    public AlgorithmHolder(RuntimeMode runtimeMode) {
        Intrinsics.checkNotNullParameter(runtimeMode, "algorithm");
        this.algorithm = runtimeMode;
    }
}
