package app.ui;

import app.playback.DeviceRegistrar;
import kotlin.jvm.functions.Function0;

/**
 * Every kind returns the same DeviceRegistrar; the kind value never changes what invoke() yields.
 */
public final class ValueSupplier implements Function0 {
    public final int kind;
    public final DeviceRegistrar value;

    public ValueSupplier(DeviceRegistrar deviceRegistrar, int i) {
        this.kind = i;
        this.value = deviceRegistrar;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.value;
            default:
                return this.value;
        }
    }
}
