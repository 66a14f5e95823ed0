/*
 * Wraps one of four settings actions, picked by kind, as a Kotlin Function0 over the owner page's
 * activity. Kind 0 reads the library option, kind 1 toggles it and notifies the activity, kind 2
 * returns the current algorithm's label, and any other kind navigates again to the current route.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionTask implements Function0 {
    public final int kind;
    public final SettingsPage owner;

    public ActionTask(SettingsPage owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /** Runs the action (ClickHandler2 0 and 1: a settings row's click). */
    public final void run() {
        invoke();
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {

            case 0:
                return this.owner.activity.getLibraryRepository().isOptionEnabled();
            case 1: {
                LibraryRepository repository = this.owner.activity.getLibraryRepository();
                MainActivity activity = this.owner.activity;
                // Writes the inverse of the value read at this moment, so each call flips the
                // option; onLibraryOptionChanged runs only after the new value is stored.
                repository.setOptionEnabled(!activity.getLibraryRepository().isOptionEnabled());
                activity.onLibraryOptionChanged();
                return Unit.INSTANCE;
            }
            case 2: {
                return AlgorithmRegistry.currentAlgorithm().label;
            }
            default: {
                MainActivity activity = this.owner.activity;
                activity.navigateTo(activity.currentRoute(), null, false);
                return Unit.INSTANCE;
            }
        }

    }
}
