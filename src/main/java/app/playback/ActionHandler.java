package app.playback;

import app.ui.TaskSlot;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Small callbacks picked by kind. Kind 13 (OfflineLibrary, TaskSlot): the offline downloader's
 * check between blocks; it throws once the slot's task is cancelled. Other kinds belong to the areas
 * whose callers use them and are added there.
 */
public final class ActionHandler implements Function0, Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionHandler(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 13:
                ((TaskSlot) this.second).queue.ensureActive();
                return Unit.INSTANCE;
            default:
                throw new UnsupportedOperationException("ActionHandler kind " + this.kind);
        }
    }

    /**
     * The kinds that take a choice. Kind 9 (TV settings 背景风格, app.ui.ActionHandler 4): first is the
     * activity, second the holder of the settings button; index 0 is 强制欣赏 ("forced"), 1 默认风格 ("plain").
     * Kind 15: the phone appearance (below).
     */
    @Override
    public final Object invoke(Object choice) {
        switch (this.kind) {
            case 9: {
                boolean forced = ((Number) choice).intValue() == 0;
                app.ui.UiSettings.setSetting(forced ? "forced" : "plain", "backdropStyle");
                Object button = ((kotlin.jvm.internal.Ref.ObjectRef) this.second).element;
                if (button instanceof android.widget.TextView) {
                    ((android.widget.TextView) button).setText("背景风格  ·  " + (forced ? "强制欣赏" : "默认风格"));
                }
                return Unit.INSTANCE;
            }
            case 15: {
                // Kind 15 (phone settings 手机外观, MainActionRunner 1): first is the appearance entries,
                // second the settings page. The pick is stored as phoneAppearance; when it changes the
                // look, the activity is recreated and reopens settings (as the scale pick does).
                app.ui.AppearanceMode mode = (app.ui.AppearanceMode) ((java.util.List) this.first).get(((Number) choice).intValue());
                app.ui.UiSettings.setSetting(mode.name(), "phoneAppearance");
                com.welvaza.nativeapp.MainActivity activity = ((app.ui.SettingsPage) this.second).activity;
                if (app.ui.AppTheme.refreshFromPrefs(activity)) {
                    app.ui.CrashReports.enabled = true;
                    activity.recreate();
                } else {
                    activity.refreshSettings();
                }
                return Unit.INSTANCE;
            }
            default:
                throw new UnsupportedOperationException("ActionHandler kind " + this.kind + " takes no choice");
        }
    }
}
