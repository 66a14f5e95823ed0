/*
 * Click listener for a paged feed that reloads the new-release catalog (kind 0) or the mobile rank
 * list (other kinds) when the page with this key is the selected one. The feed is read from a
 * shared reference at click time, and an uninitialized-property error is thrown if nothing has
 * been stored yet.
 */
package app.ui;

import app.playback.MobileRankCursor;
import app.playback.MobileRankPage;
import app.playback.NewReleaseCursor;
import app.playback.NewReleasePage;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ToggleClickListener implements android.view.View.OnClickListener {
	public final int kind;
	public final Ref.ObjectRef owner;
	public final String key;
	public final SearchBarHelper host;


	public ToggleClickListener(Ref.ObjectRef owner, String key, SearchBarHelper host, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.key = key;
		this.host = host;
	}

	@Override
	public final void onClick(android.view.View v) {
		switch (this.kind) {
		case 0: {
			Object feed = owner.element;
			if (feed == null) {
				Intrinsics.throwUninitializedPropertyAccessException("feed");
				throw null;
			}
			if (((PagerHost) feed).isPageSelected(key)) {
				MainActivity act = host.activity;
				boolean load = false;
				// load is true only when the catalog filter is active and the current page has a
				// next cursor; otherwise loadCatalogPage gets false.
				if (act.isCatalogFilterActive) {
					NewReleasePage page = (NewReleasePage) act.catalogItems.get(act.currentKey());
					boolean hasNext;
					if (page == null) {
						hasNext = false;
					} else {
						NewReleaseCursor n = page.cursor;
						hasNext = n != null;
					}
					if (hasNext) load = true;
				}
				act.loadCatalogPage(load);
			}
			return;
		}
		default: {
			Object feed = owner.element;
			if (feed == null) {
				Intrinsics.throwUninitializedPropertyAccessException("feed");
				throw null;
			}
			if (((PagerHost) feed).isPageSelected(key)) {
				MainActivity actX = host.activity;
				boolean more = false;
				// Same rule for ranks: more needs autoAdvance and a next cursor on the current
				// quality's page.
				if (actX.autoAdvance) {
					MobileRankPage page = actX.getBoardItem(actX.getQualityKey());
					boolean hasNext;
					if (page == null) {
						hasNext = false;
					} else {
						MobileRankCursor n = page.cursor;
						hasNext = n != null;
					}
					if (hasNext) more = true;
				}
				actX.loadRank(more);
			}
			return;
		}
		}
	}
}
