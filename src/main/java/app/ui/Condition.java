package app.ui;

import kotlin.jvm.functions.Function0;

/** A check asked again on every frame (PosterDrawListener): whether the shared poster may be looked up yet. */
public final class Condition {
    public final Function0 check;

    public Condition(Function0 check) {
        this.check = check;
    }

    /** A Boolean. */
    public final Object evaluate() {
        return check.invoke();
    }
}
