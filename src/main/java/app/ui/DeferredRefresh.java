/*
 * A Runnable that calls setPages on the PagerHost it was built with; both branches of the mode
 * switch make that same call.
 */
package app.ui;

public final class DeferredRefresh implements Runnable {
    public final int mode;
    public final PagerHost layout;

    public DeferredRefresh(PagerHost tabHeaderLayout, int i) {
        this.mode = i;
        this.layout = tabHeaderLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.layout.setPages();
                return;
            default:
                this.layout.setPages();
                return;
        }
    }
}
