/*
 * Runnable that makes the owning EpisodeListView apply its pending scroll; every kind, including
 * values that no case lists, leads to that same call.
 */
package app.ui;

public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final EpisodeListView owner;

    public SwitchRunnable(EpisodeListView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.applyPendingScroll();
                return;
            case 1:
                this.owner.applyPendingScroll();
                return;
            case 2:
                this.owner.applyPendingScroll();
                return;
            default:
                this.owner.applyPendingScroll();
                return;
        }
    }
}
