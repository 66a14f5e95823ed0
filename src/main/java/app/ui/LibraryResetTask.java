/*
 * Zero-argument callback that acts on the main activity with a list captured at construction. The
 * two constructors take the same types in swapped order, and the one used fixes the mode. Mode 0
 * (list first) adds each series to the library, then clears the selection, turns fullscreen off,
 * empties the query and reloads the catalog. Mode 1 (activity first) empties the tab cache, clears
 * the artwork page and passes the list to a DispatchTask on the activity's executor.
 */
package app.ui;

import app.core.DispatchTask;
import app.playback.Series;
import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class LibraryResetTask implements Function0 {

    public final int mode;

    public final MainActivity activity;

    public final ArrayList items;

    public LibraryResetTask(ArrayList arrayList, MainActivity mainActivity) {
        this.mode = 0;
        this.items = arrayList;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ArrayList arrayList = this.items;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Series series = (Series) it.next();
                    LibraryRepository libraryRepository = mainActivity.library;
                    // An unset library throws UninitializedPropertyAccessException on the first
                    // series, before anything is added; with an empty list the check is never
                    // reached and the resets still run.
                    if (libraryRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    libraryRepository.addSeries(series);
                }
                mainActivity.selectedIds.clear();
                mainActivity.fullscreen = false;
                mainActivity.lastQuery2 = "";
                MainActivity.reloadCatalog$default(15, mainActivity, false);
                return unit;
            default:
                mainActivity.tabCache.clear();
                ImageLoader imageLoader = mainActivity.artworkLoader;
                // artworkLoader is checked after tabCache is cleared, so a failure here leaves the
                // cache already emptied and no DispatchTask queued.
                if (imageLoader == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("artwork");
                    throw null;
                }
                imageLoader.clearPage(true);
                mainActivity.executor.execute(new DispatchTask(mainActivity, arrayList, 20));
                return unit;
        }
    }

    public LibraryResetTask(MainActivity mainActivity, ArrayList arrayList) {
        this.mode = 1;
        this.activity = mainActivity;
        this.items = arrayList;
    }
}
