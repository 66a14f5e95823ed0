package app.ui;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Click handler for one entry of a selectable row. It stores its own index as the current
 * selection and then rebuilds the episode list.
 */
public final class CatalogClickListener implements View.OnClickListener {
    public final i1.k_2 selection;
    public final int index;
    public final LinearLayout container;
    public final EpisodePanel owner;
    public final i1.m_2 firstRef;
    public final i1.m_2 secondRef;
    public final i1.m_2 thirdRef;
    public final i1.k_2 selectionRef;
    public final i1.m_2 lastRef;

    public CatalogClickListener(i1.k_2 selection, int index, LinearLayout container, EpisodePanel episodePanel, i1.m_2 firstRef, i1.m_2 secondRef, i1.m_2 thirdRef, i1.k_2 selectionRef, i1.m_2 lastRef) {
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
        // The index is stored before the rebind so that bindEpisodeList runs with the clicked
        // entry already selected.
        this.selection.d = this.index;
        EpisodePanel.bindEpisodeList(this.owner, this.container, this.selection, this.selectionRef, this.firstRef, this.secondRef, this.thirdRef, this.lastRef);
    }
}
