package app.ui;

import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kinds 0 and 1 come from the first constructor, which must be given one of those two. Any other
 * kind reaches the list branch and fails its cast. Kind 2 always comes from the second
 * constructor.
 */
public final class ActionTask2 implements Function0 {
    public final int kind;
    public final Object activity;
    public final Object arg;
    public final int index;

    public ActionTask2(int index, int kind, MainActivity activity, String value) {
        this.kind = kind;
        this.activity = activity;
        this.arg = value;
        this.index = index;
    }

    public ActionTask2(ArrayList views, int index, List items) {
        this.kind = 2;
        this.activity = views;
        this.index = index;
        this.arg = items;
    }

    /** The message area of an info dialog (kind 11), which the first three fields do not hold. */
    public android.widget.ScrollView bodyScroll;

    /** Kind 11: runs once an info dialog (MultiStateHolder) is shown, with its confirm button and message area. */
    public ActionTask2(android.view.View confirmButton, android.app.AlertDialog dialog, android.widget.ScrollView bodyScroll, int kind) {
        this.kind = kind;
        this.activity = confirmButton;
        this.arg = dialog;
        this.index = 0;
        this.bodyScroll = bodyScroll;
    }

    /** Kind 10: a gallery card's menu removed its series from the favorites; the card's saved marker follows. */
    public ActionTask2(PosterCard card, Object gallery, app.playback.Series series, int kind) {
        this.kind = kind;
        // The card is made on the activity (PosterCard(Activity)), so its context is the activity.
        this.activity = card.getContext();
        this.arg = series;
        this.index = 0;
        this.card = card;
    }

    /** The card kind 10 updates. */
    public PosterCard card;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        int position = 0;
        if (kind == 10) {
            MainActivity owner = (MainActivity) this.activity;
            card.saved.setVisibility(owner.favorites().isFavorite(((app.playback.Series) this.arg).id) ? android.view.View.VISIBLE : android.view.View.GONE);
            return unit;
        }
        switch (kind) {
            case 11: {
                // The message is cut to the height cap, so a longer one scrolls: the message area
                // then takes focus above the button and the D-pad scrolls it. Focus starts on the button.
                android.view.View confirm = (android.view.View) this.activity;
                android.widget.ScrollView scroll = this.bodyScroll;
                boolean scrolls = scroll.canScrollVertically(1) || scroll.canScrollVertically(-1);
                scroll.setFocusable(scrolls);
                if (scrolls) {
                    if (scroll.getId() == android.view.View.NO_ID) {
                        scroll.setId(android.view.View.generateViewId());
                    }
                    confirm.setNextFocusUpId(scroll.getId());
                }
                if (((android.app.AlertDialog) this.arg).isShowing()) {
                    confirm.requestFocus();
                }
                return unit;
            }
            case 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                String sortMode = (String) this.arg;
                if (mainActivity.library == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // Choosing the value defaultSort already returns saves nothing and does not
                // refresh.
                boolean equals = LibraryRepository.defaultSort().equals(sortMode);
                if (!equals) {
                    if (mainActivity.library == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    UiSettings.save(sortMode, "favoriteSort");
                    MainActivity.refresh(15, mainActivity, false);
                    // The lookup can come back null, in which case focus is left where it is.
                    TextView textView = (TextView) CollectionsKt.getOrNull((List) mainActivity.currentModel, this.index);
                    if (textView != null) {
                        textView.post(new FocusRequestTask(textView, 1));
                    }
                }
                return unit;
            case 1:
                MainActivity mainActivity2 = (MainActivity) this.activity;
                mainActivity2.currentTitle = (String) this.arg;
                mainActivity2.currentView = this.index;
                MainActivity.refresh(7, mainActivity2, false);
                return unit;
            default:
                ArrayList views = (ArrayList) this.activity;
                List items = (List) this.arg;
                int requested = this.index;
                // The index is bounds-checked against items but used on views. An out-of-range
                // index falls back to 0, so index 5 with 3 items focuses the first view.
                if (requested >= 0 && requested < items.size()) {
                    position = requested;
                }
                TextView textView2 = (TextView) CollectionsKt.getOrNull(views, position);
                if (textView2 != null) {
                    textView2.requestFocus();
                }
                return unit;
        }
    }
}
