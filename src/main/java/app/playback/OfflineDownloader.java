package app.playback;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one episode for offline keeping with HTTP Range requests. loadIndex reads the MP4 header
 * (the boxes up to and including moov) and the total size; downloadBlocks then appends the file
 * block by block, in order, from the length already on disk, so a part file can be resumed.
 */
public final class OfflineDownloader implements Closeable {
    public static final int HEADER_PROBE = 65536;
    public static final int MIN_BLOCK = 262144;
    public static final int MAX_BLOCK = 2097152;
    public static final long PROGRESS_INTERVAL_MS = 250L;

    public final OkHttpClient client;
    public final StreamInfo stream;
    public final Function1 log;
    public volatile SampleTable indexInfo;
    public volatile long totalSize;
    private volatile DownloadMeta meta;
    private volatile Call activeCall;
    private volatile boolean closed;
    // Index into urls() of the address in use; moves on to a backup after a failed block.
    private int urlIndex;

    public OfflineDownloader(OkHttpClient client, StreamInfo stream, Function1 log) {
        this.client = client;
        this.stream = stream;
        this.log = log;
    }

    private List<String> urls() {
        ArrayList<String> list = new ArrayList<>();
        list.add(stream.url);
        for (Object u : stream.backupUrls) {
            if (u instanceof String && !list.contains(u)) {
                list.add((String) u);
            }
        }
        return list;
    }

    /** Reads the total size and the header boxes (ftyp ... moov) through as many ranges as needed. */
    public void loadIndex() throws IOException {
        if (stream.key != null) {
            throw new IOException("加密视频暂不支持离线缓存");
        }
        Request first = rangeRequest(0L, HEADER_PROBE - 1L);
        byte[] head;
        long total;
        Response response = execute(first);
        try {
            if (response.code() != 206) {
                // A whole file (another 2xx) means no range support; any other answer is the server's own failure.
                throw new IOException((response.isSuccessful() ? "视频服务器不支持分段读取（HTTP " : "视频请求失败（HTTP ") + response.code() + "）");
            }
            total = parseTotal(response.header("Content-Range"));
            long end = Math.min(HEADER_PROBE - 1L, total - 1L);
            head = response.body().source().readByteArray(end + 1L);
        } finally {
            response.close();
        }
        this.totalSize = total;
        this.meta = new DownloadMeta(stream.idHint, stream.qualityNumber, stream.url, null, stream.quality, stream.expiresAt, total,
                new byte[0], CollectionsKt.emptyList(), System.currentTimeMillis(), false, null);
        // Walks the top-level boxes; everything but mdat goes into the header, up to moov.
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        long pos = 0L;
        boolean moovSeen = false;
        while (!moovSeen && pos + 8L <= total) {
            byte[] boxHead = bytesAt(head, pos, 16L, total);
            long size = readUInt32(boxHead, 0);
            String type = new String(boxHead, 4, 4, "ISO-8859-1");
            int headerLength = 8;
            if (size == 1L) {
                size = readUInt64(boxHead, 8);
                headerLength = 16;
            } else if (size == 0L) {
                size = total - pos;
            }
            if (size < headerLength || pos + size > total) {
                throw new IOException("视频文件结构异常");
            }
            if (!type.equals("mdat")) {
                header.write(bytesAt(head, pos, size, total));
            }
            moovSeen = type.equals("moov");
            pos += size;
        }
        if (!moovSeen) {
            throw new IOException("视频文件缺少索引");
        }
        this.indexInfo = new SampleTable(header.toByteArray(), new ArrayList<Sample>());
        this.log.invoke("index total=" + total + " header=" + header.size());
    }

    /** Bytes [pos, pos+length) of the file, from the probe when it holds them, else by another range. */
    private byte[] bytesAt(byte[] head, long pos, long length, long total) throws IOException {
        long end = Math.min(pos + length, total);
        if (end <= head.length) {
            byte[] out = new byte[(int) (end - pos)];
            System.arraycopy(head, (int) pos, out, 0, out.length);
            return out;
        }
        if (end - pos > Integer.MAX_VALUE) {
            throw new IOException("视频索引过大");
        }
        return fetch(pos, end - 1L);
    }

