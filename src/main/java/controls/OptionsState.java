package controls;

/** The settings rows' state in OptionsDialog (media3-ui's private SettingsAdapter): each row's current value text. */
public class OptionsState {
    public final String[] entries;

    public OptionsState(String[] rows) {
        this.entries = new String[rows.length];
    }
}
