package app.ui;

import android.view.View;

import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.functions.Function0;

/**
 * Click listener that forwards to action.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final Function0 action;

    public IndexedClickListener(Function0 action, int index) {
        this.index = index;
        this.action = action;
    }

    public final void onClick(View view) {
        // Every index, including unlisted ones, calls action.b(), so index never changes what the
        // click does. The initialMode values read in cases 3 to 5 are not used.
        switch (this.index) {
            case 0:
                this.action.invoke();
                return;
            case 1:
                this.action.invoke();
                return;
            case 2:
                this.action.invoke();
                return;
            case 3:
                int i = MainActivity.initialMode;
                this.action.invoke();
                return;
            case 4:
                int i2 = MainActivity.initialMode;
                this.action.invoke();
                return;
            case 5:
                int i3 = MainActivity.initialMode;
                this.action.invoke();
                return;
            case 6:
                this.action.invoke();
                return;
            case 7:
                this.action.invoke();
                return;
            case 8:
                this.action.invoke();
                return;
            case 9:
                this.action.invoke();
                return;
            case 10:
                this.action.invoke();
                return;
            default:
                this.action.invoke();
                return;
        }
    }
}
