/*
 * Deferred callback that hands a batch of captured UI state to MainActivity.startLatencyTest when
 * it is invoked. The button is read from a shared reference holder at call time rather than at
 * construction. The holder may therefore be filled after this object is created, but it must be
 * filled before invoke runs. The action code selects a branch, and both branches make the same
 * call.
 */
package app.ui;

import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ButtonBindTask implements Function0 {
    public final String $label;
    public final Function0 callback;
    public final int action;
    public final Ref.ObjectRef $subtitleView;
    public final TextView $titleView;
    public final MainActivity activity;
    public final Ref.ObjectRef btn;
    public final LinkedHashMap catalog;
    public final LinkedHashSet catalogIndex;
    public final int count;
    public final boolean focusMode;
    public final int index;

    /**
     * Argument order differs from field order: the last int becomes action, while the first two
     * ints are index and count.
     */
    public ButtonBindTask(String str, Ref.ObjectRef dialogHolder, Function0 supplier, LinkedHashSet linkedHashSet, LinkedHashMap linkedHashMap, TextView textView, boolean z, MainActivity mainActivity, Ref.ObjectRef dialogHolder2, int i, int i2, int i3) {
        this.action = i3;
        this.$label = str;
        this.btn = dialogHolder;
        this.callback = supplier;
        this.catalogIndex = linkedHashSet;
        this.catalog = linkedHashMap;
        this.$titleView = textView;
        this.focusMode = z;
        this.activity = mainActivity;
        this.$subtitleView = dialogHolder2;
        this.index = i;
        this.count = i2;
    }

    @Override // function.Supplier
    public final Object invoke() {
        switch (this.action) {
            case 0:
                // A null element means the holder was never filled; a Kotlin
                // uninitialized-property exception naming btn is thrown instead of passing null
                // on.
                TextView textView = (TextView) this.btn.element;
                if (textView != null) {
                    MainActivity.startLatencyTest(this.catalogIndex, this.catalog, this.$titleView, this.focusMode, this.activity, this.$subtitleView, this.index, this.count, this.$label, textView, this.callback);
                    // Returns Unit so the object meets the Function0 contract expected by its
                    // caller.
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("btn");
                throw null;
            default:
                TextView textView2 = (TextView) this.btn.element;
                if (textView2 != null) {
                    MainActivity.startLatencyTest(this.catalogIndex, this.catalog, this.$titleView, this.focusMode, this.activity, this.$subtitleView, this.index, this.count, this.$label, textView2, this.callback);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("btn");
                throw null;
        }
    }
}
