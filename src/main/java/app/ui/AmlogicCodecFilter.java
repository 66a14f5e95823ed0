package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class AmlogicCodecFilter extends L.m_2 {
    public AmlogicCodecFilter(L.j_2 config) {
        super(config);
    }

    // Amlogic codecs always match; other names defer to the base check.
    @Override
    public final boolean z0(String codecName) {
        // A null name throws here and never reaches the prefix test or the base check.
        Intrinsics.checkNotNullParameter(codecName, "name");
        return q1.m_2.T(codecName, "OMX.amlogic.", false) || super.z0(codecName);
    }
}
