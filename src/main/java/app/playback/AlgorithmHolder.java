package app.playback;

/**
 * Holds one RuntimeMode; the constructor checks it through i1.f_2.e.
 */
public final class AlgorithmHolder {
    public final RuntimeMode algorithm;

    public AlgorithmHolder(RuntimeMode runtimeMode) {
        i1.f_2.e(runtimeMode, "algorithm");
        this.algorithm = runtimeMode;
    }
}
