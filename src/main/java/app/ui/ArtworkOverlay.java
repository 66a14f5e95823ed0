package app.ui;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.view.View;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A picker sheet shown in a dialog over an artwork backdrop. The sheet slides in once it is first laid
 * out (LayoutChangeDispatcher 0), a tap on an item selects it or clears the selection (TabClickListener 2),
 * close() keeps the choice as pending and dismisses the dialog, and the dismissal (DismissListener 2)
 * releases the artwork and delivers the pending choice once.
 */
public final class ArtworkOverlay {

    /** Receives the chosen position when the dialog goes away with one. */
    public interface Callback {
        void deliver(Integer position);
    }

    /** What the overlay loaded for its artwork (released when the dialog is dismissed). */
    public interface Resources {
        void release();
    }

    public final Dialog dialog;
    public final View sheet;
    public final List<View> items;
    public final Callback callback;
    public final Resources resources;
    /** Told the sheet's top on screen after each layout. */
    public final Function1 progressSink;
    /** Runs when a fade to 0 ends (EditorAnimatorListener). */
    public final Function0 onHidden;

    public Object artwork;
    public Object backdrop;
    public Object placeholder;
    public ValueAnimator animator;
    /** The choice close() was given, delivered on dismissal. */
    public Integer pending;
    /** The selected item's position, -1 for none. */
    public int selected = -1;
    /** 0 = hidden below, 1 = fully in. */
    public float offset;
    /** The slide-in has started; later layouts do not start it again. */
    public boolean settled;
    /** close() ran; the sheet no longer animates in. */
    public boolean released;

    public ArtworkOverlay(Dialog dialog, View sheet, List<View> items, Callback callback, Resources resources, Function1 progressSink, Function0 onHidden) {
        this.dialog = dialog;
        this.sheet = sheet;
        this.items = items;
        this.callback = callback;
        this.resources = resources;
        this.progressSink = progressSink;
        this.onHidden = onHidden;
        sheet.addOnLayoutChangeListener(new LayoutChangeDispatcher(0, this));
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setOnClickListener(new TabClickListener(i, 2, this));
        }
        dialog.setOnDismissListener(new DismissListener(2, this));
        applyOffset(0f);
    }

    /** Places the sheet for offset: at 0 it sits its own height below its place, at 1 in place. */
    public void applyOffset(float value) {
        offset = value;
        sheet.setTranslationY((1f - value) * sheet.getHeight());
        sheet.setAlpha(value);
    }

    /** Animates offset from where it is to target; a fade to 0 reports the overlay hidden at its end. */
    public void animateTo(float target) {
        ValueAnimator previous = animator;
        if (previous != null) {
            previous.cancel();
        }
        ValueAnimator next = ValueAnimator.ofFloat(offset, target);
        next.setDuration(220L);
        next.addUpdateListener(a -> applyOffset((Float) a.getAnimatedValue()));
        next.addListener(new EditorAnimatorListener(this, target));
        animator = next;
        next.start();
    }

    /** Marks the item at position selected (null clears the selection). */
    public void setSelected(Integer position) {
        selected = position == null ? -1 : position;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == selected);
        }
    }

    /** Keeps choice for the dismissal and closes the dialog (ClickForwarder: null, nothing chosen). */
    public void close(Integer choice) {
        if (released) {
            return;
        }
        released = true;
        pending = choice;
        dialog.dismiss();
    }
}
