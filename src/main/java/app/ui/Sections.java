package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The TV side navigation's sections in bar order, by label (CrashReports.TAB_LABELS; indexOfSection finds one). */
public final class Sections {
    public static final List<String> all = Collections.unmodifiableList(Arrays.asList(CrashReports.TAB_LABELS));

    private Sections() {
    }
}
