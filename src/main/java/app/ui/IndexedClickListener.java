/*
 * Turns a no-argument function into a click listener: each click invokes it, ignores the clicked
 * view and discards whatever the function returns.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final Function0 action;

    /**
     * The arguments come in the order action then index, the reverse of the field order. A null
     * action is stored without a check and fails only when a click arrives.
     */
    public IndexedClickListener(Function0 action, int index) {
        this.index = index;
        this.action = action;
    }

    public final void onClick(View view) {
        // Every index, including unlisted ones, calls action, so index never changes what the
        // click does.
        switch (this.index) {
            case 0:
                this.action.invoke();
                return;
            case 1:
                this.action.invoke();
                return;
            case 2:
                this.action.invoke();
                return;
            case 3:
                this.action.invoke();
                return;
            case 4:
                this.action.invoke();
                return;
            case 5:
                this.action.invoke();
                return;
            case 6:
                this.action.invoke();
                return;
            case 7:
                this.action.invoke();
                return;
            case 8:
                this.action.invoke();
                return;
            case 9:
                this.action.invoke();
                return;
            case 10:
                this.action.invoke();
                return;
            default:
                this.action.invoke();
                return;
        }
    }
}
