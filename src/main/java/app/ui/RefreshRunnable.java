/*
 * Runnable that calls refresh on its RefreshLayout; both kind values run the same call.
 */
package app.ui;

public final class RefreshRunnable implements Runnable {
    public final RefreshLayout host;
    public final int kind;

    public RefreshRunnable(RefreshLayout layout, int i) {
        this.kind = i;
        this.host = layout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The kind is kept, but every value leads to the same layout.refresh().
        switch (this.kind) {
            case 0:
                RefreshLayout layout = this.host;
                layout.refresh();
                return;
            default:
                RefreshLayout layout2 = this.host;
                layout2.refresh();
                return;
        }
    }
}
