package app.ui;

import android.content.Context;
import android.os.Build;

import app.core.DispatchTask;
import app.playback.AppUpdateInfo;
import app.playback.EpisodeCache;
import app.playback.Transformer;

import com.welvaza.nativeapp.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import kotlin.Result;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// kind 0 downloads and verifies an update APK; kind 1 opens the episode cache in the background
public final class UpdateTask implements Runnable {
    public final int kind;
    /**
     * What each field holds depends on kind. For kind 0, payload is the AppUpdateInfo, target is a
     * Function3 progress receiver and the two callbacks are Function1s. For kind 1, payload is the
     * OkHttpClient, target is the metadata file, successCallback is the cache directory and
     * errorCallback is a Context.
     */
    public final Object payload;
    public final MainActivity activity;
    public final Object target;
    public final Object successCallback;
    public final Object errorCallback;

    /**
     * target comes last in this parameter list but is stored in the fourth field. It is used both
     * for progress updates and on the reuse path.
     */
    public UpdateTask(AppUpdateInfo payload, MainActivity activity, Function1 successCallback, Function1 errorCallback, Function3 target) {
        this.kind = 0;
        this.payload = payload;
        this.activity = activity;
        this.target = target;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    public UpdateTask(MainActivity activity, OkHttpClient okHttpClient, File updateMetaFile, File cacheDir, Context context) {
        this.kind = 1;
        this.activity = activity;
        this.payload = okHttpClient;
        this.target = updateMetaFile;
        this.successCallback = cacheDir;
        this.errorCallback = context;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object errorHandler = this.errorCallback;
        Object successHandler = this.successCallback;
        Object targetObject = this.target;
        Object payloadObject = this.payload;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                AppUpdateInfo update = (AppUpdateInfo) payloadObject;
                Function1 onError = (Function1) errorHandler;
                Function1 onSuccess = (Function1) successHandler;
                Function3 resultReceiver = (Function3) targetObject;
                try {
                    Intrinsics.checkNotNullParameter(update, "update");
                    String variant = update.variant;
                    String apkSha256 = update.apkSha256;
                    long apkSize = update.apkSize;
                    // Devices up to API 23 need the "android5" build
                    if (Intrinsics.areEqual(variant, new IntRange(1, 23).contains(Build.VERSION.SDK_INT) ? "android5" : "standard")) {
                        int minSdk = update.minSdk;
                        boolean compatible = true;
                        // A minSdk of 0 means no minimum. For example, minSdk 26 on an API 24
                        // device blocks the download with the mismatch error.
                        if (minSdk != 0 && minSdk > Build.VERSION.SDK_INT) {
                            compatible = false;
                        }
                        if (compatible) {
                            // External app storage is preferred, and internal files storage is
                            // used when getExternalFilesDir returns null.
                            File baseDir = mainActivity.getExternalFilesDir(null);
                            if (baseDir == null) {
                                baseDir = mainActivity.getFilesDir();
                            }
                            File updatesDir = new File(baseDir, "updates");
                            // If the directory cannot be created, opening the .part stream later
                            // throws and the error is reported through onError.
                            updatesDir.mkdirs();
                            File apkFile = new File(updatesDir, "hongguotv-" + update.version + "-" + variant + ".apk");
                            // Bytes are written to the .part file first, so the final APK name
                            // only appears after verification.
                            File partFile = new File(updatesDir, apkFile.getName() + ".part");
                            // Reuse an earlier download when its size and hash still match
                            if (apkFile.exists() && (apkSize <= 0 || apkFile.length() == apkSize) && apkSha256.matches("[0-9a-fA-F]{64}") && StringsKt.equals(UpdateInstaller.sha256Hex(apkFile), apkSha256, true)) {
                                // On reuse no request is made, and both the receiver and the
                                // success callback run on the UI thread with the existing file.
                                mainActivity.runOnUiThread(new DispatchTask(resultReceiver, apkFile, 12));
                                mainActivity.runOnUiThread(new FileDispatchTask(onSuccess, apkFile, 0));
                                return;
                            }
                            Request.Builder requestBuilder = new Request.Builder();
                            requestBuilder.url(update.apkUrl);
                            requestBuilder.get();
                            Request request = requestBuilder.build();
                            OkHttpClient httpClient = UpdateInstaller.httpClient;

                            Call requestCall = httpClient.newCall(request);
                            final Response response = requestCall.execute();
                            try {
                                if (!response.isSuccessful()) {
                                    throw new IllegalStateException(("下载失败：HTTP " + response.code()).toString());
                                }
                                ResponseBody httpBody = response.body();
                                if (httpBody == null) {
                                    throw new IllegalStateException("下载内容为空");
                                }
                                long contentLength = httpBody.contentLength();
                                Long knownLength = contentLength > 0 ? Long.valueOf(contentLength) : null;
                                // The progress total prefers a positive Content-Length and falls
                                // back to apkSize. For example, a length of -1 with apkSize
                                // 5000000 gives 5000000; if both are unknown, totalBytes stays at
                                // or below 0.
                                long totalBytes = knownLength != null ? knownLength.longValue() : apkSize;
                                // Any leftover partial file is discarded, so every download
                                // restarts from the first byte.
                                partFile.delete();
                                final InputStream inputStream = httpBody.byteStream();
                                try {
                                    FileOutputStream fileOutputStream = new FileOutputStream(partFile);
                                    try {
                                        byte[] bytes = new byte[65536];
                                        Ref.LongRef downloaded = new Ref.LongRef();
                                        int lastPercent = -1;
                                        while (true) {
                                            int length = inputStream.read(bytes);
                                            if (length < 0) {
                                                break;
                                            }
                                            fileOutputStream.write(bytes, 0, length);
                                            downloaded.element += length;
                                            // Multiplying as a long before the cast avoids
                                            // overflow. For example, 1310720 bytes of 5000000 is
                                            // 131072000 / 5000000 = 26 percent, and coerceIn caps
                                            // the value at 100 if the body exceeds the expected
                                            // total.
                                            int percent = totalBytes > 0 ? RangesKt.coerceIn((int) ((downloaded.element * 100) / totalBytes), 0, 100) : 0;
                                            // Only changes in the integer percent are posted, so a
                                            // known total yields at most 101 updates. With no
                                            // total the percent stays 0, and only the first chunk
                                            // posts an update.
                                            if (percent != lastPercent) {
                                                lastPercent = percent;
                                                // The downloaded holder itself is passed on, not a
                                                // copy of its current count.
                                                mainActivity.runOnUiThread(new ResultNotifier(resultReceiver, lastPercent, downloaded, totalBytes));
                                            }
                                        }
                                    } catch (Throwable th) {
                                        try {
                                            throw th;
                                        } catch (Throwable th2) {
                                            // closeFinally closes the stream and attaches any
                                            // close failure to the original exception, which is
                                            // then rethrown. The same pattern guards the input
                                            // stream and the response below.
                                            CloseableKt.closeFinally(fileOutputStream, th);
                                            throw th2;
                                        }
                                    }
                                    fileOutputStream.close();
                                } catch (Throwable th) {
                                    try {
                                        throw th;
                                    } catch (Throwable th2) {
                                        CloseableKt.closeFinally(inputStream, th);
                                        throw th2;
                                    }
                                }
                                inputStream.close();
                                // The size check runs only when the update declares a positive
                                // apkSize.
                                if (apkSize > 0 && partFile.length() != apkSize) {
                                    throw new IllegalStateException("APK 大小校验失败");
                                }
                                // Unlike the size check, the hash check always applies: a blank or
                                // non-64-hex expected value fails even a complete download. The
                                // comparison ignores case.
                                if (StringsKt.isBlank(apkSha256) || !apkSha256.matches("[0-9a-fA-F]{64}") || !StringsKt.equals(UpdateInstaller.sha256Hex(partFile), apkSha256, true)) {
                                    throw new IllegalStateException("APK 哈希校验失败");
                                }
                                // The old APK is deleted first because File.renameTo onto an
                                // existing file behaves differently on different platforms. A
                                // false return from renameTo is turned into an error.
                                apkFile.delete();
                                if (!partFile.renameTo(apkFile)) {
                                    throw new IllegalStateException("无法保存 APK");
                                }
                                mainActivity.runOnUiThread(new FileDispatchTask(onSuccess, apkFile, 1));
                            } catch (Throwable th3) {
                                try {
                                    throw th3;
                                } catch (Throwable th4) {
                                    CloseableKt.closeFinally(response, th3);
                                    throw th4;
                                }
                            }
                            // The success path closes the response here, and the catch above
                            // closes it on failure.
                            response.close();
                            return;
                        } else {
                            throw new IllegalStateException("更新包类型或最低系统与当前设备不匹配，已阻止下载");
                        }
                    } else {
                        throw new IllegalStateException("更新包类型或最低系统与当前设备不匹配，已阻止下载");
                    }
                } catch (Throwable th) {
                    // Every Throwable raised inside the try, including HTTP, IO, verification and
                    // mismatch errors, reaches onError on the UI thread, and run then returns
                    // normally.
                    mainActivity.runOnUiThread(new DispatchTask(onError, th, 13));
                }
                return;
            default:
                OkHttpClient okHttpClient = (OkHttpClient) payloadObject;
                File updateMetaFile = (File) targetObject;
                File cacheDir = (File) successHandler;
                Context context = (Context) errorHandler;
                // Nothing is built if the activity is already finishing or destroyed.
                if (!mainActivity.isDestroyed() && !mainActivity.isFinishing()) {
                    Object result;
                    // A failure while constructing or configuring the cache is captured as a
                    // Result.Failure rather than thrown out of run.
                    try {
                        EpisodeCache episodeCache = new EpisodeCache(okHttpClient, updateMetaFile, new CancelPendingAction(mainActivity, cacheDir), new CancelPendingAction(6, context), new MainActivityActions(mainActivity, 6), new Transformer(11), new Transformer(12));
                        result = episodeCache;
                        episodeCache.setConcurrency();
                    } catch (Throwable th5) {
                        result = new Result.Failure(th5);
                    }
                    // The activity may have gone away while the cache was opening
                    if (mainActivity.isDestroyed() || mainActivity.isFinishing()) {
                        // A cache that opened successfully is closed here because it will not be
                        // delivered; a failure is simply dropped.
                        EpisodeCache episodeCache = result instanceof Result.Failure ? null : (EpisodeCache) result;
                        if (episodeCache != null) {
                            episodeCache.close();
                        }
                    } else {
                        // The main handler receives either the EpisodeCache or the Result.Failure,
                        // so whatever handles it must deal with both.
                        mainActivity.mainHandler.post(new DispatchTask(mainActivity, result, 19));
                    }
                }
                return;
        }
    }
}
