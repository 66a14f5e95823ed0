/*
 * Downloads one offline episode into a partial file and promotes it to its final file, resuming
 * from existing bytes when the source is unchanged. It resolves a stream through the library's
 * repository, opens an OfflineDownloader and loads its index. It then fingerprints the source and
 * compares the result with a marker file to decide whether partial bytes are kept. The TaskSlot
 * holds the downloader so cancellation can reach it, and its queue is checked before work and
 * again before the rename.
 */
package app.ui;


import kotlin.io.FilesKt;
import kotlin.text.Charsets;



import app.playback.ActionHandler;
import app.playback.EpisodeMatcher;
import app.playback.OfflineDownloader;
import app.playback.Repository;
import app.playback.SampleTable;
import app.playback.StreamInfo;
import app.playback.Transformer;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class OfflineDownloadTask implements Function0 {
    public final int $attempt;
    public final int $episodeIndex;
    public final File $finalFile;
    public final OfflineLibrary $manager;
    public final File $markerFile;
    public final File $partFile;
    public final String $seriesKey;
    public final TaskSlot $task;
    public final String $title;

    public OfflineDownloadTask(OfflineLibrary offlineLibrary, String str, int i, TaskSlot taskSlot, File file, File file2, File file3, int i2, String str2) {
        this.$manager = offlineLibrary;
        this.$seriesKey = str;
        this.$attempt = i;
        this.$task = taskSlot;
        this.$markerFile = file;
        this.$partFile = file2;
        this.$finalFile = file3;
        this.$episodeIndex = i2;
        this.$title = str2;
    }

    @Override // function.Supplier
    public final Object invoke() {
        try {
            long startNanos = System.nanoTime();
            Repository repository = (Repository) this.$manager.progressRunner.invoke();
            // The boolean argument is true on any retry, that is, whenever attempt is above 0.
            StreamInfo stream = Repository.resolveStream(repository, this.$seriesKey, 1080, this.$attempt > 0, false, false, null, 56);
            DebugLog debugLog = DebugLog.INSTANCE;
            // Logged attempts are one-based: attempt 0 is logged as attempt=1.
            debugLog.log("Offline episode=" + this.$seriesKey + " sourceMs=" + ((System.nanoTime() - startNanos) / 1000000) + " attempt=" + (this.$attempt + 1));
            OfflineDownloader offlineDownloader = new OfflineDownloader(repository.client, stream, new EpisodeMatcher(5, this.$seriesKey));
            Episode episode;
            try {
                // Storing the downloader on the slot before any transfer lets a delete of the
                // series close it mid-download.
                this.$task.pending = offlineDownloader;
                this.$task.queue.ensureActive();
                offlineDownloader.loadIndex();
                // The fingerprint is a SHA-256 over the index data and the stream key (an empty
                // array when there is no key), rendered through Transformer and suffixed with the
                // total size; a change in key, index or size therefore discards the partial file.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                SampleTable sampleTable = offlineDownloader.indexInfo;
                if (sampleTable == null) {
                    throw new IllegalStateException("离线视频尚未准备");
                }
                messageDigest.update(sampleTable.data);
                byte[] bArr = stream.key;
                messageDigest.update(bArr == null ? new byte[0] : bArr);
                byte[] digest = messageDigest.digest();
                Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                String str = ArraysKt.joinToString(digest, "", "", "", -1, "...", new Transformer(15)) + ":" + offlineDownloader.totalSize;
                // A stale or mismatching marker means the partial file belongs to another source: start over
                if (!this.$markerFile.isFile() || !FilesKt.readText(this.$markerFile, Charsets.UTF_8).equals(str) || this.$partFile.length() > offlineDownloader.totalSize) {
                    RandomAccessFile randomAccessFile = new RandomAccessFile(this.$partFile, "rw");
                    try {
                        // The file is emptied before the new marker is written, so a marker never
                        // describes bytes from an older source.
                        randomAccessFile.setLength(0L);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(randomAccessFile, th);
                        throw th;
                    }
                    randomAccessFile.close();
                    FilesKt.writeText(this.$markerFile, str, Charsets.UTF_8);
                }
                // Only the missing bytes are reserved: with a total of 100 MB and 40 MB already on
                // disk, 60 MB is requested.
                this.$manager.reserveSpace(this.$task, offlineDownloader.totalSize - this.$partFile.length());
                long nanoTime = System.nanoTime();
                long length = this.$partFile.length();
                RandomAccessFile randomAccessFile2 = new RandomAccessFile(this.$partFile, "rw");
                try {
                    // Writing continues from the existing length, and the sync forces the bytes to
                    // storage before the rename exposes the file as complete.
                    offlineDownloader.downloadBlocks(randomAccessFile2, new ActionHandler(this.$manager, this.$task, 13), new ExecuteTaskCallback(this.$manager, this.$task, this.$title, this.$seriesKey));
                    randomAccessFile2.getFD().sync();
                } catch (Throwable th) {
                    CloseableKt.closeFinally(randomAccessFile2, th);
                    throw th;
                }
                randomAccessFile2.close();
                long nanoTime2 = (System.nanoTime() - nanoTime) / 1000000;
                // Clamped to 1 ms so the speed division never divides by zero; for example,
                // 2,097,152 bytes in 1,000 ms logs (2,097,152,000 / 1,000) / 1,024 = 2,048 KiB/s.
                if (nanoTime2 < 1) {
                    nanoTime2 = 1;
                }
                long j2 = offlineDownloader.totalSize - length;
                debugLog.log("Offline episode=" + this.$seriesKey + " bytes=" + j2 + " transferMs=" + nanoTime2 + " speedKiBps=" + ((1000 * j2) / nanoTime2) / 1024);
                this.$task.queue.ensureActive();
                // A failed rename throws and leaves the partial file and marker in place for a
                // later resume.
                if (!this.$partFile.renameTo(this.$finalFile)) {
                    throw new IllegalStateException("离线文件保存失败");
                }
                this.$markerFile.delete();
                episode = new Episode(this.$episodeIndex, this.$finalFile.length(), this.$seriesKey, stream.quality);
            } catch (Throwable th) {
                // On any failure the downloader is closed while the original exception keeps
                // propagating.
                CloseableKt.closeFinally(offlineDownloader, th);
                throw th;
            }
            offlineDownloader.close();
            return episode;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
