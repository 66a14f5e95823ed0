package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.playback.AppUpdateInfo;
import com.welvaza.nativeapp.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public abstract class UpdateInstaller {

    /**
     * A single thread runs update tasks one at a time, in the order startUpdate submits them.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final OkHttpClient httpClient;

    public static volatile File pendingApk;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit seconds = TimeUnit.SECONDS;
        builder.connectTimeout(10L, seconds);
        builder.readTimeout(60L, seconds);
        builder.callTimeout(10L, TimeUnit.MINUTES);
        httpClient = builder.build();
        // An install left pending for the unknown-sources grant resumes when the app is back.
        MainActivity.resumeInstall = activity -> {
            new ActivityTask(activity, 10).run();
            return kotlin.Unit.INSTANCE;
        };
    }

    public static void startUpdate(final AppUpdateInfo info, final MainActivity activity,
                                   final Function1 showDialog, final Function1 dismissDialog,
                                   final Function3 progressCallback) {
        Intrinsics.checkNotNullParameter(info, "update");
        UpdateTask task = new UpdateTask(info, activity, showDialog, dismissDialog, progressCallback);
        executor.execute(task);
    }

    /** startUpdate under the name the phone's upgrade button calls. */
    public static void startDownload(AppUpdateInfo info, MainActivity activity, Function1 onSuccess, Function1 onError, Function3 progress) {
        startUpdate(info, activity, onSuccess, onError, progress);
    }

    /** installApk under the name the download callbacks call. */
    public static void install(MainActivity activity, File file) {
        installApk(activity, file);
    }

    public static void installApk(MainActivity activity, File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // From API 26 on, installing needs the per-app unknown-sources grant. Without it the file
        // is remembered in pendingApk and the settings screen for this package opens instead.
        if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
            pendingApk = file;
            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                    android.net.Uri.parse("package:" + activity.getPackageName()));
            // No uri or file is passed, so if the settings screen cannot open, only the toast is
            // shown.
            startInstallIntent(activity, intent, "请先允许红果安装未知应用，返回后自动继续安装", null, null);
            return;
        }
        openApkUri(activity, file);
    }

    public static void openApkUri(Activity activity, File file) {
        // The longest configured root that prefixes the canonical path wins. Example: with roots
        // /files and /files/apk, the file /files/apk/a.apk picks /files/apk and leaves a.apk as
        // the relative part.
        // A file outside every configured root cannot be given a content URI.
        // The separator after the root is dropped whether or not the root already ends with one.
        // The root's name is encoded whole, while the relative part keeps its slashes as path
        // separators.
        android.net.Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(268435457);
        startInstallIntent(activity, intent, "设备没有可用的系统安装器", uri, file);
    }

    /**
     * Reads in 64 KiB chunks. A 32-byte SHA-256 digest becomes 64 lowercase hex characters. %02x
     * on a Byte prints two digits for negatives too, so (byte) -1 gives ff.
     */
    public static String sha256Hex(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        FileInputStream stream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[65536];
            while (true) {
                int read = stream.read(buffer);
                if (read < 0) {
                    break;
                }
                digest.update(buffer, 0, read);
            }
        } catch (Throwable e) {
            // close the stream, keeping the original failure as the thrown error
            CloseableKt.closeFinally(stream, e);
            throw e;
        }
        // Only the success path reaches this close; the failure path closes in the catch.
        stream.close();
        byte[] hashBytes = digest.digest();
        Intrinsics.checkNotNullExpressionValue(hashBytes, "digest(...)");
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int count = 0;
        for (byte b : hashBytes) {
            if (++count > 1) {
                builder.append("");
            }
            Object result = String.format("%02x", Arrays.copyOf(new Object[]{b}, 1));
            builder.append(result);
        }
        builder.append("");
        return builder.toString();
    }

    /**
     * Any failure to start the first intent is caught. With a uri and a file, one retry uses the
     * install-package action. If that also fails, or there is nothing to retry, the message is
     * toasted.
     */
    public static void startInstallIntent(Activity activity, Intent intent, String message, android.net.Uri uri, File file) {
        try {
            activity.startActivity(intent);
        } catch (Throwable e) {
            if (uri != null && file != null) {
                try {
                    Intent intent2 = new Intent("android.intent.action.INSTALL_PACKAGE");
                    intent2.setData(uri);
                    intent2.addFlags(268435457);
                    activity.startActivity(intent2);
                    return;
                } catch (Throwable ignored) {
                }
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
