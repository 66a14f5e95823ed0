package app.playback;

import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The bytes of one episode for the player. With file set it reads only that local file (an offline
 * download); otherwise it fetches stream.url with HTTP Range requests of bufferSize bytes, checked
 * by RangeResponseParser, keeping the last chunk in memory. The player reads it through
 * PresenterFactory (PageCallbackImpl); the media item's URI is only a key.
 */
public final class DownloadState {
    /** The quality label of the stream, read by the player as entry.key. */
    public static final class Entry {
        public final String key;

        public Entry(String key) {
            this.key = key;
        }
    }

    public final OkHttpClient client;
    public final StreamInfo stream;
    public final StreamInfo playUrl;
    public final Entry entry;
    public final long window;
    public volatile int bufferSize;
    // Total size of the resource; 0 while unknown.
    public volatile long contentLength;
    public volatile File file;
    public volatile long fileSize;
    public volatile SampleTable sampleTable;
    public volatile boolean seekable = true;
    public volatile boolean paused;
    public volatile boolean active = true;
    public volatile boolean prioritized;
    public volatile boolean prefetchEnabled = true;
    /** This stream to the 缓存后三集 cache that may hold its bytes, or null (MainActivityActions2 9; unset: none). */
    public volatile kotlin.jvm.functions.Function1 cacheSource;
    private volatile boolean closed;
    private volatile Call activeCall;
    private RandomAccessFile reader;
    // The last fetched chunk and where it starts.
    private byte[] chunk;
    private long chunkStart = -1L;

    public DownloadState(OkHttpClient client, StreamInfo stream, int bufferSize, long window) {
        this.client = client;
        this.stream = stream;
        this.playUrl = stream;
        this.entry = new Entry(stream.quality);
        this.bufferSize = bufferSize;
        this.window = window;
    }

    /** Kotlin default-argument form: buffer 256 KiB, window 2 MiB. */
    public DownloadState(OkHttpClient client, StreamInfo stream, int mask) {
        this(client, stream, 262144, 2097152L);
    }

    public boolean isDownloaded() {
        return this.file != null;
    }

    /** Streamed bytes are not kept anywhere once read. */
    public boolean isTransient() {
        return this.file == null;
    }

    /** The resource size, fetching the first chunk when it is not known yet. */
    public long prepare() throws IOException {
        if (this.file != null) {
            return this.fileSize;
        }
        if (this.contentLength == 0L) {
            read(0L, new byte[1], 0, 1);
        }
        return this.contentLength;
    }

    public void prefetch(int bytes) throws IOException {
        if (this.prefetchEnabled && !this.closed) {
            prepare();
        }
    }

    public void start() throws IOException {
        prepare();
    }

    public void open(boolean play) throws IOException {
        setActive(play);
        prepare();
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setPrefetchEnabled(boolean enabled) {
        this.prefetchEnabled = enabled;
    }

    public void prioritize(boolean prioritized) {
        this.prioritized = prioritized;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Reads up to length bytes at position into buffer; returns how many, or -1 at the end. Blocks
     * while a chunk is fetched.
     */
    public synchronized int read(long position, byte[] buffer, int offset, int length) throws IOException {
        if (this.closed) {
            throw new IOException("播放已停止");
        }
        File local = this.file;
        if (local != null) {
            if (this.reader == null) {
                if (!local.isFile()) {
                    throw new IOException("离线文件已丢失，请重新下载");
                }
                this.reader = new RandomAccessFile(local, "r");
            }
            if (position >= this.fileSize) {
                return -1;
            }
            this.reader.seek(position);
            return this.reader.read(buffer, offset, (int) Math.min(length, this.fileSize - position));
        }
        long total = this.contentLength;
        if (total != 0L && position >= total) {
            return -1;
        }
        if (this.chunk == null || position < this.chunkStart || position >= this.chunkStart + this.chunk.length) {
            long last = position + Math.max(1, this.bufferSize) - 1L;
            if (total != 0L) {
                last = Math.min(last, total - 1L);
            }
            Range range = readCached(position, last);
            if (range == null) {
                range = fetch(position, last);
            }
            this.chunk = range.data;
            this.chunkStart = position;
            if (this.contentLength == 0L) {
                this.contentLength = range.total;
            }
        }
        int from = (int) (position - this.chunkStart);
        int n = Math.min(length, this.chunk.length - from);
        System.arraycopy(this.chunk, from, buffer, offset, n);
        return n;
    }

    /** Bytes first..last from the episode cache's file when it holds all of them (and knows the total), else null. */
    private Range readCached(long first, long last) throws IOException {
        kotlin.jvm.functions.Function1 source = this.cacheSource;
        EpisodeCache cache = source == null ? null : (EpisodeCache) source.invoke(this);
        if (cache == null) {
            return null;
        }
        VideoKey key = new VideoKey(this.stream.idHint, this.stream.qualityNumber);
        long total;
        synchronized (cache.lock) {
            ByteRangeSet set = cache.entries.get(key);
            if (set == null || !set.missing(first, last).isEmpty()) {
                return null;
            }
            total = set.source.total;
        }
        byte[] data = new byte[(int) (last - first + 1L)];
        try (RandomAccessFile file = new RandomAccessFile(cache.videoFile(key), "r")) {
            file.seek(first);
            file.readFully(data);
        }
        return new Range(data, total);
    }

    private Range fetch(long first, long last) throws IOException {
        Request request = new Request.Builder().url(this.stream.url).header("Range", "bytes=" + first + "-" + last).build();
        Call call = this.client.newCall(request);
        this.activeCall = call;
        if (this.closed) {
            call.cancel();
        }
        Response response = call.execute();
        try {
            // RangeResponseParser's reading kind takes the requested last byte first.
            return (Range) new RangeResponseParser(last, first, this, 1).invoke(response);
        } finally {
            response.close();
        }
    }

    public void stop() {
        Call call = this.activeCall;
        if (call != null) {
            call.cancel();
        }
    }

    public void close() {
        this.closed = true;
        stop();
        synchronized (this) {
            this.chunk = null;
            if (this.reader != null) {
                try {
                    this.reader.close();
                } catch (IOException ignored) {
                }
                this.reader = null;
            }
        }
    }

    public void release() {
        close();
    }

    /** Reads a DownloadState for the player. The DataSpec's URI is ignored apart from getUri(). */
    public static final class PageCallbackImpl implements DataSource {
        private final DownloadState state;
        private Uri uri;
        private long position;
        private long remaining;

        public PageCallbackImpl(DownloadState state) {
            this.state = state;
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            this.uri = dataSpec.uri;
            this.position = dataSpec.position;
            long total = this.state.prepare();
            if (total > 0L && this.position > total) {
                throw new IOException("读取位置超出视频长度");
            }
            long available = total > 0L ? total - this.position : C.LENGTH_UNSET;
            this.remaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : available;
            return this.remaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            if (this.remaining == 0L) {
                return C.RESULT_END_OF_INPUT;
            }
            int want = this.remaining == C.LENGTH_UNSET ? length : (int) Math.min(length, this.remaining);
            int n = this.state.read(this.position, buffer, offset, want);
            if (n < 0) {
                return C.RESULT_END_OF_INPUT;
            }
            this.position += n;
            if (this.remaining != C.LENGTH_UNSET) {
                this.remaining -= n;
            }
            return n;
        }

        @Override
        public Uri getUri() {
            return this.uri;
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return Collections.emptyMap();
        }

        @Override
        public void close() {
        }
    }
}
