/*
 * Handles remote-control keys for four kinds of targets, picked by kind, and returns true to
 * consume a key or false to let normal handling go on. The home feed case moves the preview with
 * left and right, focuses the menu button with Menu and toggles or opens the current item with
 * Space or play/pause. Other cases send focus up to the current type tab, down to a given button,
 * or scroll an episode picker to its current episode.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class KeyEventRouter implements View.OnKeyListener {
    public final KeyEvent.Callback target;

    // Selects which of the bundled key handlers runs for the target
    public final int kind;

    public KeyEventRouter(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (this.kind) {
            case 0: {
                HomeFeedView homeFeedView = (HomeFeedView) this.target;
                // Left and right are consumed on both press and release, but only the first press,
                // with repeat count 0, moves the preview by -1 or +1, so holding the key moves it
                // once.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getRepeatCount() == 0) {
                            homeFeedView.movePreview((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ? -1 : 1);
                        }
                    }
                    return true;
                }
                // Menu acts on release, and its press is consumed as well so it does not reach
                // other handlers.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        homeFeedView.moveFocusTo(homeFeedView.menuButton);
                    }
                    return true;
                }
                // Every key except Space and play/pause returns false here, so feed focus
                // navigation keeps working for other keys.
                if (keyCode != KeyEvent.KEYCODE_SPACE && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    return false;
                }
                // The action runs on release and only when there is a current item. A registered
                // preview toggle takes priority; without one, the item's series goes to the detail
                // handler with TRUE.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (homeFeedView.currentItem() != null) {
                        homeFeedView.notifySelection();
                        Function0 toggle = homeFeedView.onPreviewToggle;
                        if (toggle != null) {
                            toggle.invoke();
                        } else {
                            SeriesEntry item = homeFeedView.currentItem();
                            if (item != null) {
                                homeFeedView.notifySelection();
                                homeFeedView.detailHandler.invoke(item.series, Boolean.TRUE);
                            }
                        }
                    }
                }
                return true;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.target;
                // Only the press of Up is handled; its release and all other keys pass through.
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                LinkedHashMap typeTabViews = mainActivity.typeTabViews;
                LibraryRepository library = mainActivity.library;
                if (library == null) {
                    // An unset library throws UninitializedPropertyAccessException naming
                    // "library".
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // Focus goes to the tab registered for the library's current type; if none exists,
                // the tab list is indexed through CrashLogs.mapLevel of the current tab key.
                View view2 = (View) typeTabViews.get(library.currentType());
                if (view2 == null) {
                    ArrayList arrayList = mainActivity.tabViews;
                    view2 = (View) CollectionsKt.getOrNull(arrayList, CrashLogs.mapLevel(mainActivity.currentTabKey));
                }
                // When neither lookup finds a view, for example an index beyond tabViews, nothing
                // is focused but Up is still consumed.
                if (view2 != null) {
                    view2.requestFocus();
                }
                return true;
            }
            case 2: {
                Button button = (Button) this.target;
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                button.requestFocus();
                return true;
            }
            default: {
                EpisodePickerView episodePickerView = (EpisodePickerView) this.target;
                // Down is passed on when the picker has no episodes; otherwise it is consumed, and
                // only the first press scrolls to the current episode.
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || episodePickerView.episodeCount <= 0) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        episodePickerView.scrollToEpisode(episodePickerView.currentIndex);
                    }
                }
                return true;
            }
        }
    }
}
