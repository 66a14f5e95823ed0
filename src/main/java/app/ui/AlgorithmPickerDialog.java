/*
 * Builds and runs a dialog for choosing one algorithm from AlgorithmRegistry, in one of two
 * layouts fixed at construction: a bottom sheet when nightMode is true, or a card dialog with
 * explicit focus links otherwise. Each algorithm gets a row, and its name view, status view and
 * row container are kept in three maps keyed by the algorithm. refreshList rebuilds those rows,
 * and updateState redraws labels, backgrounds and the confirm button from selectedAlgorithm,
 * detectJob, detectionPending, results and checkedAlgorithms. startDetection resets that state and
 * hands one ParallelLoader per algorithm to a fixed thread pool, each under a child of one
 * Deadline. submitCustomAlgorithm adds an entry from the custom input dialog and selects it, and
 * dismissing the dialog shuts the pool down.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.PostedTask;
import app.ui.PickerActions.ActionTask;
import app.ui.PickerActions.ActionTask2;
import app.playback.Deadline;
import app.playback.NamedThreadFactory2;
import com.welvaza.nativeapp.MainActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class AlgorithmPickerDialog {
    public final MainActivity activity;
    public final boolean nightMode;
    public final VideoModelTask onSelected;
    public final VideoModelTask onAdd;
    public final Algorithm defaultAlgorithm;
    /**
     * Reloaded from AlgorithmRegistry.allAlgorithms in the constructor, after a custom add and at
     * each detection start. Every entry needs a key in nameViews and rowViews, because updateState
     * reads both with MapsKt.getValue, which throws on a missing key.
     */
    public ArrayList algorithms;
    /**
     * Cleared at each detection start and after a custom add. While detectionPending is true,
     * confirm is enabled only if the selected algorithm is a key here.
     */
    public final LinkedHashMap results;
    /**
     * The status line of each row, keyed by algorithm. startDetection writes a waiting text into
     * every entry and then a per-algorithm placeholder.
     */
    public final LinkedHashMap statusViews;
    public final LinkedHashMap nameViews;
    public final LinkedHashMap rowViews;
    public final TextView descriptionView;
    public final LinearLayout list;
    public final TextView customButton;
    public final TextView detectButton;
    public final TextView confirmButton;
    public final AlertDialog dialog;
    public boolean dirty;
    /**
     * Null when the dialog is opened from settings, otherwise the registry's current algorithm.
     * startDetection sets it to null, and a successful custom add sets it to the new entry.
     */
    public Algorithm selectedAlgorithm;
    /**
     * Set by startDetection and cleared by a custom add. While it is true, confirm also needs the
     * selection in both results and checkedAlgorithms.
     */
    public boolean detectionPending;
    /**
     * Non-null from startDetection onward. A non-null value blocks a second detection start and
     * keeps confirm disabled.
     */
    public Deadline detectJob;
    public final LinkedHashMap pendingResults;
    public final LinkedHashSet checkedAlgorithms;
    /**
     * Up to 32 algorithm checks run at once, and any further tasks wait in the pool's queue. The
     * dismiss listener shuts it down.
     */
    public final ExecutorService executor;
    /**
     * Bound to the main looper, so the posted work runs on the UI thread.
     */
    public final Handler mainHandler;
    /** The fields above under the names the detection helpers read them by. */
    public final VideoModelTask streamLoader;
    public final VideoModelTask probeLoader;
    public final Handler handler;
    public final boolean darkTheme;
    public final TextView description;

    public AlgorithmPickerDialog(MainActivity activity, String subtitle, boolean isFromSettings, VideoModelTask onSelected, VideoModelTask onAdd, AlgorithmSwitchTask confirmTask) {
        this.activity = activity;
        this.onAdd = onAdd;
        this.onSelected = onSelected;
        // Read once. It decides the layout, the colours, which button factory is used and whether
        // focus links are set, for the whole life of the dialog.
        this.nightMode = DialogHelper.isTabletPortrait(activity);
        Algorithm defaultAlgo = AlgorithmRegistry.currentAlgorithm();
        this.defaultAlgorithm = defaultAlgo;
        this.algorithms = AlgorithmRegistry.allAlgorithms();
        // Starting from settings with no selection leaves confirm disabled until a row is chosen.
        this.selectedAlgorithm = isFromSettings ? null : defaultAlgo;
        this.results = new LinkedHashMap();
        this.statusViews = new LinkedHashMap();
        this.nameViews = new LinkedHashMap();
        this.rowViews = new LinkedHashMap();
        this.pendingResults = new LinkedHashMap();
        this.checkedAlgorithms = new LinkedHashSet();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.handler = this.mainHandler;
        this.streamLoader = onSelected;
        this.probeLoader = onAdd;
        this.darkTheme = this.nightMode;
        this.executor = Executors.newFixedThreadPool(32, new NamedThreadFactory2(6));
        // The AppTheme values are refreshed before any view below reads its colours.
        if (nightMode) {
            AppTheme.refreshFromPrefs(activity);
        }

        TextView description = createTextView(
                "固定使用同一普通短剧分集，显示签名延迟、可用性与样本最高兼容清晰度。",
                14, getSecondaryTextColor());
        description.setPadding(0, 0, 0, dp(12));
        this.descriptionView = description;
        this.description = description;

        this.list = createVerticalLayout();

        this.customButton = createButton("自定义算法", false, new AlgorithmDialog(this, 0));
        customButton.setId(View.generateViewId());
        customButton.setContentDescription("添加自定义算法");

        LinearLayout buttonRow = createVerticalLayout();
        this.detectButton = createButton("检测算法", false, new AlgorithmDialog(this, 1));
        this.confirmButton = createButton("确认", true, new ActionTask(this, confirmTask, 24));
        TextView cancelButton = createButton("取消", false, new AlgorithmDialog(this, 2));

        // Generated ids let the nextFocus*Id links below and in linkFocus refer to these buttons.
        for (Object btn : CollectionsKt.listOf(new TextView[]{detectButton, confirmButton, cancelButton})) {
            ((TextView) btn).setId(View.generateViewId());
        }

        // The rows are built inline here: one per algorithm, full width with 8 dp below each, and
        // collected in order so linkFocus can chain them.
        this.list.removeAllViews();
        this.algorithms = AlgorithmRegistry.allAlgorithms();
        this.statusViews.clear();
        this.nameViews.clear();
        this.rowViews.clear();

        ArrayList rows = new ArrayList();
        for (Object algo : this.algorithms) {
            LinearLayout row = this.createRow((Algorithm) algo);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = this.dp(8);
            this.list.addView(row, lp);
            rows.add(row);
        }

        // Focus links are set only in the card layout. Detect moves up and down to Custom, Custom
        // moves down to Confirm, and Confirm moves up to Custom.
        if (!nightMode && !rows.isEmpty()) {
            linkFocus(rows);
            TextView detectBtn = this.detectButton;
            TextView customBtn = this.customButton;
            TextView confirmBtn = this.confirmButton;
            detectBtn.setNextFocusUpId(customBtn.getId());
            customBtn.setNextFocusDownId(confirmBtn.getId());
            detectBtn.setNextFocusDownId(customBtn.getId());
            confirmBtn.setNextFocusUpId(customBtn.getId());
        }

        // The bottom sheet stacks the buttons at full width in the order confirm, detect, custom,
        // cancel. Each button after the first gets an 8 dp top margin.
        if (nightMode) {
            int count = 0;
            for (Object tv : CollectionsKt.listOf(
                    new TextView[]{confirmButton, detectButton, customButton, cancelButton})) {
                if (count < 0) CollectionsKt.throwIndexOverflow();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                if (count > 0) {
                    lp.topMargin = dp(8);
                }
                buttonRow.addView((View) tv, lp);
                count++;
            }

            ViewGroup content = createVerticalLayout();
            content.addView(descriptionView);
            content.addView(this.list);

            this.dialog = DialogHelper.dialogFactory.createBottomSheet(
                    this.activity, "算法模式", subtitle, content, buttonRow);
        } else {
            // In the card layout, detect sits on the top line, custom sits below it, and the last
            // line holds confirm with a 12 dp right margin, then cancel.
            buttonRow.setOrientation(LinearLayout.VERTICAL);
            // The button rows align to the trailing edge in both LTR and RTL.
            buttonRow.setGravity(Gravity.END);
            buttonRow.setPadding(0, dp(12), 0, 0);

            LinearLayout topRow = new LinearLayout(this.activity);
            topRow.setOrientation(LinearLayout.HORIZONTAL);
            topRow.setGravity(Gravity.END);
            topRow.addView(detectButton, new LinearLayout.LayoutParams(-2, -2));
            buttonRow.addView(topRow);

            LinearLayout.LayoutParams customParams = new LinearLayout.LayoutParams(-2, -2);
            customParams.topMargin = dp(8);
            customParams.gravity = 8388613;
            buttonRow.addView(customButton, customParams);

            LinearLayout bottomRow = new LinearLayout(this.activity);
            bottomRow.setOrientation(LinearLayout.HORIZONTAL);
            bottomRow.setGravity(Gravity.END);
            bottomRow.setPadding(0, dp(10), 0, 0);

            LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(-2, -2);
            confirmParams.rightMargin = dp(12);
            bottomRow.addView(confirmButton, confirmParams);
            bottomRow.addView(cancelButton, new LinearLayout.LayoutParams(-2, -2));
            buttonRow.addView(bottomRow);

            LinearLayout panel = createVerticalLayout();
            panel.addView(DialogFactory.createTitleText(this.activity, "算法模式"));
            if (subtitle != null && !StringsKt.isBlank(subtitle)) {
                panel.addView(DialogFactory.createBodyText(this.activity, subtitle));
            }
            panel.addView(descriptionView);

            ScrollView scrollView = new ScrollView(this.activity);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.addView(this.list);
            panel.addView(scrollView);
            panel.addView(buttonRow);

            this.dialog = new AlertDialog.Builder(this.activity)
                    .setView(DialogFactory.wrapInCard(this.activity, panel))
                    .create();
            // The height argument is 85% of the display height in pixels. On a 2000-pixel-tall
            // display it is (int) 1700.0 = 1700.
            DialogFactory.positionDialog(DialogFactory.INSTANCE, this.activity, this.getDialog(),
                    450, 0, null,
                    (int) (this.activity.getResources().getDisplayMetrics().heightPixels * 0.85F),
                    new ActionTask2(this, cancelButton, customButton, 9), 120);
        }

        // shutdown lets checks that are already running finish. After dismissal, isShowing is
        // false, so startDetection submits nothing more.
        this.getDialog().setOnDismissListener(d -> this.executor.shutdown());

        // Draws the first labels and the confirm state for the initial selection.
        updateState();
    }

    /**
     * Adds a custom algorithm from the two inputs. Any exception from the registry is captured as
     * a Result.Failure value instead of escaping, so both outcomes go through the checks below.
     */
    public static final void submitCustomAlgorithm(AlgorithmPickerDialog picker, EditText nameInput, EditText addressInput, Ref.ObjectRef dialogRef, TextView errorView) {
        Object result;
        try {
            result = AlgorithmRegistry.addCustomAlgorithm(nameInput.getText().toString(), addressInput.getText().toString());
        } catch (Throwable th) {
            result = new Result.Failure(th);
        }
        if (!(result instanceof Result.Failure)) {
            Algorithm added = (Algorithm) result;
            Object customDialog = dialogRef.element;
            // dialogRef must already hold the custom dialog; a null here throws instead of
            // dismissing.
            if (customDialog == null) {
                Intrinsics.throwUninitializedPropertyAccessException("customDialog");
                throw null;
            }
            ((AlertDialog) customDialog).dismiss();
            // The new entry becomes the selection and detection state is dropped. With
            // detectionPending false, confirm then depends only on detectJob and the selection.
            picker.selectedAlgorithm = added;
            picker.detectionPending = false;
            picker.results.clear();
            picker.algorithms = AlgorithmRegistry.allAlgorithms();
            // The new algorithm has no row yet, so refreshList rebuilds every row and includes it.
            picker.refreshList();
            picker.mainHandler.post(new PostedTask(14, picker));
            errorView.setVisibility(View.GONE);
        }
        // This runs on success too; the error text appears only when exceptionOrNull yields a throwable.
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            String message = error.getMessage();
            // An exception with no message falls back to a fixed hint asking the user to check the
            // name and address.
            errorView.setText(message == null ? "添加失败，请检查名称和地址" : message);
            errorView.setVisibility(View.VISIBLE);
            Editable address = addressInput.getText();
            // Focus goes to the address field when it is blank, and to the name field otherwise.
            if (StringsKt.isBlank(address)) {
                addressInput.requestFocus();
            } else {
                nameInput.requestFocus();
            }
        }
    }

    /** submitCustomAlgorithm as the custom dialog calls it, with its dialog. */
    public final void submitCustomAlgorithm(EditText nameInput, EditText addressInput, AlertDialog customDialog, TextView errorView) {
        // Wraps the dialog in a Ref.ObjectRef so the static form can read it.
        Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        dialogRef.element = customDialog;
        submitCustomAlgorithm(this, nameInput, addressInput, dialogRef, errorView);
    }

    /** submitCustomAlgorithm under the name ViewBinder calls. */
    public static final void onConfirm(AlgorithmPickerDialog picker, EditText nameInput, EditText addressInput, Ref.ObjectRef dialogRef, TextView errorView) {
        submitCustomAlgorithm(picker, nameInput, addressInput, dialogRef, errorView);
    }

    /**
     * Builds one focusable, clickable row holding a single-line name view and a single-line status
     * view. It registers the row in all three maps under the algorithm. The name text stays empty
     * until updateState fills it, and a second row for an equal algorithm replaces the earlier map
     * entries.
     */
    public final LinearLayout createRow(Algorithm algorithm) {
        LinearLayout container = this.createVerticalLayout();
        container.setId(View.generateViewId());
        container.setFocusable(true);

        container.setOnFocusChangeListener(new FocusRouter(this, algorithm, 4));
        container.setClickable(true);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setPadding(this.dp(16), this.dp(10), this.dp(16), this.dp(10));

        int nameColor = nightMode ? AppTheme.getOnSurfaceColor() : ThemePalette.getPrimaryTextColor();
        TextView nameText = this.createTextView("", 16, nameColor);
        nameText.setMaxLines(1);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        this.nameViews.put(algorithm, nameText);
        container.addView(nameText);

        TextView statusText = this.createTextView("尚未检测", 13, this.getSecondaryTextColor());
        statusText.setPadding(0, this.dp(4), 0, 0);
        statusText.setMaxLines(1);
        statusText.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(statusText);
        this.statusViews.put(algorithm, statusText);

        container.setOnClickListener(new ClickActionListener(this, algorithm, 2));
        this.rowViews.put(algorithm, container);
        return container;
    }

    /**
     * Chains the rows for D-pad focus, with customButton as the fallback at both ends. With rows
     * A, B and C: A goes up to custom and down to B, B goes up to A and down to C, C goes down to
     * custom, and custom goes up to C.
     */
    public final void linkFocus(ArrayList rows) {
        if (rows.isEmpty()) return;
        View fallbackView = this.customButton;
        if (fallbackView == null) return;

        int index = 0;
        for (Object rowObj : rows) {
            if (index < 0) CollectionsKt.throwIndexOverflow();
            LinearLayout row = (LinearLayout) rowObj;
            View prevView = (View) CollectionsKt.getOrNull(rows, index - 1);
            row.setNextFocusUpId((prevView != null) ? prevView.getId() : fallbackView.getId());
            View nextView = (View) CollectionsKt.getOrNull(rows, index + 1);
            row.setNextFocusDownId((nextView != null) ? nextView.getId() : fallbackView.getId());
            index++;
        }
        fallbackView.setNextFocusUpId(((View) CollectionsKt.last(rows)).getId());
    }

    public final LinearLayout createVerticalLayout() {
        LinearLayout layout = new LinearLayout(this.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public final TextView createTextView(String text, float textSizeSp, int color) {
        TextView view = new TextView(this.activity);
        view.setText(text);
        view.setTextSize(textSizeSp);
        view.setTextColor(color);
        view.setIncludeFontPadding(false);
        return view;
    }

    /**
     * Builds a single-line, themed text field. The length filter stops input at maxLength
     * characters.
     */
    public final EditText createInput(int inputType, int maxLength, String hint) {
        MainActivity ctx = this.activity;
        EditText editText = new EditText(ctx);
        editText.setHint(hint);
        editText.setTextSize(16);
        editText.setSingleLine(true);

        int textColor;
        GradientDrawable bg;
        if (nightMode) {
            textColor = AppTheme.getOnSurfaceColor();
            bg = AppTheme.createRoundedDrawable(AppTheme.INSTANCE, ctx, AppTheme.getDrawerColor(), 12, 8);
        } else {
            textColor = ThemePalette.getPrimaryTextColor();
            bg = ThemePalette.createDrawable(ctx, ThemePalette.getPanelColor(),
                    ThemePalette.getOutlineColor(), 0, 8);
        }

        editText.setTextColor(textColor);
        editText.setHintTextColor(this.getSecondaryTextColor());
        editText.setInputType(inputType);
        editText.setFilters(new InputFilter.LengthFilter[]{
                new InputFilter.LengthFilter(maxLength)});
        // A maxLength of 16 selects IME option 5, and any other length selects 6.
        editText.setImeOptions(maxLength == 16 ? 5 : 6);
        editText.setPadding(this.dp(14), this.dp(12), this.dp(14), this.dp(12));
        editText.setMinHeight(this.dp(46));
        editText.setBackground(bg);
        return editText;
    }

    public final TextView createButton(String text, boolean isPrimary, Function0 action) {
        return nightMode
                ? DialogHelper.createButtonWithDefaults(this.activity, text, isPrimary, action, 8)
                : DialogFactory.createButton(this.activity, text, action);
    }

    /**
     * The result is truncated, not rounded: 12 dp at density 2.75 gives (int) 33.0 = 33, and 10 dp
     * at 1.5 gives 15.
     */
    public final int dp(int value) {
        return (int) (value * this.activity.getResources().getDisplayMetrics().density);
    }

    public final int getSecondaryTextColor() {
        return nightMode ? AppTheme.getIconColor() : ThemePalette.getMutedTextColor();
    }

    /**
     * Throws an uninitialized-property exception instead of returning null.
     */
    public final AlertDialog getDialog() {
        AlertDialog dialog = this.dialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        return dialog;
    }

    /**
     * Rebuilds rows only when some algorithm in the list has no row yet; a shorter list alone
     * triggers no rebuild. For example, rows for A and B with a list of A, B and C rebuild all
     * three, while a list of only A leaves the existing rows. Rebuilt rows start with the "not yet
     * detected" status text.
     */
    public final void refreshList() {
        LinkedHashMap rows = this.rowViews;
        Set rowedAlgos = CollectionsKt.toSet(rows.keySet());
        ArrayList algorithms = this.algorithms;
        // With a null list, rows and maps are left as they are.
        if (algorithms == null) {
            return;
        }

        // Rows are rebuilt only when some algorithm has no row yet.
        boolean hasNew = false;
        for (Object algo : algorithms) {
            if (!rowedAlgos.contains((Algorithm) algo)) {
                hasNew = true;
                break;
            }
        }
        if (!hasNew) return;

        this.statusViews.clear();
        this.nameViews.clear();
        this.rowViews.clear();

        LinearLayout list = this.list;
        list.removeAllViews();

        ArrayList rowViews = new ArrayList();
        for (Object algo : this.algorithms) {
            LinearLayout row = this.createRow((Algorithm) algo);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = this.dp(8);
            list.addView(row, lp);
            rowViews.add(row);
        }
        // Focus chaining follows the same rule as in the constructor: card layout only.
        if (!nightMode) {
            linkFocus(rowViews);
        }
    }

    /**
     * Does nothing for an algorithm without a row. In the sheet layout, the fill depends on
     * selection and on AppTheme.nightMode. In the card layout, focus takes precedence over
     * selection.
     */
    public final void updateRowBackground(Algorithm algorithm) {
        LinearLayout row = (LinearLayout) this.rowViews.get(algorithm);
        if (row == null) return;

        MainActivity ctx = this.activity;
        Drawable drawable;
        if (nightMode) {
            int fillColor;
            boolean isSelected = Intrinsics.areEqual(algorithm, this.selectedAlgorithm);
            if (isSelected) {
                // A selected row is lighter than an unselected one under the dark theme; under the
                // light theme both rows are white.
                fillColor = AppTheme.nightMode ? Color.rgb(75, 75, 80) : Color.WHITE;
            } else {
                AppTheme.refreshFromPrefs(ctx);
                fillColor = AppTheme.nightMode ? Color.rgb(44, 44, 46) : Color.WHITE;
            }
            drawable = AppTheme.INSTANCE.createRippleDrawable(ctx, fillColor, 14);
        } else {
            boolean isFocused = row.hasFocus();
            boolean isSelected = Intrinsics.areEqual(algorithm, this.selectedAlgorithm);
            // A focused row gets the sheet colour, a selected row the selection colour, and any
            // other row the panel colour. Focused and selected rows get the border colour as
            // stroke; other rows get 0.
            int fillColor = isFocused ? ThemePalette.getSheetColor()
                    : (isSelected ? ThemePalette.getSelectionColor() : ThemePalette.getPanelColor());
            int strokeColor = (!isFocused && !isSelected) ? 0 : ThemePalette.getBorderColor();
            drawable = ThemePalette.createDrawable(ctx, fillColor, strokeColor, 0, 8);
        }
        row.setBackground(drawable);
    }

    /**
     * Rewrites each row's label as check mark, label and current-marker, then recomputes whether
     * confirm is enabled. Throws if an algorithm in the list has no row.
     */
    public final void updateState() {
        for (Object item : this.algorithms) {
            Algorithm algo = (Algorithm) item;
            // The current-marker is matched by id, while the check mark and the selected state use
            // equals.
            boolean isDefault = Intrinsics.areEqual(algo.id, this.defaultAlgorithm.id);
            String defaultLabel = isDefault ? " · 当前" : "";
            String check = algo.equals(this.selectedAlgorithm) ? "✓  " : "";

            TextView nameTv = (TextView) MapsKt.getValue(this.nameViews, algo);
            nameTv.setText(check + algo.label + defaultLabel);

            LinearLayout row = (LinearLayout) MapsKt.getValue(this.rowViews, algo);
            row.setSelected(algo.equals(this.selectedAlgorithm));
            updateRowBackground(algo);
        }

        Algorithm selected = this.selectedAlgorithm;
        // For example, with no job running, a selection and detection pending, a selection that is
        // in results but not in checkedAlgorithms leaves confirm disabled. With detectionPending
        // false, any selection enables it once detectJob is null.
        boolean confirmEnabled = this.detectJob == null && selected != null &&
                (!this.detectionPending ||
                        (this.results.containsKey(selected) && this.checkedAlgorithms.contains(selected)));

        TextView confirmBtn = this.confirmButton;
        confirmBtn.setEnabled(confirmEnabled);
        // A disabled confirm button is drawn at half opacity.
        confirmBtn.setAlpha(confirmBtn.isEnabled() ? 1.0F : 0.5F);
    }

    public final void startDetection() {
        // Only one detection at a time, and only while the dialog is showing.
        if (this.detectJob != null || !this.getDialog().isShowing()) {
            return;
        }

        Deadline deadline = new Deadline();
        this.detectJob = deadline;
        this.detectionPending = true;
        // Clearing the selection keeps confirm disabled until a selection exists again and meets
        // the detection checks in updateState.
        this.selectedAlgorithm = null;
        this.results.clear();
        this.pendingResults.clear();
        this.checkedAlgorithms.clear();

        TextView detectBtn = this.detectButton;
        detectBtn.setEnabled(false);
        detectBtn.setAlpha(0.5F);
        detectBtn.setText("检测中…");

        // The list is reloaded before rows are refreshed, so algorithms added elsewhere get rows
        // and status views before the loop below reads them.
        this.algorithms = AlgorithmRegistry.allAlgorithms();
        this.refreshList();

        for (TextView sv : (Collection<TextView>) this.statusViews.values()) {
            sv.setText("等待检测…");
            sv.setTextColor(getSecondaryTextColor());
        }
        this.updateState();

        ArrayList algos = this.algorithms;
        // The shared counter starts at the number of algorithms. Every loader receives it together
        // with the parent deadline and the same list.
        Ref.IntRef completeCount = new Ref.IntRef();
        completeCount.element = algos.size();

        TextView desc = this.descriptionView;
        desc.setText("正在使用固定短剧分集检测 " + algos.size() + " 种算法…");

        // Each algorithm is checked on the pool under its own 20 s child deadline.
        for (Object item : algos) {
            Algorithm algo = (Algorithm) item;
            // Every algorithm has a status view here, because refreshList ran just above on this
            // same list.
            TextView sv = (TextView) MapsKt.getValue(this.statusViews, algo);
            sv.setText("签名 — · 检测中 · 样本最高 —");

            Deadline childTask = deadline.createChild(20000L);
            ParallelLoader switchTask = new ParallelLoader(this, childTask, algo,
                    deadline, completeCount, algos);
            // Each task is queued on the pool, and this method returns without waiting for any
            // result.
            this.executor.execute(switchTask);
        }
    }

}
