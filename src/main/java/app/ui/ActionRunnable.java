/*
 * Runs one of three feed-menu actions on a HomeFeedView when invoked: mode 0 reports the focused
 * entry's id to onEntryAction with TRUE, mode 1 performs the actions button, and any other mode
 * reports it with FALSE.
 */
package app.ui;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Function0 {
    public final int mode;
    public final HomeFeedView feedView;

    public ActionRunnable(int mode, HomeFeedView homeFeedView) {
        this.mode = mode;
        this.feedView = homeFeedView;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                HomeFeedView feedView = this.feedView;
                FeedEntry entry = feedView.getFocusedEntry();
                // With no focused entry nothing is dismissed or reported. Otherwise the menu
                // closes before the callback runs, and Unit is returned either way.
                if (entry != null) {
                    feedView.dismissMenu();
                    feedView.onEntryAction.invoke(entry.id, Boolean.TRUE);
                }
                return Unit.INSTANCE;
            }
            case 1:
                this.feedView.performAction(this.feedView.actionsButton);
                return Unit.INSTANCE;
            default: {
                HomeFeedView feedView = this.feedView;
                FeedEntry entry = feedView.getFocusedEntry();
                if (entry != null) {
                    feedView.dismissMenu();
                    feedView.onEntryAction.invoke(entry.id, Boolean.FALSE);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
