package app.ui;

/** Theme state read by dialogs and badges: darkTheme follows AppTheme.nightMode. */
public final class ThemeState {
    public static boolean darkTheme;
}
