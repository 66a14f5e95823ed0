/*
 * Focus listener that restyles either a tab or a word button when its focus changes, delegating
 * the styling to static MainActivity helpers. Mode is fixed by the constructor that was used, and
 * it decides how the shared target and extra fields are cast in onFocusChange.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.welvaza.nativeapp.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class FocusChangeListener3 implements View.OnFocusChangeListener {
    // 0 for the tab constructor, 1 for the button constructor
    public final int mode;
    public final int position;
    public final Object target;
    public final ArrayList item;
    public final Serializable extra;
    public final MainActivity activity;

    /**
     * This is the tab form. The holder's element is read only when focus changes, so it can be
     * assigned after the listener is built.
     */
    public FocusChangeListener3(int i, Ref.ObjectRef dialogHolder, ArrayList arrayList, Ref.IntRef consumer, MainActivity mainActivity) {
        this.mode = 0;
        this.position = i;
        this.target = dialogHolder;
        this.item = arrayList;
        this.extra = consumer;
        this.activity = mainActivity;
    }

    /**
     * This is the word-button form. The second list is stored in extra and passed on with the
     * first.
     */
    public FocusChangeListener3(int i, Button button, MainActivity mainActivity, ArrayList arrayList, ArrayList arrayList2) {
        this.mode = 1;
        this.position = i;
        this.target = button;
        this.item = arrayList;
        this.extra = arrayList2;
        this.activity = mainActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.mode) {
            case 0:
                Ref.ObjectRef dialogHolder = (Ref.ObjectRef) this.target;
                Ref.IntRef consumer = (Ref.IntRef) this.extra;
                MainActivity mainActivity = this.activity;
                MainActivity.styleTabView(this.item, consumer, mainActivity, this.position, z);
                // The tab is styled on both gain and loss of focus. Only on gaining focus is the
                // held Function2 called with this position and false.
                if (z) {
                    ((Function2) dialogHolder.element).invoke(this.position, Boolean.FALSE);
                }
                break;
            // The word button is restyled on both gain and loss of focus, and no callback runs.
            default:
                Button button = (Button) this.target;
                ArrayList arrayList = (ArrayList) this.extra;
                MainActivity mainActivity2 = this.activity;
                MainActivity.styleWordButton(this.item, arrayList, mainActivity2, button, this.position, z);
                break;
        }
    }
}
