package app.playback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.EpisodeListAdapter;
import com.welvaza.nativeapp.MainActivity;

/**
 * Focus after a 最新上架 page went into the TV catalog (ResultHandler 0), posted so the new views exist: only
 * when the catalog held focus before. An empty page focuses the filter row's first control; a grid kept in
 * place (adapter given) gets its remembered card back, a rebuilt one its first visible card.
 */
public final class CatalogFocusTask implements Runnable {
    public final MainActivity activity;
    public final FilteredDiscoveryPage result;
    public final boolean hadFocus;
    public final EpisodeListAdapter adapter;

    public CatalogFocusTask(MainActivity activity, FilteredDiscoveryPage result, boolean hadFocus, EpisodeListAdapter adapter) {
        this.activity = activity;
        this.result = result;
        this.hadFocus = hadFocus;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (!this.hadFocus || !"catalog".equals(this.activity.currentScreen)) {
            return;
        }
        if (this.result.items.isEmpty()) {
            View first = this.activity.advancedSearchButton;
            if (first != null) {
                first.requestFocus();
            }
            return;
        }
        RecyclerView list = this.activity.catalogList;
        if (this.adapter != null && this.adapter == this.activity.catalogAdapter) {
            this.activity.restoreCatalogFocus();
        } else if (list != null) {
            this.activity.firstVisible = 0;
            new app.ui.CatalogFocusTask(this.activity, list, 0).run();
        }
    }
}
