/*
 * Small callback that acts on a dialog or view kept in a shared reference holder, as chosen by the
 * action code. Codes 0 and 2 move focus, either to a view or to the first button in a list, and
 * they do nothing when there is none. Every other code dismisses an AlertDialog. The holder is
 * read only when invoke runs, so it may be filled later, but for a dismiss code an empty holder
 * throws.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;


import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class DialogDismissTask implements Function0 {
    /**
     * The element type depends on the action: a View for 0, a List of Button for 2, and an
     * AlertDialog for all other codes.
     */
    public final Ref.ObjectRef $activity;
    public final int action;

    public DialogDismissTask(Ref.ObjectRef dialogHolder, int i) {
        this.action = i;
        this.$activity = dialogHolder;
    }

    @Override // function.Supplier
    public final Object invoke() {
        // Every branch that returns hands back Unit, which matches the Function0 contract.
        Unit unit = Unit.INSTANCE;
        Ref.ObjectRef dialogHolder = this.$activity;
        switch (this.action) {
            case 0:
                // A missing view is skipped silently rather than reported.
                View view = (View) dialogHolder.element;
                if (view != null) {
                    view.requestFocus();
                }
                return unit;
            case 1:
                // A null element throws Kotlin's uninitialized-property exception naming dialog;
                // an element that is not an AlertDialog fails the cast with ClassCastException.
                Object obj = dialogHolder.element;
                if (obj != null) {
                    ((AlertDialog) obj).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            case 2:
                // firstOrNull yields null for an empty list, so an empty button list leaves focus
                // unchanged.
                View view2 = (Button) CollectionsKt.firstOrNull((List) dialogHolder.element);
                if (view2 != null) {
                    view2.requestFocus();
                }
                return unit;
            case 3:
                Object obj2 = dialogHolder.element;
                if (obj2 != null) {
                    ((AlertDialog) obj2).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            case 4:
                Object obj3 = dialogHolder.element;
                if (obj3 != null) {
                    ((AlertDialog) obj3).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            case 5:
                Object obj4 = dialogHolder.element;
                if (obj4 != null) {
                    ((AlertDialog) obj4).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            case 6:
                Object obj5 = dialogHolder.element;
                if (obj5 != null) {
                    ((AlertDialog) obj5).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            case 7:
                Object obj6 = dialogHolder.element;
                if (obj6 != null) {
                    ((AlertDialog) obj6).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            case 8:
                Object obj7 = dialogHolder.element;
                if (obj7 != null) {
                    ((AlertDialog) obj7).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            // Cases 9 through 10 and the default dismiss exactly as the earlier cases do and
            // differ only in the name reported for an empty holder: confirmation for 9 and the
            // default, customDialog for 10.
            case 9:
                Object obj8 = dialogHolder.element;
                if (obj8 != null) {
                    ((AlertDialog) obj8).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("confirmation");
                throw null;
            case 10:
                Object obj9 = dialogHolder.element;
                if (obj9 != null) {
                    ((AlertDialog) obj9).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("customDialog");
                throw null;
            default:
                Object obj10 = dialogHolder.element;
                if (obj10 != null) {
                    ((AlertDialog) obj10).dismiss();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("confirmation");
                throw null;
        }
    }
}
