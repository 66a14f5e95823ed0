package app.ui;

public final class UpdateHolder {

    public final h1.a_2 update;

    public final EpisodeListView owner;

    /**
     * Both fields are final, so the owner and update callback never change after construction.
     */
    public UpdateHolder(EpisodeListView episodeListView, h1.a_2 supplier) {
        i1.f_2.e(supplier, "update");
        this.owner = episodeListView;
        this.update = supplier;
    }
}
