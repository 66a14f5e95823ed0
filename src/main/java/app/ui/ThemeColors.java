package app.ui;

/** The TV palette: NIGHT (dark blue-grey with coral accents) or PORCELAIN (warm light). Stored by name under "theme". */
public enum ThemeColors implements ThemeMode {
    NIGHT,
    PORCELAIN
}
