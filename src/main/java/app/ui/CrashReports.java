package app.ui;

import android.content.Context;
import android.os.Build;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash reports kept on the device: one file per uncaught exception under filesDir/crash, and the
 * statics the crash, log and about dialogs share. The dialogs and the report list are in
 * {@link CrashLogs}, which extends this class so both names reach these statics.
 */
public class CrashReports {
    /** Set once App has installed the crash handler. */
    public static boolean initialized;
    public static Context appContext;
    /** The last update check's outcome (update area): the newer build, null when up to date, or an error. */
    public static volatile PendingResult reporter;
    /** Told when reporter changes, on the checking thread. */
    public static volatile CancelToken listener;
    /** Views of the open about dialog's upgrade row (app.core.MultiStateHolder: button, progress, status). */
    public static Object dialogHost;
    /** Scroll view of the open run log dialog. */
    public static ScrollView logScroll;
    /** Restored after recreate: TV settings section (currentTab3) and the row label to refocus. */
    public static int cachedIndex = -1;
    public static String cachedName;
    /** Restored after recreate: the phone reopens its settings page. */
    public static boolean enabled;
    /** Extra horizontal inset (px) of the top and bottom bars. */
    public static int pendingCount;

    /** TV navigation tab ids in bar order (NavigationBar.TABS: 首页, 收藏, 找剧, 排行榜, 观看历史, 设置). */
    static final int[] TAB_IDS = {0, 3, 1, 2, 4, 6};

    CrashReports() {
    }

    /** Index of a tab id in the TV navigation bar, 0 for an unknown id. */
    public static int mapLevel(int tabId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == tabId) {
                return i;
            }
        }
        return 0;
    }

    /** TV navigation tab labels in bar order (NavigationBar.TABS). */
    static final String[] TAB_LABELS = {"首页", "收藏", "找剧", "排行榜", "观看历史", "设置"};

    /** Index in the TV navigation bar of a section, named by its tab label or its tab id; 0 when unknown. */
    public static int indexOfSection(String section) {
        if (section == null) {
            return 0;
        }
        for (int i = 0; i < TAB_LABELS.length; i++) {
            if (TAB_LABELS[i].equals(section) || String.valueOf(TAB_IDS[i]).equals(section)) {
                return i;
            }
        }
        return 0;
    }

    /** Index in the TV navigation bar of a tab named by its key (KeyEventRouter 1: currentTabKey). */
    public static int mapLevel(String section) {
        return indexOfSection(section);
    }

    /** Writes one report file (time, version, device, thread, stack trace) for an uncaught exception. */
    public static void writeCrashReport(Thread thread, Throwable error) throws Exception {
        Context context = appContext;
        if (context == null) {
            return;
        }
        long now = System.currentTimeMillis();
        StringWriter stack = new StringWriter();
        error.printStackTrace(new PrintWriter(stack));
        String report = error + "\n"
                + "time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)) + "\n"
                + "version: 0.30.11 (13)\n"
                + "device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "thread: " + (thread == null ? "?" : thread.getName()) + "\n\n"
                + stack;
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + now + ".txt"))) {
            out.write(report.getBytes(StandardCharsets.UTF_8));
        }
    }

    // Image helpers (detail and images area).

    /** On the signed CDN hosts (CacheKeyUrl.cdnHosts), drops the expiring signature params so the key stays stable. */
    public static String stripTrackingParams(String url) {
        android.net.Uri uri;
        try {
            uri = android.net.Uri.parse(url);
        } catch (RuntimeException e) {
            return url;
        }
        String host = uri.getHost();
        if (host == null || uri.getEncodedQuery() == null) {
            return url;
        }
        java.util.Set drop = null;
        for (Object o : CacheKeyRules.RULES) {
            CacheKeyRules rule = (CacheKeyRules) o;
            if (rule.matches(host)) {
                drop = rule.params;
                break;
            }
        }
        if (drop == null) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (String part : uri.getEncodedQuery().split("&")) {
            int eq = part.indexOf('=');
            String name = android.net.Uri.decode(eq < 0 ? part : part.substring(0, eq));
            if (part.isEmpty() || drop.contains(name.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(part);
        }
        return uri.buildUpon().encodedQuery(query.length() == 0 ? null : query.toString()).build().toString();
    }

    /** The key an image is cached and tracked under. */
    public static String cacheKey(String url) {
        return stripTrackingParams(url);
    }

    /** A bitmap request for url with a stable cache key (ImageLogger reads the resource as a Bitmap). */
    public static com.bumptech.glide.RequestBuilder loadImage(com.bumptech.glide.RequestManager requestManager, String url, com.bumptech.glide.Priority priority) {
        return requestManager.asBitmap().load(new CacheKeyUrl(url)).priority(priority);
    }

    /** The first ImageView under root (itself included) whose transition name is name, or null. */
    public static android.widget.ImageView findSharedImage(android.view.View root, String name) {
        if (root instanceof android.widget.ImageView && name.equals(root.getTransitionName())) {
            return (android.widget.ImageView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ImageView found = findSharedImage(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The bounds of view in root's coordinates. */
    public static android.graphics.RectF getRelativeRect(android.view.View root, android.view.View view) {
        int[] rootAt = new int[2];
        int[] viewAt = new int[2];
        root.getLocationInWindow(rootAt);
        view.getLocationInWindow(viewAt);
        float left = viewAt[0] - rootAt[0];
        float top = viewAt[1] - rootAt[1];
        return new android.graphics.RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
