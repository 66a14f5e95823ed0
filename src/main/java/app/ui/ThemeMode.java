package app.ui;

/** The TV palette under its other name: the constants are those of {@link ThemeColors}, which implements this. */
public interface ThemeMode {
    ThemeColors NIGHT = ThemeColors.NIGHT;
    ThemeColors PORCELAIN = ThemeColors.PORCELAIN;

    String name();

    int ordinal();
}
