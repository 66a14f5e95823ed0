/*
 * Focus listener for a row's text view. On each change it calls an optional earlier listener,
 * records the row index on the activity when focus arrives, and switches the text between a
 * scrolling marquee while focused and an end ellipsis otherwise.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

public final class FocusMarquee implements View.OnFocusChangeListener {

    public final View.OnFocusChangeListener delegate;

    public final MainActivity activity;

    public final int index;

    public final TextView textView;

    public FocusMarquee(View.OnFocusChangeListener onFocusChangeListener, MainActivity mainActivity, int i, TextView textView) {
        this.delegate = onFocusChangeListener;
        this.activity = mainActivity;
        this.index = i;
        this.textView = textView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        View.OnFocusChangeListener onFocusChangeListener = this.delegate;
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(view, z);
        }
        if (z) {
            // Only a focus gain updates the index; losing focus leaves the last value in place.
            this.activity.focusIndex2 = this.index;
        }
        TextUtils.TruncateAt truncateAt = z ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END;
        TextView textView = this.textView;
        textView.setEllipsize(truncateAt);
        // A marquee runs only while the view is selected; a repeat limit of -1 scrolls without
        // limit.
        textView.setSelected(z);
        textView.setMarqueeRepeatLimit(-1);
    }
}
