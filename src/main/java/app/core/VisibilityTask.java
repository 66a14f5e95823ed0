/*
 * Runnable whose kind is fixed by the constructor used. The constructor taking a w_2 makes kind 0,
 * which passes hide unchanged to the listener as the loading flag, so true means loading. The
 * ViewGroup constructor makes kind 1, which sets that view to GONE when hide is true.
 */
package app.core;

import A.w_2;

import android.view.View;
import android.view.ViewGroup;

public final class VisibilityTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean hide;

    public VisibilityTask(w_2 api, boolean hide) {
        kind = 0;
        this.target = api;
        this.hide = hide;
    }

    public VisibilityTask(boolean hide, ViewGroup target) {
        kind = 1;
        this.hide = hide;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        boolean hide = this.hide;
        switch (kind) {
            case 0:
                {
                    PlayerEventListener listener = (PlayerEventListener) ((w_2) target).f;
                    listener.onLoadingChanged(hide);
                    return;
                }
            default:
                {
                    View view = (ViewGroup) target;
                    // This branch only ever hides the view: false leaves visibility unchanged.
                    if (hide) {
                        view.setVisibility(View.GONE);
                    }
                    return;
                }
        }
    }
}
