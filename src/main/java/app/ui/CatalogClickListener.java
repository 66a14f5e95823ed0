/*
 * Click handler for one catalog entry. It writes its own index into a shared selection holder,
 * then has the owning EpisodePanel rebuild its episode list into the container, passing the same
 * shared refs.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Ref;

public final class CatalogClickListener implements View.OnClickListener {
    public final Ref.IntRef selection;
    public final int index;
    public final LinearLayout container;
    public final EpisodePanel owner;
    public final Ref.ObjectRef firstRef;
    public final Ref.ObjectRef secondRef;
    public final Ref.ObjectRef thirdRef;
    public final Ref.IntRef selectionRef;
    public final Ref.ObjectRef lastRef;

    public CatalogClickListener(Ref.IntRef selection, int index, LinearLayout container, EpisodePanel episodePanel, Ref.ObjectRef firstRef, Ref.ObjectRef secondRef, Ref.ObjectRef thirdRef, Ref.IntRef selectionRef, Ref.ObjectRef lastRef) {
        this.selection = selection;
        this.index = index;
        this.container = container;
        this.owner = episodePanel;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.thirdRef = thirdRef;
        this.selectionRef = selectionRef;
        this.lastRef = lastRef;
    }

    @Override
    public final void onClick(View view) {
        // The index is written before bindEpisodeList runs so the rebuild sees the new selection.
        // Because the holder is a shared ref, every other holder of it sees the change as well.
        this.selection.element = this.index;
        EpisodePanel.bindEpisodeList(this.owner, this.container, this.selection, this.selectionRef, this.firstRef, this.secondRef, this.thirdRef, this.lastRef);
    }
}
