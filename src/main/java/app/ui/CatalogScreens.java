package app.ui;

import java.util.List;

/**
 * The phone catalog's screens, by the tab key MainActivity.currentTab2 holds. ActionTask3 kind 1 reloads the
 * one shown after the tablet turns.
 */
public enum CatalogScreens {
    HOME,
    NEW,
    RANK,
    SEARCH;

    public static final List<CatalogScreens> ENTRIES = List.of(values());
}
