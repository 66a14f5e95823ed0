/*
 * Predicate over an active cue, chosen by mode. Mode 0 asks the owner's blocked filter about the
 * cue text; other modes report whether the cue has moved fully past the left edge, that is, its x
 * position plus its width is below zero.
 */
package app.ui;
import kotlin.jvm.functions.Function1;


public final class OffsetPredicate implements Function1 {
    public final int mode;
    public final CaptionView owner;

    public OffsetPredicate(CaptionView view, int id) {
        this.mode = id;
        this.owner = view;
    }

    @Override
    public final Object invoke(Object obj) {
        ActiveCue it;
        int i = this.mode;
        it = (ActiveCue) obj;
        switch (i) {
            case 0:
                Boolean test = (Boolean) owner.blockedFilter.invoke(it.text);
                return test;
            case 1:
                return Boolean.valueOf(owner.xPosition(it) + it.width < 0.0f);
            default:
                return Boolean.valueOf(owner.xPosition(it) + it.width < 0.0f);
        }
    }
}
