/*
 * Runs one of two dialog actions, chosen by constructor argument order. Activity first (kind 0)
 * marks the activity as loading, closes the library, dismisses the dialog and finishes the
 * activity. Dialog first (kind 1) dismisses the dialog and shows random picks from recent history;
 * if history is empty it shows an empty pick list and starts one background refresh on ioExecutor.
 */
package app.ui;

import android.app.AlertDialog;

import com.welvaza.nativeapp.MainActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DialogAction implements Function0 {
    public final AlertDialog dialog;
    public final int kind;
    public final MainActivity activity;

    /**
     * Passing the activity first selects kind 0, the exit path.
     */
    public DialogAction(MainActivity mainActivity, AlertDialog alertDialog) {
        this.kind = 0;
        this.activity = mainActivity;
        this.dialog = alertDialog;
    }

    /**
     * Passing the dialog first selects kind 1, the random-picks path.
     */
    public DialogAction(AlertDialog alertDialog, MainActivity mainActivity) {
        this.kind = 1;
        this.dialog = alertDialog;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        AlertDialog alertDialog = this.dialog;
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                mainActivity.isLoading = true;
                // An unset library throws before the dialog is dismissed, so the activity then
                // stays open.
                LibraryRepository libraryRepository = mainActivity.library;
                if (libraryRepository != null) {
                    libraryRepository.close();
                    alertDialog.dismiss();
                    mainActivity.finish();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                return unit;
            default:
                alertDialog.dismiss();
                // At most 12 recent items are requested.
                List b = mainActivity.getHistoryStore().recentItems(12);
                if (!b.isEmpty()) {
                    mainActivity.showRandomPicks(b, false);
                } else {
                    mainActivity.showRandomPicks(EmptyList.INSTANCE, true);
                    MainActivityTask task = new MainActivityTask(mainActivity, 8);
                    // Only one refresh runs at a time.
                    if (!mainActivity.isPaused) {
                        // isPaused is set before the task is submitted, so a second call arriving
                        // before the refresh finishes skips submitting.
                        mainActivity.isPaused = true;
                        mainActivity.ioExecutor.execute(new SavePoolTask(mainActivity, task, 0));
                    }
                }
                return unit;
        }
    }
}
