package app.ui;

import kotlin.enums.EnumEntries;

/** The phone appearance under its other name: entries are those of {@link AppearanceMode}, which implements this. */
public interface PhoneAppearance {
    EnumEntries entries = AppearanceMode.entries;
}
