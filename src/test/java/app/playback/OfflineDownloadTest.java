/*
 * Builds an MP4-shaped byte array (an ftyp and moov header, then an mdat box) and serves it from a
 * local HttpServer. The server answers "bytes=a-b" Range requests with 206 and the slice, and
 * records each range it serves; when ranges are switched off, it answers 200 with the whole file.
 * Each test makes a fresh OfflineDownloader for that url and calls loadIndex before
 * downloadBlocks, which writes into a .part file through a RandomAccessFile. The tests check the
 * whole written file, the 262144-byte first block, resuming from the part file's length, stopping
 * between blocks, and refusal of a server that ignores Range.
 */
package app.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Unit;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The offline download engine against a small local HTTP server that serves one faststart MP4-shaped file by Range. */
public class OfflineDownloadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private byte[] video;
    private byte[] header;
    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * them; tests clear it after loadIndex, so only the requests made by downloadBlocks are
     * checked.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile because the test thread sets it and the server thread reads it.
     */
    private volatile boolean rangesSupported = true;

    /**
     * Box layout is a 4-byte big-endian size that counts the 8-byte header, then the 4-character
     * type, then the body; the 16-byte ftyp body gives a size of 24.
     */
    private static byte[] box(String type, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = body.length + 8;
        out.write(size >>> 24); out.write(size >>> 16); out.write(size >>> 8); out.write(size);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Before
    public void start() throws IOException {
        // A fixed seed makes the file contents the same on every run.
        Random random = new Random(7);
        byte[] moovBody = new byte[90000];   // larger than the first probe, so the header takes a second range
        random.nextBytes(moovBody);
        byte[] mdatBody = new byte[700000];
        random.nextBytes(mdatBody);
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        h.write(box("ftyp", "isomiso2avc1mp41".getBytes(StandardCharsets.ISO_8859_1)));
        h.write(box("moov", moovBody));
        header = h.toByteArray();
        ByteArrayOutputStream v = new ByteArrayOutputStream();
        v.write(header);
        v.write(box("mdat", mdatBody));
        video = v.toByteArray();

        // Port 0 lets the system pick a free port, which downloader() reads back to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/1.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A missing Range header is matched against an empty string, which fails and leads to
            // the full 200 response.
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range == null ? "" : range);
            OutputStream out;
            if (!rangesSupported || !m.matches()) {
                exchange.sendResponseHeaders(200, video.length);
                out = exchange.getResponseBody();
                out.write(video);
            } else {
                int start = Integer.parseInt(m.group(1));
                // Clamping to the last byte makes a request that runs past the end return only the
                // tail, while Content-Range always reports the full length.
                int end = Math.min(Integer.parseInt(m.group(2)), video.length - 1);
                ranges.add(start + "-" + end);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + video.length);
                exchange.sendResponseHeaders(206, end - start + 1);
                out = exchange.getResponseBody();
                out.write(video, start, end - start + 1);
            }
            out.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private OfflineDownloader downloader() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/1.mp4";
        StreamInfo stream = new StreamInfo(url, null, "1080p", 0L, "101", 1080, Collections.emptyList());
        return new OfflineDownloader(new OkHttpClient(), stream, message -> Unit.INSTANCE);
    }

    @Test
    public void downloadsTheWholeFileInOrderedBlocks() throws Exception {
        OfflineDownloader d = downloader();
        d.loadIndex();
        assertEquals(video.length, d.totalSize);
        assertArrayEquals(header, d.indexInfo.data);
        File part = tmp.newFile("1.mp4.part");
        List<Long> progress = new ArrayList<>();
        ranges.clear();
        try (RandomAccessFile raf = new RandomAccessFile(part, "rw")) {
            d.downloadBlocks(raf, () -> Unit.INSTANCE, (done, total) -> {
                progress.add((Long) done);
                return Unit.INSTANCE;
            });
        }
        assertArrayEquals(video, Files.readAllBytes(part.toPath()));
        assertEquals(Long.valueOf(video.length), progress.get(progress.size() - 1));
        // The first block starts at 0 and spans 262144 bytes.
        assertEquals("0-262143", ranges.get(0));
    }

    @Test
    public void resumesFromThePartFileLength() throws Exception {
        OfflineDownloader d = downloader();
        d.loadIndex();
        File part = tmp.newFile("1.mp4.part");
        // Leaves 300000 bytes on disk, as an earlier interrupted run would.
        Files.write(part.toPath(), java.util.Arrays.copyOf(video, 300000));
        ranges.clear();
        try (RandomAccessFile raf = new RandomAccessFile(part, "rw")) {
            d.downloadBlocks(raf, () -> Unit.INSTANCE, (done, total) -> Unit.INSTANCE);
        }
        // Resuming starts at the part file's exact length, not at a block boundary, and still asks
        // for 262144 bytes: 300000 + 262144 - 1 = 562143.
        assertEquals("300000-562143", ranges.get(0));
        for (String r : ranges) {
            assertTrue(r, Long.parseLong(r.split("-")[0]) >= 300000);
        }
        assertArrayEquals(video, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void stopsBetweenBlocksWhenCancelled() throws Exception {
        OfflineDownloader d = downloader();
        d.loadIndex();
        File part = tmp.newFile("1.mp4.part");
        Deadline deadline = new Deadline();
        try (RandomAccessFile raf = new RandomAccessFile(part, "rw")) {
            // The progress callback cancels after the first block, so this check, run before the
            // next block, ends the download with CancellationException.
            d.downloadBlocks(raf, () -> {
                deadline.ensureActive();
                return Unit.INSTANCE;
            }, (done, total) -> {
                deadline.cancel();
                return Unit.INSTANCE;
            });
            fail("expected cancellation");
        } catch (CancellationException expected) {
        }
        // Exactly the first block is on disk, so a later run resumes from there.
        assertEquals(262144, part.length());
    }

    @Test
    public void refusesAServerWithoutRangeSupport() {
        // Makes every response a 200 with the whole body, so loadIndex must fail with the
        // downloader's exact message.
        rangesSupported = false;
        try {
            downloader().loadIndex();
            fail("expected IOException");
        } catch (IOException e) {
            assertEquals("视频服务器不支持分段读取（HTTP 200）", e.getMessage());
        }
    }
}
