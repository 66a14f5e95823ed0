/*
 * Runs one of four UI reactions, chosen by the kind field set at construction, and casts the four
 * reference fields differently for each kind. Kind 0 handles a pick from a favorites-group list.
 * Kind 1 handles a failed series-detail load. Kind 2 applies a chosen danmaku opacity. Any other
 * kind refreshes the recommendation banner area from a loading flag. The argument must match the
 * kind (Integer for 0 and 2, Throwable for 1, Boolean otherwise) or the cast throws
 * ClassCastException, and every branch returns Unit.INSTANCE.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import app.playback.CacheTask;
import app.playback.SeriesDetail;
import app.playback.Series;
import app.playback.TaskDispatcher;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ActionCallback implements Function1 {
    /**
     * Selects the branch in invoke. The typed constructors set it to 1 or 2, while the
     * five-argument constructor accepts any value, and every value other than 0, 1 and 2 falls to
     * the default branch.
     */
    public final int kind;
    /**
     * These four slots hold different types depending on kind; for example, kind 0 stores the
     * Series in payload, while the default branch stores the empty-state TextView there.
     */
    public final Object payload;
    public final Object extra;
    public final Object owner;
    public final Object state;

    public ActionCallback(Series payload, TaskDispatcher extra, MainActivity owner, SeriesDetail state) {
        this.kind = 1;
        this.payload = payload;
        this.extra = extra;
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o) {
        int kind = this.kind;
        boolean z = false;
        Unit unit = Unit.INSTANCE;
        Object state = this.state;
        Object extra = this.extra;
        Object payload = this.payload;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) owner;
                Series series = (Series) payload;
                ArrayList groups = (ArrayList) extra;
                View anchor = (View) state;
                // Index into groups chosen by the user. Index 0 is checked first, so it always
                // removes the series from its group, even when groups has a single element and 0
                // is also the last index.
                int choice = ((Integer) o).intValue();
                if (choice == 0) {
                    LibraryRepository libraryRepository = activity.library;
                    if (libraryRepository != null) {
                        // A null group name clears the assignment, and the series-click handler
                        // then runs against the updated library state.
                        libraryRepository.setGroup(series.id, null);
                        MainActivity.onSeriesClicked(activity, series);
                    } else {
                        // The Kotlin helper always throws UninitializedPropertyAccessException
                        // when library has not been assigned yet, so the throw null after it never
                        // runs.
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                } else {
                    // The last entry creates a new favorites group
                    if (choice == CollectionsKt.getLastIndex(groups)) {
                        // The name field is single-line and capped at 12 characters by the length
                        // filter.
                        EditText nameInput = new EditText(activity);
                        nameInput.setHint("分组名称，最多 12 个字");
                        nameInput.setSingleLine(true);
                        nameInput.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(12)});
                        nameInput.setTextColor(activity.primaryTextColor());
                        nameInput.setHintTextColor(activity.hintTextColor());
                        LinearLayout layout = activity.newColumnLayout();
                        DialogFactory factory = DialogFactory.INSTANCE;
                        layout.addView(DialogFactory.createTitleText(activity, "新建收藏分组"));
                        layout.addView(nameInput, new LinearLayout.LayoutParams(-1, -2));
                        AlertDialog dialog = new AlertDialog.Builder(activity).setView(DialogFactory.wrapInCard(activity, layout)).create();
                        // The create button hands the input, activity, series and dialog to a
                        // CacheTask of kind 3. The dialog is built before the button so that the
                        // task can hold a reference to it.
                        Button button = DialogFactory.createButton(activity, "创建", new CacheTask(nameInput, activity, series, dialog, 3));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                        params.topMargin = activity.dp(12);
                        layout.addView(button, params);
                        Intrinsics.checkNotNull(dialog);
                        // Placement is applied after the dialog is created and before show(), so
                        // it takes effect on first display.
                        DialogFactory.positionDialog(factory, activity, dialog, 360, 0, null, null, null, 504);
                        // The anchor view from the picker is passed to the dismiss listener, so
                        // that listener can use it when the dialog closes.
                        dialog.setOnDismissListener(new FocusRestoreOnDismiss(anchor, 2));
                        dialog.show();
                        // Focus is requested only after show(), once the field belongs to a
                        // visible window.
                        nameInput.requestFocus();
                    } else {
                        LibraryRepository libraryRepository2 = activity.library;
                        if (libraryRepository2 != null) {
                            // Indexes from 1 up to one before the last are group names taken
                            // straight from the list. For example, with 4 groups, choices 1 and 2
                            // assign those names and choice 3 opens the create dialog.
                            libraryRepository2.setGroup(series.id, (String) groups.get(choice));
                            MainActivity.onSeriesClicked(activity, series);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("library");
                            throw null;
                        }
                    }
                }
                return unit;
            case 1:
                Series series2 = (Series) payload;
                TaskDispatcher dispatcher = (TaskDispatcher) extra;
                MainActivity activity2 = (MainActivity) owner;
                SeriesDetail detail = (SeriesDetail) state;
                Throwable th = (Throwable) o;
                // The throwable is only null-checked and never inspected. A null argument makes
                // checkNotNullParameter throw NullPointerException.
                Intrinsics.checkNotNullParameter(th, "it");
                if (series2 != null) {
                    // When a fallback series exists, the dispatcher receives a minimal detail
                    // built from it with an empty episode list.
                    dispatcher.invoke(new SeriesDetail(series2, EmptyList.INSTANCE, null, 60));
                } else if (DialogHelper.isTabletPortrait(activity2) && Intrinsics.areEqual(activity2.currentScreen, "detail") && Intrinsics.areEqual(activity2.currentTab2, "detail")) {
                    // The adapter field is set to the series of the detail captured at
                    // construction, then the player is notified with the root layout and a short
                    // failure toast is shown.
                    activity2.adapter = detail.series;
                    ActivityHost player = activity2.getSettingsStore();
                    FrameLayout frameLayout = activity2.rootLayout;
                    if (frameLayout != null) {
                        player.notifyPlayer(frameLayout, null);
                        Toast.makeText(activity2, "切换失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("root");
                        throw null;
                    }
                }
                return unit;
            case 2:
                MainActivity activity3 = (MainActivity) owner;
                List values = (List) payload;
                View view = (View) state;
                ToolsMenuTask task = (ToolsMenuTask) extra;
                int idx = ((Integer) o).intValue();
                LibraryRepository libraryRepository3 = activity3.library;
                if (libraryRepository3 != null) {
                    // idx must be within the bounds of values. The picked number is stored as an
                    // int before the danmaku settings are reapplied.
                    libraryRepository3.setDanmakuOpacity(((Number) values.get(idx)).intValue());
                    activity3.applyDanmakuSettings();
                    // Only a TextView not tagged playback-settings has its label rewritten, using
                    // the value read back from the repository; picking 80, for example, makes the
                    // label end in 80%.
                    if ((view instanceof TextView) && !Intrinsics.areEqual(((TextView) view).getTag(), "playback-settings")) {
                        TextView textView = (TextView) view;
                        LibraryRepository libraryRepository4 = activity3.library;
                        if (libraryRepository4 != null) {
                            textView.setText("弹幕不透明度  ·  " + libraryRepository4.getDanmakuOpacity() + "%");
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("library");
                            throw null;
                        }
                    }
                    // The tool action runs last, after the setting is stored and the label
                    // updated.
                    task.runToolAction();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            default:
                SearchBarHelper holder = (SearchBarHelper) owner;
                TextView emptyText = (TextView) payload;
                TextView keywordText = (TextView) extra;
                CatalogController gallery = (CatalogController) state;
                boolean isLoading = ((Boolean) o).booleanValue();
                MainActivity activity4 = holder.activity;
                List recBanners = activity4.banners;
                ArrayList visible = new ArrayList();
                // Banners whose id is in the settings' hidden-id set are dropped; the rest keep
                // their original order.
                for (Object obj : recBanners) {
                    if (!activity4.getRepository().getSettings().hiddenIds.contains(((Series) obj).id)) {
                        visible.add(obj);
                    }
                }
                String keyword = activity4.homeKeyword;
                // True only when there were banners but every one of them is hidden.
                boolean showBannerHiddenHint = !recBanners.isEmpty() && visible.isEmpty();
                // Loading takes priority over every other message. Otherwise, fully hidden banners
                // get one of two messages depending on whether bannerHolder exists, and a retry
                // message covers the case with no banners at all. For example, three banners, all
                // hidden, not loading and with bannerHolder set, give the load-more variant.
                String emptyMessage = isLoading ? "正在加载推荐…" : showBannerHiddenHint && activity4.bannerHolder != null ? "本批推荐已被隐藏，点此加载更多" : showBannerHiddenHint ? "推荐已被隐藏，可在设置中恢复隐藏推荐" : "暂时没有推荐，点此重新加载";
                emptyText.setText(emptyMessage);
                // While loading, the text is not clickable. The click listener receives the same
                // two flags, so it can act on the state the message describes.
                emptyText.setClickable(!isLoading);
                emptyText.setOnClickListener(new MainClickListener(isLoading, showBannerHiddenHint, holder));
                // 0 and 8 are View.VISIBLE and View.GONE. The empty text shows only when no banner
                // is visible and the keyword is blank, and the keyword text shows exactly when the
                // keyword is not blank.
                emptyText.setVisibility(visible.isEmpty() && StringsKt.isBlank(keyword) ? 0 : 8);
                keywordText.setText(keyword);
                keywordText.setVisibility(!StringsKt.isBlank(keyword) ? 0 : 8);
                // The flag passed to submitList is true only when loading has finished, the
                // keyword is blank and a bannerHolder exists.
                if (!isLoading && StringsKt.isBlank(keyword) && activity4.bannerHolder != null) {
                    z = true;
                }
                gallery.submitList(visible, z);
                return unit;
        }
    }

    public ActionCallback(MainActivity owner, List payload, View state, ToolsMenuTask extra) {
        this.kind = 2;
        this.owner = owner;
        this.payload = payload;
        this.state = state;
        this.extra = extra;
    }

    public ActionCallback(Object owner, Object payload, Object extra, Object state, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
        this.state = state;
    }
}
