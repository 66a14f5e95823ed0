/*
 * One-argument callback for a PagerHost whose argument is ignored. Action 0 refreshes the pages;
 * any other id forwards the player's current position to its onPositionChanged listener when one
 * is set. It always returns Unit.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class PlayerCallback implements Function1 {
    public final int actionId;
    public final PagerHost player;

    public PlayerCallback(PagerHost player, int actionId) {
        this.actionId = actionId;
        this.player = player;
    }

    @Override  // app.functions.Consumer
    public final Object invoke(Object value) {
        int actionId = this.actionId;
        Unit unit = Unit.INSTANCE;
        PagerHost player = this.player;
        switch(actionId) {
            case 0: {
                player.refreshPages();
                return unit;
            }
            default: {
                Function1 onPositionChanged = player.getOnPositionChanged();
                if(onPositionChanged != null) {
                    // The position is read from the player when the callback runs, not taken from
                    // the argument.
                    onPositionChanged.invoke(player.getPosition());
                }

                return unit;
            }
        }
    }
}
