/*
 * Watches touches on RecyclerViews without taking them over. When a finger goes down on the
 * activity's catalog list, keyboard-style catalog focus is switched off and the focus index reset,
 * so touch and focus navigation do not conflict.
 */
package app.ui;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TouchListener implements RecyclerView.OnItemTouchListener {
    public final MainActivity activity;

    public TouchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // RecyclerView.OnItemTouchListener
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // 0 is MotionEvent.ACTION_DOWN; the list check makes touches on any other RecyclerView
        // using this listener have no effect.
        if (motionEvent.getActionMasked() == 0 && this.activity.catalogList == recyclerView) {
            MainActivity mainActivity = this.activity;
            mainActivity.catalogFocusEnabled = false;
            // -1 marks that no catalog item holds the saved focus.
            mainActivity.focusIndex = -1;
        }
        // Returning false never intercepts, so the RecyclerView and its children still handle the
        // touch as usual.
        return false;
    }

    @Override // RecyclerView.OnItemTouchListener
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
