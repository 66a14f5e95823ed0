package app.main;

/**
 * A list shown 20 items a page (DispatchFunction 5 moves it): the selected item, the page that holds it, and
 * how many items there are; refresh redraws the page.
 */
public class PageSelector {
    public int pageIndex;
    public int selectedIndex;
    public int itemCount;
    private final Runnable onRefresh;

    public PageSelector(int itemCount, Runnable onRefresh) {
        this.itemCount = itemCount;
        this.onRefresh = onRefresh;
    }

    public void refresh() {
        if (onRefresh != null) {
            onRefresh.run();
        }
    }
}
