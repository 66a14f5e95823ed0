package app.playback;

import android.app.Activity;
import android.app.Dialog;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Two small tasks, by kind. 1 "返回账号": closes the dialog in holder and reopens the account
 * dialog. 7: loads the next filtered discovery page for selection after cursor (on a worker, for
 * MainActivity.loadFromNetwork).
 * 8 "删除缓存" (an offline card's delete sheet): closes the sheet in holder and deletes item's series from the offline library (DownloadActionTask 1 on its downloadExecutor).
 */
public final class ActionTask2 implements Function0 {
    public final Ref.ObjectRef holder;
    public final AccountDialogHost manager;
    public final Activity activity;
    public final DiscoverySelection selection;
    public final DiscoveryCursor cursor;
    public final int kind;

    public ActionTask2(Ref.ObjectRef holder, AccountDialogHost manager, Activity activity, int kind) {
        this.holder = holder;
        this.manager = manager;
        this.activity = activity;
        this.selection = null;
        this.cursor = null;
        this.kind = kind;
    }

    public ActionTask2(MainActivity activity, DiscoverySelection selection, DiscoveryCursor cursor, int kind) {
        this.holder = null;
        this.manager = null;
        this.activity = activity;
        this.selection = selection;
        this.cursor = cursor;
        this.kind = kind;
    }

    /** Kind 8: the offline list (OfflineCachePanel) whose card asked for the delete, and that card's series. */
    public app.ui.OfflineCachePanel panel;
    public app.ui.DownloadItem item;

    public ActionTask2(Ref.ObjectRef holder, app.ui.OfflineCachePanel panel, app.ui.DownloadItem item, int kind) {
        this.holder = holder;
        this.manager = null;
        this.activity = panel.activity;
        this.selection = null;
        this.cursor = null;
        this.kind = kind;
        this.panel = panel;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        if (this.kind == 8) {
            Object sheet = this.holder.element;
            if (sheet != null) {
                ((Dialog) sheet).dismiss();
            }
            app.ui.OfflineLibrary library = this.panel.settings;
            library.downloadExecutor.execute(new app.ui.DownloadActionTask(library, this.item.series.id, 1));
            return Unit.INSTANCE;
        }
        if (this.kind == 7) {
            return ((MainActivity) this.activity).repository().load(this.selection, this.cursor);
        }
        Object dialog = this.holder.element;
        if (dialog != null) {
            ((Dialog) dialog).dismiss();
        }
        this.manager.showAccountDialog(this.activity);
        return Unit.INSTANCE;
    }
}
