package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** The phone appearance ("phoneAppearance"): by ordinal 0 follows the system, 1 day, 2 night. */
public enum AppearanceMode implements PhoneAppearance {
    SYSTEM("跟随系统"),
    LIGHT("日间"),
    DARK("夜间");

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String label;

    AppearanceMode(String label) {
        this.label = label;
    }
}
