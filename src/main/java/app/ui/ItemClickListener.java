/*
 * Click listener whose kind picks one of two uses: kind 0 handles a tap on a catalog series card,
 * and any other kind restarts playback at an episode of an episode panel. The untyped fields are
 * cast differently in each branch.
 */
package app.ui;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Ref;

public final class ItemClickListener implements android.view.View.OnClickListener {
	public final int kind;
	public final Object activity;
	public final Object item;
	public final int position;
	public final Object extra;


	public ItemClickListener(Object activity, Object item, int position, Object extra, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.item = item;
		this.position = position;
		this.extra = extra;
	}

	@Override
	public final void onClick(android.view.View view) {
		switch (this.kind) {
		case 0: {
			MainActivity mainActivity = (MainActivity) activity;
			app.playback.Series series = (app.playback.Series) item;
			app.playback.CloudProgress progress = (app.playback.CloudProgress) extra;
			mainActivity.lastQuery2 = series.id;
			int tab = mainActivity.currentTab3;
			// On tab 3 in fullscreen the tap toggles the series in selectedIds instead of opening
			// it, then redraws only that card.
			if (tab == 3 && mainActivity.fullscreen) {
				java.util.LinkedHashSet selected = mainActivity.selectedIds;
				if (!selected.remove(series.id)) {
					selected.add(series.id);
				}
				androidx.recyclerview.widget.RecyclerView.Adapter catalogAdapter = mainActivity.catalogAdapter;
				if (catalogAdapter != null) {
					catalogAdapter.notifyItemRangeChanged(position, 1, null);
				}
				mainActivity.refreshSelection();
			} else {
				boolean newTable;
				int mask;
				// With cloud progress the detail opens with newTable true and mask 52; without it,
				// newTable is true only on tab 4 and mask 60 is passed.
				if (progress != null) {
					mask = 52;
					newTable = true;
				} else {
					newTable = tab == 4;
					mask = 60;
					progress = null;
				}
				MainActivity.showDetail(mainActivity, series, newTable, false, progress, null, null, mask);
			}
			return;
		}
		default: {
			Ref.ObjectRef selected = (Ref.ObjectRef) activity;
			EpisodePanel panel = (EpisodePanel) item;
			Ref.ObjectRef current = (Ref.ObjectRef) extra;
			// Playback restarts only while nothing is selected; tapping the current episode
			// resumes at its saved position, any other starts at 0.
			if (selected.element == null) {
				MainActivity mainActivity = panel.activity;
				Playback playback = (Playback) current.element;
				long start = position == playback.currentIndex ? playback.resumePosition : 0L;
				mainActivity.restartPlayback(position, start, true);
			}
			return;
		}
		}
	}
}
