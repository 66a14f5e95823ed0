/*
 * Applies a batch map of preference values through LibraryRepository.applyBatch and returns its
 * Boolean result. Mode 0 writes to the preferences from the owner's prefsProvider, and any other
 * mode writes to the owner's home preferences.
 */
package app.ui;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class PrefsBatchFunction implements Function1 {

    public final int mode;

    public final LibraryRepository owner;

    public PrefsBatchFunction(LibraryRepository libraryRepository, int i2) {
        this.mode = i2;
        this.owner = libraryRepository;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        SharedPreferences homePrefs;
        int i2 = this.mode;
        // The cast runs before the null check, so a non-Map argument fails with
        // ClassCastException, while null fails checkNotNullParameter under the name batch.
        Map map = (Map) obj;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(map, "batch");
                homePrefs = (SharedPreferences) this.owner.prefsProvider.get();
                Intrinsics.checkNotNullExpressionValue(homePrefs, "<get-prefs>(...)");
                return Boolean.valueOf(LibraryRepository.applyBatch(homePrefs, map));
            default:
                Intrinsics.checkNotNullParameter(map, "batch");
                homePrefs = this.owner.getHomePrefs();
                Intrinsics.checkNotNullExpressionValue(homePrefs, "<get-homePrefs>(...)");
                return Boolean.valueOf(LibraryRepository.applyBatch(homePrefs, map));
        }
    }
}
