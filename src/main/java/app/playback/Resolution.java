/*
 * Restricts a requested resolution to 480, 720 or 1080.
 */
package app.playback;

import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class Resolution {

    public static final List validResolutions;

    /**
     * An allowed value comes back unchanged, so 720 gives 720; any other value, such as 360 or 0,
     * falls back to 1080.
     */
    public static int validResolutionOrDefault(int value) {
        Integer num;
        if (validResolutions.contains(value)) {
            num = value;
        } else {
            num = null;
        }
        if (num != null) {
            return num.intValue();
        }
        return 1080;
    }

    static {
        validResolutions =
                CollectionsKt.listOf(
                        new Integer[] {
                            Integer.valueOf(480), Integer.valueOf(720), Integer.valueOf(1080)
                        });
    }
}
