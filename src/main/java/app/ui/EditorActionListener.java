package app.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Keyboard path of the blocked-word chip card's "添加" (ClickHandler 1, same captured views): the
 * input's Done action adds the typed word to the list and the blocked set.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final EditText input;
    public final LinearLayout list;
    public final MainActivity activity;
    public final ArrayList items;
    public final Set words;

    public EditorActionListener(EditText input, LinearLayout list, MainActivity activity, ArrayList items, Set words) {
        this.input = input;
        this.list = list;
        this.activity = activity;
        this.items = items;
        this.words = words;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 6 is the IME "done" action the input sets; other actions are left to the editor.
        if (actionId != 6) {
            return false;
        }
        if (!MainActivity.addCustomItem(this.input, this.list, this.activity, this.items, this.words)) {
            Toast.makeText(this.activity, "请输入要屏蔽的词", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
