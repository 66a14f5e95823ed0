package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.MultiStateHolder;
import app.playback.AppUpdateInfo;
import app.playback.MetaFileFilter;
import com.welvaza.nativeapp.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

/**
 * The crash-log list and viewer, the run log and the about dialog. Extends CrashReports so that
 * CrashLogs.X and CrashReports.X name the same statics.
 */
public final class CrashLogs extends CrashReports {
    private CrashLogs() {
    }

    /** The crash reports in filesDir/crash, newest first; the time is taken from the file name "crash-<millis>.txt". */
    public static List<TimedValue> load(Context context) {
        File[] files = new File(context.getApplicationContext().getFilesDir(), "crash").listFiles(new MetaFileFilter(2));
        ArrayList<TimedValue> reports = new ArrayList<>();
        if (files == null) {
            return reports;
        }
        for (File file : files) {
            String name = file.getName();
            long time;
            try {
                time = Long.parseLong(name.substring(name.indexOf('-') + 1, name.lastIndexOf('.')));
            } catch (RuntimeException e) {
                time = file.lastModified();
            }
            reports.add(new TimedValue(time, FilesKt.readText(file, Charsets.UTF_8)));
        }
        Collections.sort(reports, new SortComparator(2));
        return reports;
    }

    public static List<TimedValue> listCrashReports(Context context) {
        return load(context);
    }

    /** Remembers the newest offered report, so the start prompt only offers newer ones. */
    public static void markPrompted(Context context, List list) {
        long newest = 0L;
        for (Object report : list) {
            newest = Math.max(newest, ((TimedValue) report).timeMillis);
        }
        context.getApplicationContext().getSharedPreferences("crash_reports", 0).edit().putLong("prompted_at", newest).apply();
    }

    /**
     * The list of reports (one summary line each) with "copy all"; picking one opens its full text
     * with a copy button. firstPrompt marks the reports as offered.
     */
    public static void showCrashLogs(MainActivity activity, List list, boolean firstPrompt) {
        if (firstPrompt) {
            markPrompted(activity, list);
        }
        ArrayList<String> summaries = new ArrayList<>();
        for (Object report : list) {
            summaries.add((String) ((TimedValue) report).lazyValue.getValue());
        }
        String title = firstPrompt ? "上次运行异常退出" : "异常日志（" + list.size() + " 份）";
        DialogFactory.showListDialog$default(activity, title, summaries, index -> {
            showCrashReport(activity, (TimedValue) list.get(((Number) index).intValue()));
            return kotlin.Unit.INSTANCE;
        }, new CrashLogCopier(activity, list, 0), 0).show();
    }

    /** One report's full text, scrollable, with a copy button. */
    static void showCrashReport(Activity activity, TimedValue report) {
        TextView text = new TextView(activity);
        text.setText(report.tag);
        text.setTextSize(12f);
        text.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(text);
        new AlertDialog.Builder(activity).setTitle((String) report.lazyValue.getValue()).setView(scroll)
                .setPositiveButton("复制", (dialog, which) -> new CrashLogCopier2(report, activity).invoke())
                .setNegativeButton("关闭", null).show();
    }

    /** The run log (DebugLog's last 500 lines under the summary), refreshed every 2 s, with a copy button. */
    public static AlertDialog showRunLog(MainActivity activity, Function0 summary) {
        return showLog(activity, summary, false);
    }

    /**
     * The same log for the TV 运行日志 row (ActivityAction 15): its refresher reads the dialog through a holder
     * (DialogLogUpdater 0), and copying shows the fresh report before it copies (LogCopier 0).
     */
    public static AlertDialog showLogSummary(MainActivity activity, Function0 summary) {
        return showLog(activity, summary, true);
    }

    private static AlertDialog showLog(MainActivity activity, Function0 summary, boolean held) {
        Handler handler = new Handler(Looper.getMainLooper());
        TextView text = new TextView(activity);
        text.setTextSize(12f);
        text.setTextIsSelectable(true);
        text.setText(DebugLog.buildReport((String) summary.invoke()));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(text);
        logScroll = scroll;
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("运行日志").setView(scroll)
                .setPositiveButton("复制", null).setNegativeButton("关闭", null).create();
        kotlin.jvm.internal.Ref.ObjectRef holder = new kotlin.jvm.internal.Ref.ObjectRef();
        holder.element = dialog;
        DialogLogUpdater updater = held ? new DialogLogUpdater(holder, activity, scroll, text, summary, handler)
                : new DialogLogUpdater(dialog, activity, handler, scroll, text, summary);
        dialog.setOnDismissListener(new DismissHandler(handler, updater, 1));
        // On TV the up and down keys scroll the log.
        dialog.setOnKeyListener(new ScrollKeyListener());
        dialog.setOnShowListener(d -> {
            // Copying keeps the dialog open.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> (held ? new LogCopier(summary, text, activity) : new LogCopier(summary, activity, text)).invoke());
            scroll.post(new ScrollToBottom(scroll, 1));
            handler.postDelayed(updater, 2000L);
        });
        dialog.show();
        return dialog;
    }

    /**
     * About: version, device and the update state of reporter (not checked, up to date, error, or a
     * newer version with its notes and an upgrade button that downloads with progress). The state is
     * redrawn when the update check reports (listener). anchor gets the focus back on close.
     */
    public static AlertDialog showAboutDialog(MainActivity activity, TextView anchor) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = DialogFactory.dpToPx(activity, 16);
        column.setPadding(pad, pad, pad, pad);
        TextView info = new TextView(activity);
        info.setText("版本 0.30.11 (13)\n设备 " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                + " · Android " + android.os.Build.VERSION.RELEASE);
        column.addView(info);
        TextView state = new TextView(activity);
        state.setPadding(0, pad, 0, 0);
        column.addView(state);
        Button upgrade = new Button(activity);
        upgrade.setText("升级");
        ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        TextView status = new TextView(activity);
        column.addView(upgrade, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(status);
        progress.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        MultiStateHolder host = new MultiStateHolder(upgrade, progress, status, 0);
        dialogHost = host;
        Runnable render = () -> {
            PendingResult result = reporter;
            AppUpdateInfo update = result == null ? null : result.update;
            if (result == null) {
                state.setText("尚未检查更新");
            } else if (result.error != null) {
                state.setText("检查更新失败：" + result.error);
            } else if (update == null) {
                state.setText("已是最新版本");
            } else {
                state.setText("发现新版本 " + update.version + (update.notes == null || update.notes.isEmpty() ? "" : "\n" + update.notes));
                upgrade.setOnClickListener(new ClickHandler(upgrade, progress, status, activity, update, 0));
            }
            upgrade.setVisibility(update == null ? View.GONE : View.VISIBLE);
        };
        render.run();
        listener = () -> {
            activity.runOnUiThread(() -> {
                if (dialogHost == host) {
                    render.run();
                } else {
                    activity.showUpdateResult();
                }
            });
            return kotlin.Unit.INSTANCE;
        };
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("关于").setView(column).setNegativeButton("关闭", null).create();
        dialog.setOnDismissListener(new DismissHandler(host, anchor, 0));
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAbout(MainActivity activity, TextView anchor) {
        return showAboutDialog(activity, anchor);
    }
}
