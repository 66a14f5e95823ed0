/*
 * Runs one of several deferred UI actions picked by an integer type fixed at construction, so one
 * Runnable class can be posted for unrelated jobs. Each constructor fills the same three slots
 * (payload, holder, value), and run casts them to the types its branch expects. The branches cap a
 * scroll view's height, open the danmaku settings pickers or the blocked-word dialog on the player
 * screen, reset those settings, scroll lists or pages to an offset, move a stale load into a retry
 * state, and deliver one event to a set of listener holders. Several branches first check that
 * their target is still current, so a late run does nothing.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.DispatchTask;
import app.core.MultiStateHolder;
import app.playback.CacheTask;
import app.playback.PendingLoad;
import app.playback.SpeedSizeLabels;
import app.playback.TaskDispatcher;
import app.playback.ValueProvider;
import app.widget.ObservedScrollView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Holds no logic of its own beyond run: all behaviour comes from the type field, and the payload
 * and holder objects must match the casts of that type's branch, or run throws ClassCastException.
 */
public final class DialogActionTask implements Runnable {
    /**
     * Selects the branch in run: 0 through 5 have their own cases, and any other value falls to
     * the listener-dispatch default.
     */
    public final int type;
    /**
     * Second object of the pair; its runtime type depends on the type field, for example a
     * ScrollView, an anchor View, a PendingLoad or a listener event.
     */
    public final Object holder;
    /**
     * First object of the pair, usually the owner the branch acts on, such as the activity,
     * settings page, episode panel, player manager or listener set.
     */
    public final Object payload;
    /**
     * Integer whose meaning depends on the branch: a height limit, a submenu choice, a row height,
     * a scroll offset, a load generation, or a flag to add (-1 meaning none).
     */
    public final int value;

    /**
     * Argument order here is payload, value, holder, type; the second constructor differs only in
     * taking holder before value, so callers must pick the overload that matches their argument
     * order.
     */
    public DialogActionTask(Object obj, int i, Object obj2, int i2) {
        this.type = i2;
        this.payload = obj;
        this.value = i;
        this.holder = obj2;
    }

    /**
     * Same fields as the first constructor, with the holder given before the integer value.
     */
    public DialogActionTask(Object obj, Object obj2, int i, int i2) {
        this.type = i2;
        this.payload = obj;
        this.holder = obj2;
        this.value = i;
    }

    /**
     * Fixes the type to 2, the row-scroll branch, so the reference holds a row number and the int
     * is the height of one row.
     */
    public DialogActionTask(ScrollView scrollView, Ref.IntRef rowRef, int i) {
        this.type = 2;
        this.holder = scrollView;
        this.payload = rowRef;
        this.value = i;
    }

