package app.ui;

import android.view.View;

import java.util.List;

/** Moves focus to one row of a choice list once it is laid out (the checked option). */
public final class FocusRowAction implements Runnable {
    public final List rows;
    public final int index;

    public FocusRowAction(List rows, int index) {
        this.rows = rows;
        this.index = index;
    }

    @Override
    public void run() {
        ((View) rows.get(index)).requestFocus();
    }
}