    /**
     * Appends [out.length(), totalSize) to out in blocks. checkActive runs before each block;
     * onProgress(bytesOnDisk, total) at most every PROGRESS_INTERVAL_MS and once at the end.
     */
    public void downloadBlocks(RandomAccessFile out, Function0 checkActive, Function2 onProgress) throws IOException {
        long total = this.totalSize;
        if (this.indexInfo == null || total <= 0L) {
            throw new IllegalStateException("离线视频尚未准备");
        }
        long block = Math.max(MIN_BLOCK, Math.min(MAX_BLOCK, total / 64L));
        long pos = out.length();
        long lastReport = 0L;
        while (pos < total) {
            checkActive.invoke();
            long end = Math.min(pos + block, total) - 1L;
            byte[] data = fetchWithRetry(pos, end);
            out.seek(pos);
            out.write(data);
            pos += data.length;
            long now = System.currentTimeMillis();
            if (pos >= total || now - lastReport >= PROGRESS_INTERVAL_MS) {
                lastReport = now;
                onProgress.invoke(Long.valueOf(pos), Long.valueOf(total));
            }
        }
    }

    private byte[] fetchWithRetry(long start, long end) throws IOException {
        List<String> urls = urls();
        IOException last = null;
        for (int attempt = 0; attempt < Math.max(2, urls.size()); attempt++) {
            try {
                return fetch(start, end);
            } catch (IOException e) {
                if (this.closed) {
                    throw new CancellationException("已取消");
                }
                last = e;
                this.log.invoke("block " + start + "-" + end + " failed: " + e.getMessage());
                // The next attempt goes to the next address, when there is one.
                synchronized (this) {
                    this.urlIndex = (this.urlIndex + 1) % urls.size();
                }
            }
        }
        throw last;
    }

    /** One checked range: 206, Content-Range exactly start-end/total (RangeResponseParser kind 0). */
    private byte[] fetch(long start, long end) throws IOException {
        Response response = execute(rangeRequest(start, end));
        try {
            return (byte[]) new RangeResponseParser(start, end, this.meta, 0).invoke(response);
        } finally {
            response.close();
        }
    }

    private Request rangeRequest(long start, long end) {
        List<String> urls = urls();
        String url;
        synchronized (this) {
            url = urls.get(this.urlIndex % urls.size());
        }
        return new Request.Builder().url(url).header("Range", "bytes=" + start + "-" + end).build();
    }

    private Response execute(Request request) throws IOException {
        if (this.closed) {
            throw new CancellationException("已取消");
        }
        Call call = this.client.newCall(request);
        this.activeCall = call;
        // A close() between the check and the assignment would miss this call, so check again.
        if (this.closed) {
            call.cancel();
            throw new CancellationException("已取消");
        }
        return call.execute();
    }

    static long parseTotal(String contentRange) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(contentRange == null ? "" : contentRange);
        if (!m.matches()) {
            throw new IOException("视频分段响应异常");
        }
        long total = Long.parseLong(m.group(3));
        if (total <= 0L) {
            throw new IOException("视频分段响应异常");
        }
        return total;
    }

    private static long readUInt32(byte[] b, int off) {
        return ((b[off] & 0xffL) << 24) | ((b[off + 1] & 0xffL) << 16) | ((b[off + 2] & 0xffL) << 8) | (b[off + 3] & 0xffL);
    }

    private static long readUInt64(byte[] b, int off) throws IOException {
        if (b.length < off + 8) {
            throw new IOException("视频文件结构异常");
        }
        return (readUInt32(b, off) << 32) | readUInt32(b, off + 4);
    }

    /** The metadata (url, total, quality) learned by loadIndex, or null before it. */
    public DownloadMeta meta() {
        return meta;
    }

    /** Stops the download: cancels the request in flight. Safe to call twice and from any thread. */
    @Override
    public void close() {
        this.closed = true;
        Call call = this.activeCall;
        if (call != null) {
            call.cancel();
        }
    }
}