    /**
     * Copies the fields into locals, then dispatches on type; every branch returns right after its
     * work, so exactly one action runs per call.
     */
    public final void run() {
        int i = this.type;
        Object holder2 = this.holder;
        int value2 = this.value;
        Object payload2 = this.payload;
        switch (i) {
            case 0: {
                TextView textView = (TextView) payload2;
                ScrollView scrollView = (ScrollView) holder2;
                // Caps the scroll view only when the text is taller than the limit. For example,
                // with a limit of 600 and text 900 high, the scroll view is set to 600 and the
                // text scrolls; with text 400 high, the layout is left untouched.
                if (textView.getHeight() > value2) {
                    // Reuses the view's existing layout params and passes them back through
                    // setLayoutParams, which makes the view request a fresh layout with the new
                    // height.
                    ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                    layoutParams.height = value2;
                    scrollView.setLayoutParams(layoutParams);
                }
                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) payload2;
                View toastView = (View) holder2;
                // Acts only while the activity reports the player screen and the anchor view is
                // either absent or still attached, so a task run after leaving the player or after
                // the anchor was detached does nothing. The string comparison is null-safe.
                if (Intrinsics.areEqual(mainActivity.currentScreen, "player") && (toastView == null || toastView.isAttachedToWindow())) {
                    // The int value chooses the submenu: 0 opacity, 1 size, 2 speed, 3 line count,
                    // 4 blocked words, 5 reset; other values do nothing.
                    switch (value2) {
                        case 0: {
                            // Built with the same activity and anchor and handed to the selection
                            // callback along with the options list.
                            ToolsMenuTask reopenTask = new ToolsMenuTask(mainActivity, toastView, 2);
                            // Options are fixed percentages in descending order, and the list ends
                            // at 21.
                            List opacityOptions = CollectionsKt.listOf(new Integer[]{100, 90, 80, 70, 60, 50, 40, 30, 21});
                            LibraryRepository library = mainActivity.library;
                            if (library == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            // indexOf returns -1 when the stored opacity is not one of the options
                            // (say 65), so the highlighted entry falls back to index 0, the 100%
                            // row.
                            int indexOf = opacityOptions.indexOf(library.getOpacity());
                            int selected = indexOf < 0 ? 0 : indexOf;
                            MultiStateHolder tvTools = mainActivity.tvTools;
                            if (tvTools == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                                throw null;
                            }
                            // Uses the option count as the initial capacity, so the label list
                            // does not need to grow.
                            int capacity = CollectionsKt.collectionSizeOrDefault(opacityOptions, 10);
                            ArrayList labels = new ArrayList<>(capacity);
                            Iterator iterator = opacityOptions.iterator();
                            while (iterator.hasNext()) {
                                int intValue = ((Number) iterator.next()).intValue();
                                // The library is fetched and null-checked again on every pass
                                // rather than reusing the earlier local.
                                LibraryRepository currentLibrary = mainActivity.library;
                                if (currentLibrary == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("library");
                                    throw null;
                                }
                                // Each label is the percentage plus a marker suffix, added only
                                // where the option equals the stored opacity. A stored value
                                // outside the list therefore marks no row, even though row 0 is
                                // highlighted.
                                labels.add(intValue + "%" + (intValue == currentLibrary.getOpacity() ? "   ·   当前" : ""));
                            }
                            // The highlighted row is passed as selected; choosing a row calls the
                            // ActionCallback, which receives the options list to map the row back
                            // to a percentage.
                            MultiStateHolder.showListDialog(tvTools, "弹幕不透明度", labels, toastView,
                                    new ActionCallback(mainActivity, opacityOptions, toastView, reopenTask), null, null, selected, 432);
                            return;
                        }
                        case 1: {
                            ToolsMenuTask reopenTask = new ToolsMenuTask(mainActivity, toastView, 3);
                            LibraryRepository library = mainActivity.library;
                            if (library == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            int sizeIndex = library.getSizeIndex();
                            List sizeLabels = SpeedSizeLabels.sizeLabels;
                            int lastIndex = CollectionsKt.getLastIndex(sizeLabels);
                            int index = 0;
                            // Clamps the stored size index into the label range. With five labels,
                            // a stored 7 becomes 4 and a stored -1 becomes 0. The labels must not
                            // be empty, because coerceIn throws when its maximum (-1) is below its
                            // minimum.
                            int selected = RangesKt.coerceIn(sizeIndex, 0, lastIndex);
                            MultiStateHolder tvTools = mainActivity.tvTools;
                            if (tvTools == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                                throw null;
                            }
                            int capacity = CollectionsKt.collectionSizeOrDefault(sizeLabels, 10);
                            ArrayList labels = new ArrayList<>(capacity);
                            for (Object label : sizeLabels) {
                                int next = index + 1;
                                // A negative index can only come from int overflow after more than
                                // Integer.MAX_VALUE entries, which the library helper turns into
                                // an exception.
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }
                                // Unlike the opacity list, the marker compares against the clamped
                                // index, so an out-of-range stored size still marks the row that
                                // is highlighted.
                                labels.add((String) label + (index == selected ? "   ·   当前" : ""));
                                index = next;
                            }
                            MultiStateHolder.showListDialog(tvTools, "弹幕字体大小", labels, toastView,
                                    new TaskDispatcher(mainActivity, toastView, reopenTask, 8), null, null, selected, 432);
                            return;
                        }
                        case 2: {
                            ToolsMenuTask reopenTask = new ToolsMenuTask(mainActivity, toastView, 4);
                            LibraryRepository library = mainActivity.library;
                            if (library == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            int speedIndex = library.getSpeedIndex();
                            List speedLabels = SpeedSizeLabels.speedLabels;
                            // Same clamping as the size picker, applied to the stored speed index
                            // against the speed labels.
                            int selected = RangesKt.coerceIn(speedIndex, 0, CollectionsKt.getLastIndex(speedLabels));
                            MultiStateHolder tvTools = mainActivity.tvTools;
                            if (tvTools == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                                throw null;
                            }
                            int capacity = CollectionsKt.collectionSizeOrDefault(speedLabels, 10);
                            ArrayList labels = new ArrayList<>(capacity);
                            Iterator iterator = speedLabels.iterator();
                            int index = 0;
                            while (iterator.hasNext()) {
                                Object label = iterator.next();
                                int next = index + 1;
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }
                                // The marker follows the clamped speed index, so exactly one row
                                // carries it.
                                labels.add((String) label + (index == selected ? "   ·   当前" : ""));
                                index = next;
                            }
                            MultiStateHolder.showListDialog(tvTools, "弹幕移动速度", labels, toastView,
                                    new TaskDispatcher(mainActivity, toastView, reopenTask, 11), null, null, selected, 432);
                            return;
                        }
                        case 3: {
                            ToolsMenuTask reopenTask = new ToolsMenuTask(mainActivity, toastView, 5);
                            // Line options are the integers 1 to 10 inclusive, at list indices 0
                            // to 9.
                            List lineOptions = CollectionsKt.toList(new IntRange(1, 10));
                            LibraryRepository library = mainActivity.library;
                            if (library == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            // The stored line count is 1-based, so subtracting 1 gives the list
                            // index: 3 lines gives index 2, 0 is clamped to 0, and 15 is clamped
                            // to 9.
                            int selected = RangesKt.coerceIn(library.getLineCount() - 1, 0, CollectionsKt.getLastIndex(lineOptions));
                            MultiStateHolder tvTools = mainActivity.tvTools;
                            if (tvTools == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                                throw null;
                            }
                            int capacity = CollectionsKt.collectionSizeOrDefault(lineOptions, 10);
                            ArrayList labels = new ArrayList<>(capacity);
                            Iterator iterator = lineOptions.iterator();
                            while (iterator.hasNext()) {
                                int n = ((Number) iterator.next()).intValue();
                                LibraryRepository currentLibrary = mainActivity.library;
                                if (currentLibrary == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("library");
                                    throw null;
                                }
                                // The marker compares the raw stored count, so a stored 15
                                // highlights the "10" row without marking it.
                                labels.add(n + " 行" + (n == currentLibrary.getLineCount() ? "   ·   当前" : ""));
                            }
                            MultiStateHolder.showListDialog(tvTools, "弹幕展示行数", labels, toastView,
                                    new TaskDispatcher(mainActivity, toastView, reopenTask, 10), null, null, selected, 432);
                            return;
                        }
                        case 4: {
                            // Spacing constants are boxed Integers because dpToPx takes an Integer
                            // argument.
                            Integer dp12 = 12;
                            Integer dp14 = 14;
                            Integer dp10 = 10;
                            // The tablet-portrait check chooses between two separately built
                            // blocked-word dialogs; both start from the same ten default words and
                            // the stored blocked set.
                            if (DialogHelper.isTabletPortrait(mainActivity)) {
                                Integer dp13 = 13;
                                List defaultWords = CollectionsKt.listOf(new String[]{"加群", "微信", "公众号", "QQ群", "QQ", "广告", "私聊", "代看", "抖音", "快手"});
                                PlaybackExtras extras = mainActivity.extras;
                                if (extras == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("extras");
                                    throw null;
                                }
                                Iterable blockedWords = extras.getBlockedWords();
                                ArrayList customWords = new ArrayList<>();
                                // Custom words are the stored blocked words that are not defaults,
                                // kept in the blocked set's iteration order.
                                for (Object word : blockedWords) {
                                    if (!defaultWords.contains((String) word)) {
                                        customWords.add(word);
                                    }
                                }
                                // Defaults come first and custom words follow, with duplicates
                                // dropped by distinct. For example, a blocked set {"QQ", "abc"}
                                // yields the ten defaults followed by "abc".
                                ArrayList allWords = new ArrayList(CollectionsKt.distinct(CollectionsKt.plus(defaultWords, customWords)));
                                // A mutable copy of the stored blocked words that tracks the check
                                // state in this layout; the add, editor, checklist, save and clear
                                // handlers all receive this same set and the same allWords list.
                                Set set = CollectionsKt.toMutableSet(blockedWords);
                                LinearLayout linearLayout = new LinearLayout(mainActivity);
                                linearLayout.setOrientation(1);
                                AppTheme theme = AppTheme.INSTANCE;
                                ContextThemeWrapper wrapped = AppTheme.wrapWithTheme(mainActivity);
                                EditText editText = new EditText(wrapped);
                                editText.setHint("输入要屏蔽的词");
                                editText.setTextSize(17.0f);
                                editText.setTextColor(AppTheme.getOnSurfaceColor());
                                editText.setHintTextColor(AppTheme.getIconColor());
                                editText.setSingleLine(true);
                                // Caps typed input at 20 characters.
                                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                                editText.setImeOptions(6);
                                editText.setBackground(AppTheme.createRoundedDrawable(theme, mainActivity, AppTheme.getDrawerColor(), 12, 8));
                                editText.setPadding(mainActivity.dpToPx(dp14), mainActivity.dpToPx(dp13), mainActivity.dpToPx(dp14), mainActivity.dpToPx(dp13));
                                LinearLayout linearLayout2 = new LinearLayout(mainActivity);
                                linearLayout2.setOrientation(0);
                                linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
                                // Zero width with weight 1 lets the text field take whatever row
                                // width the add button leaves.
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2);
                                layoutParams2.weight = 1.0f;
                                layoutParams2.rightMargin = mainActivity.dpToPx(dp10);
                                linearLayout2.addView(editText, layoutParams2);
                                DialogHelper dialogHelper = DialogHelper.dialogFactory;
                                // The add button's real click listener is attached further down,
                                // once the chip card it updates exists.
                                TextView addButton = DialogHelper.createButtonWithDefaults(mainActivity, "添加", false, new ValueProvider(8), 12);
                                linearLayout2.addView(addButton, new LinearLayout.LayoutParams(-2, -2));
                                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams3.bottomMargin = mainActivity.dpToPx(18);
                                linearLayout.addView(linearLayout2, layoutParams3);
                                LinearLayout chipCard = new LinearLayout(mainActivity);
                                chipCard.setOrientation(1);
                                chipCard.setBackground(AppTheme.createRoundedDrawable(theme, mainActivity, AppTheme.getDrawerColor(), 12, 8));
                                // Clipping to the outline keeps the checklist rows inside the
                                // rounded background's corners.
                                chipCard.setClipToOutline(true);
                                linearLayout.addView(chipCard, new LinearLayout.LayoutParams(-1, -2));
                                // The button click and the keyboard action get identical
                                // arguments, so adding a word by tap or by the keyboard's action
                                // key works on the same field, card, list and set.
                                addButton.setOnClickListener(new ClickHandler(editText, chipCard, mainActivity, allWords, set));
                                editText.setOnEditorActionListener(new EditorActionListener(editText, chipCard, mainActivity, allWords, set));
                                // Fills the card with one checklist row per word in allWords,
                                // using the shared set for the checked state.
                                MainActivity.populateChecklist(chipCard, allWords, mainActivity, set);
                                // The save action needs the dialog, but the dialog is built only
                                // after the save button, so a holder is created empty and filled
                                // once the dialog exists.
                                Ref.ObjectRef dialogRef = new Ref.ObjectRef();
                                TextView saveButton = DialogHelper.createButtonWithDefaults(mainActivity, "保存", true,
                                        new FilterUpdateTask(mainActivity, set, dialogRef, editText, allWords, chipCard), 8);
                                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams4.topMargin = mainActivity.dpToPx(20);
                                linearLayout.addView(saveButton, layoutParams4);
                                TextView clearButton = DialogHelper.createButtonWithDefaults(mainActivity, "清空屏蔽词", false,
                                        new CacheTask(set, mainActivity, chipCard, allWords, 4), 4);
                                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams5.topMargin = mainActivity.dpToPx(dp10);
                                linearLayout.addView(clearButton, layoutParams5);
                                Dialog build = DialogHelper.showDialogWithDefaults(dialogHelper, mainActivity, "弹幕屏蔽词",
                                        "勾选要屏蔽的内容，也可以添加自定义词。", linearLayout, null, 16);
                                // Stores the dialog before it is shown, so the save task can reach
                                // it through the holder as soon as it can be clicked.
                                dialogRef.element = build;
                                Window window = build.getWindow();
                                if (window != null) {
                                    // The window can be null, in which case the soft-input mode is
                                    // simply not set.
                                    window.setSoftInputMode(51);
                                }
                                Object storedDialog = dialogRef.element;
                                // The holder was assigned just above, so this check passes here.
                                if (storedDialog == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                                    throw null;
                                }
                                ((AlertDialog) storedDialog).show();
                            } else {
                                List defaultWords = CollectionsKt.listOf(new String[]{"加群", "微信", "公众号", "QQ群", "QQ", "广告", "私聊", "代看", "抖音", "快手"});
                                PlaybackExtras extras = mainActivity.extras;
                                if (extras == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("extras");
                                    throw null;
                                }
                                // The non-tablet layout rebuilds the same default-plus-custom word
                                // list, but tracks check state as a list of Booleans instead of a
                                // set.
                                Set blockedWords = extras.getBlockedWords();
                                ArrayList customWords = new ArrayList<>();
                                Iterator iterator = blockedWords.iterator();
                                while (iterator.hasNext()) {
                                    Object word = iterator.next();
                                    if (!defaultWords.contains((String) word)) {
                                        customWords.add(word);
                                    }
                                }
                                ArrayList allWords = new ArrayList(CollectionsKt.distinct(CollectionsKt.plus(defaultWords, customWords)));
                                int capacity = CollectionsKt.collectionSizeOrDefault(allWords, 10);
                                ArrayList checkedStates = new ArrayList<>(capacity);
                                int size = allWords.size();
                                int position = 0;
                                while (position < size) {
                                    Object word = allWords.get(position);
                                    position++;
                                    // checkedStates[i] is true only if allWords[i] is in the
                                    // stored blocked set. For example, with blocked {"QQ"}, only
                                    // the "QQ" position is true.
                                    checkedStates.add(Boolean.valueOf(blockedWords.contains((String) word)));
                                }
                                // A mutable Boolean list built index-aligned with allWords, shared
                                // by the clear, add, save and word-button handlers.
                                ArrayList boxed = new ArrayList(checkedStates);
                                LinearLayout linearLayout3 = mainActivity.createColumn();
                                linearLayout3.addView(DialogFactory.createTitleText(mainActivity, "弹幕屏蔽词"));
                                // The dialog is created before its content, so the content tree
                                // can be built first and attached with setView further down.
                                AlertDialog dialog = new AlertDialog.Builder(mainActivity).create();
                                // Holds the current list of word buttons: empty at first, filled
                                // by rebuildWordButtons, then read by the focus chain and by the
                                // dismiss task.
                                Ref.ObjectRef factory2 = new Ref.ObjectRef();
                                factory2.element = CollectionsKt.emptyList();
                                // Holds the view id that focus moves to below the last word
                                // button; it stays -1 until the clear button's id is stored
                                // further down.
                                Ref.IntRef consumer = new Ref.IntRef();
                                consumer.element = -1;
                                Button clearButton2 = DialogFactory.createButton(mainActivity, "清空",
                                        new ViewBinder(mainActivity, toastView, boxed, factory2, allWords));
                                EditText editText = new EditText(mainActivity);
                                // Gives the field a generated id, so the add button can point its
                                // up-focus at it.
                                editText.setId(View.generateViewId());
                                editText.setHint("输入要屏蔽的词，如「刷屏」");
                                editText.setTextSize(16.0f);
                                editText.setTextColor(mainActivity.getPrimaryTextColor());
                                editText.setHintTextColor(mainActivity.getHintColor());
                                editText.setSingleLine(true);
                                editText.setMaxLines(1);
                                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                                editText.setImeOptions(6);
                                GradientDrawable inputBg = new GradientDrawable();
                                inputBg.setColor(ThemePalette.getPanelColor());
                                inputBg.setCornerRadius(mainActivity.dpToPx(dp12));
                                inputBg.setStroke(mainActivity.dpToPx(Integer.valueOf(1)), ThemePalette.getOutlineColor());
                                editText.setBackground(inputBg);
                                editText.setPadding(mainActivity.dpToPx(dp14), mainActivity.dpToPx(dp10), mainActivity.dpToPx(dp14), mainActivity.dpToPx(dp10));
                                ViewGroup row = mainActivity.createRow();
                                // Fixed 46dp height for the input.
                                int inputHeight = mainActivity.dpToPx(46);
                                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(0, inputHeight);
                                layoutParams6.weight = 1.0f;
                                layoutParams6.rightMargin = mainActivity.dpToPx(dp10);
                                row.addView(editText, layoutParams6);
                                Button applyButton3 = DialogFactory.createButton(mainActivity, "添加", new ValueProvider(8));
                                row.addView(applyButton3, new LinearLayout.LayoutParams(-2, -2));
                                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, -2);
                                layoutParams7.bottomMargin = mainActivity.dpToPx(dp10);
                                linearLayout3.addView(row, layoutParams7);
                                ScrollView scrollView = new ScrollView(mainActivity);
                                scrollView.setVerticalScrollBarEnabled(false);
                                LinearLayout wordContainer = mainActivity.createColumn();
                                // Tapping the add button and pressing the keyboard action share
                                // the same arguments, including both holders, so either path
                                // rebuilds the word buttons in the same scroll view.
                                applyButton3.setOnClickListener(new SearchClickListener(editText, mainActivity, allWords, boxed, factory2,
                                        scrollView, wordContainer, applyButton3, consumer));
                                editText.setOnEditorActionListener(new SearchEditorActionListener(editText, mainActivity, allWords, boxed, factory2,
                                        scrollView, wordContainer, applyButton3, consumer));
                                // Routes key events from the text field through a KeyEventRouter
                                // tied to the add button.
                                editText.setOnKeyListener(new KeyEventRouter(applyButton3, 2));
                                applyButton3.setNextFocusUpId(editText.getId());
                                // Builds the word buttons now, so the holder is filled before the
                                // focus chain below walks it.
                                MainActivity.rebuildWordButtons(wordContainer, factory2, allWords, applyButton3, consumer, editText, mainActivity, boxed);
                                scrollView.addView(wordContainer, new LinearLayout.LayoutParams(-1, -2));
                                // Posted rather than run directly, so it runs after the scroll
                                // view has been laid out.
                                scrollView.post(new DispatchTask(mainActivity, scrollView, 24));
                                linearLayout3.addView(scrollView, new LinearLayout.LayoutParams(-1, -2));
                                LinearLayout btnRow = mainActivity.createRow();
                                btnRow.setGravity(Gravity.END);
                                btnRow.setPadding(0, mainActivity.dpToPx(dp14), 0, 0);
                                Button saveButton = DialogFactory.createButton(mainActivity, "保存",
                                        new CacheTask(mainActivity, allWords, toastView, boxed, 2));
                                LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-2, -2);
                                layoutParams9.rightMargin = mainActivity.dpToPx(dp12);
                                btnRow.addView(clearButton2, layoutParams9);
                                btnRow.addView(saveButton, new LinearLayout.LayoutParams(-2, -2));
                                linearLayout3.addView(btnRow);
                                // Moving down from the last word button lands on the clear button.
                                consumer.element = clearButton2.getId();
                                // Chain focus down through the word buttons, ending at the clear button
                                int i4 = 0;
                                // Links each word button's down-focus to the next one, and the
                                // last to the clear button. With buttons b0, b1 and b2: b0 goes to
                                // b1, b1 to b2, and b2 to the clear button.
                                for (Object obj : (Iterable) factory2.element) {
                                    int i5 = i4 + 1;
                                    if (i4 < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                    View view3 = (Button) obj;
                                    View view4 = (Button) CollectionsKt.getOrNull((List) factory2.element, i5);
                                    view3.setNextFocusDownId(view4 != null ? view4.getId() : consumer.element);
                                    i4 = i5;
                                }
                                // Takes the first word button as the add button's down target;
                                // with no word buttons, focus goes straight to the clear button.
                                View lastButton = (Button) CollectionsKt.firstOrNull((List) factory2.element);
                                applyButton3.setNextFocusDownId(lastButton != null ? lastButton.getId() : consumer.element);
                                dialog.setView(DialogFactory.wrapInCard(mainActivity, linearLayout3));
                                // The dismiss task gets the same button holder that the focus
                                // chain used.
                                DialogFactory.positionDialog(DialogFactory.INSTANCE, mainActivity, dialog, 440, 0, null, null,
                                        new DialogDismissTask(factory2, 2), 248);
                                Window window2 = dialog.getWindow();
                                // Applied only when the dialog has a window.
                                if (window2 != null) {
                                    window2.setSoftInputMode(34);
                                }
                                // The dismiss listener is built with the player's anchor view.
                                dialog.setOnDismissListener(new FocusRestoreOnDismiss(toastView, 1));
                                dialog.show();
                            }
                            return;
                        }
                        case 5: {
                            // Restore the default danmaku settings
                            LibraryRepository library = mainActivity.library;
                            // Each setter below fetches and null-checks the library again before
                            // writing.
                            if (library == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            // Reset values are 100% opacity, size index 2, speed index 2 and 3
                            // lines.
                            library.setOpacity(100);
                            LibraryRepository library2 = mainActivity.library;
                            if (library2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            library2.setSizeIndex(2);
                            LibraryRepository library3 = mainActivity.library;
                            if (library3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            library3.setSpeedIndex(2);
                            LibraryRepository library4 = mainActivity.library;
                            if (library4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            library4.setLineCount(3);
                            // Applies the new values, then reopens the settings menu on the same
                            // anchor so the reset values are shown.
                            mainActivity.applyDanmakuSettings();
                            mainActivity.showDanmakuSettingsMenu(toastView);
                            return;
                        }
                        default:
                            return;
                    }
                }
                return;
            }
            case 2: {
                ScrollView scrollView = (ScrollView) holder2;
                // Scrolls so the target row sits two rows below the top. With row 5 and a row
                // height of 60, it scrolls to 180; rows 0 to 2 scroll to 0.
                int row = ((Ref.IntRef) payload2).element - 2;
                scrollView.scrollTo(0, (row < 0 ? 0 : row) * value2);
                return;
            }
            case 3: {
                SettingsPage settingsPage = (SettingsPage) payload2;
                ObservedScrollView observedScrollView = (ObservedScrollView) holder2;
                // Scrolls only if the page still uses this scroll view, so a task queued for a
                // replaced container does nothing.
                if (settingsPage.scrollContainer == observedScrollView) {
                    observedScrollView.scrollTo(0, value2);
                    // Records the offset the view actually reached, since scrollTo can end up
                    // short of the requested value.
                    settingsPage.scrollOffset = observedScrollView.getScrollY();
                }
                return;
            }
            case 4: {
                EpisodePanel episodePanel = (EpisodePanel) payload2;
                PageBinding pageBinding = (PageBinding) holder2;
                // Acts only if the panel still shows this binding; a negative offset is clamped to
                // 0.
                if (episodePanel.playerPanel == pageBinding) {
                    pageBinding.scroll.scrollTo(0, value2 < 0 ? 0 : value2);
                }
                return;
            }
            case 5: {
                EpisodePlayerManager episodePlayerManager = (EpisodePlayerManager) payload2;
                PendingLoad pendingLoad = (PendingLoad) holder2;
                // Runs only if the manager has not been released, its generation still equals the
                // one captured here, and the load was not cancelled. A load captured at generation
                // 4 is ignored once the manager is at 5.
                if (!episodePlayerManager.released && episodePlayerManager.generation == value2 && !pendingLoad.isCancelled()) {
                    // Both load references are cleared before the retry state is shown.
                    episodePlayerManager.loadFuture = null;
                    episodePlayerManager.loadHandle = null;
                    episodePlayerManager.showRetryState();
                }
                return;
            }
            default: {
                CopyOnWriteArraySet set = (CopyOnWriteArraySet) payload2;
                ListenerEvent event = (ListenerEvent) holder2;
                // A CopyOnWriteArraySet iterates a snapshot, so listeners added or removed while
                // events are delivered do not disturb this loop.
                for (ListenerHolder listenerHolder : (CopyOnWriteArraySet<ListenerHolder>) set) {
                    // Holders with d set are skipped entirely: no flag is added and no event is
                    // delivered.
                    if (!listenerHolder.d) {
                        // A value of -1 means no flag is added to b; any other value is added
                        // before the event is delivered.
                        if (value2 != -1) {
                            listenerHolder.b.add(value2);
                        }
                        listenerHolder.c = true;
                        // c is set to true before the event runs with the holder's a.
                        event.a(listenerHolder.a);
                    }
                }
                return;
            }
        }
    }

    /** media3's ListenerSet.Event shape (its own is package-private): invoked with each holder's listener. */
    public interface ListenerEvent {
        /**
         * Called once for each holder that is not skipped, with that holder's a.
         */
        void a(Object listener);
    }

    /** media3's private ListenerSet.ListenerHolder shape: listener, pending flags, flags-set and released marks. */
    public static final class ListenerHolder {
        /**
         * Passed unchanged to the event for this holder.
         */
        public Object a;
        /**
         * Receives the flag from run unless that flag is -1.
         */
        public final androidx.media3.common.FlagSet.Builder b = new androidx.media3.common.FlagSet.Builder();
        /**
         * Set to true by run before the event is delivered.
         */
        public boolean c;
        /**
         * When true, run skips this holder.
         */
        public boolean d;
    }
}
