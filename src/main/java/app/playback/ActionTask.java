package app.playback;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * An account dialog row: closes the dialog in holder, then runs next. kind only tells rows apart.
 * Kind 21 (list, panel): the offline list's library listener (OfflineCachePanel registers it while its
 * list is attached); it redraws the panel (a Runnable) from the library's state.
 */
public final class ActionTask implements Function0, Runnable {
    public final Ref.ObjectRef holder;
    public final Function0 next;
    public final int kind;
    public final Object list;
    public final Object panel;

    public ActionTask(Ref.ObjectRef holder, Function0 next, int kind) {
        this.holder = holder;
        this.next = next;
        this.kind = kind;
        this.list = null;
        this.panel = null;
    }

    public ActionTask(Object list, Object panel, int kind) {
        this.holder = null;
        this.next = null;
        this.kind = kind;
        this.list = list;
        this.panel = panel;
    }

    /**
     * Kind 26 (activity, series): the catalog's cover refresh that ListRefreshTask runs under its deadline; each
     * series as its detail has it now (cover, badge), those whose detail fails to load left out.
     */
    public ActionTask(com.welvaza.nativeapp.MainActivity activity, java.util.List items) {
        this(activity, items, 26);
    }

    @Override
    public final Object invoke() {
        if (this.holder == null) {
            // The phone 删除播放记录 dialog's 删除 (ActionClickListener, with the dialog's holder and the pages' helper):
            // closes the dialog and deletes every watch record (ClearHistoryListener 26).
            if (this.kind == 26 && this.list instanceof Ref.ObjectRef) {
                Object dialog = ((Ref.ObjectRef) this.list).element;
                if (dialog != null) {
                    ((Dialog) dialog).dismiss();
                }
                return new app.ui.ClearHistoryListener(((app.ui.SearchBarHelper) this.panel).activity, 26).invoke();
            }
            if (this.kind == 26) {
                Repository repository = ((com.welvaza.nativeapp.MainActivity) this.list).repository();
                java.util.ArrayList<Series> loaded = new java.util.ArrayList<>();
                for (Object item : (java.util.List) this.panel) {
                    try {
                        loaded.add(repository.loadSeriesDetail(((Series) item).id).series);
                    } catch (Exception e) {
                        // This one keeps what the catalog shows.
                    }
                }
                return loaded;
            }
            // The (Object, Object, kind) tasks; the areas whose callers use other kinds add them here.
            if (this.kind == 21) {
                ((Runnable) this.panel).run();
                return Unit.INSTANCE;
            }
            // The search panel's failure line (SearchPanelBinder 0): search the shown query again.
            if (this.kind == 25) {
                ((kotlin.jvm.functions.Function1) this.list).invoke(((Ref.ObjectRef) this.panel).element);
                return Unit.INSTANCE;
            }
            // A result (16) or failure (17) parked while the activity was paused (DispatchTask2 4/5), handed on at resume.
            if (this.kind == 16 || this.kind == 17) {
                ((kotlin.jvm.functions.Function1) this.list).invoke(this.panel);
                return Unit.INSTANCE;
            }
            throw new UnsupportedOperationException("ActionTask kind " + this.kind);
        }
        Object dialog = this.holder.element;
        if (dialog != null) {
            ((Dialog) dialog).dismiss();
        }
        this.next.invoke();
        return Unit.INSTANCE;
    }

    @Override
    public final void run() {
        invoke();
    }
}
