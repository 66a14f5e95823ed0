package app.ui;

/**
 * Both modes call refreshPages; mode does not change the behaviour.
 */
public final class DeferredRefresh implements Runnable {
    public final int mode;
    public final TabHeaderLayout layout;

    public DeferredRefresh(TabHeaderLayout tabHeaderLayout, int i) {
        this.mode = i;
        this.layout = tabHeaderLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.layout.refreshPages();
                return;
            default:
                this.layout.refreshPages();
                return;
        }
    }
}
