/*
 * Click listener that closes the target ArtworkOverlay by calling close(null); every value of kind
 * leads to that same call, so kind does not change the outcome.
 */
package app.ui;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
    public final int kind;
    public final ArtworkOverlay target;

    public ClickForwarder(ArtworkOverlay target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                target.close(null);
                return;
            default:
                target.close(null);
                return;
        }
    }
}
