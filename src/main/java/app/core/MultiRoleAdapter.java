/*
 * One class serving many unrelated roles: the int type chosen at construction decides what value
 * holds, and each method casts value to the type its own role expects. The type-only constructor
 * builds the backing object for a role, while the other constructors take it from the caller.
 * Calling a method whose cast does not match value fails with ClassCastException. h and q share
 * one ConcurrentHashMap keyed by url.d, and putEntry and removeEntry share one LruMap under the
 * instance lock.
 */
package app.core;

import A.W_2;
import A.w_2;

import app.playback.CookieMergeFunction;
import app.playback.LruMap;
import app.playback.TimestampedJson;

import android.os.Handler;

import j0.E0;
import j0.F0_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class MultiRoleAdapter implements A0.i_2, F.q_2, H.d_2, r1.k_2, X.d_2, X.h_2, j0.S_2, F0_2 {
    public final int type;
    public Object value;

    public MultiRoleAdapter(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Logs the error, then posts an ErrorDispatchTask of kind 1 to the handler kept in value's J0,
     * so the listener's onSinkError runs on that handler's thread; with no handler the error is
     * only logged.
     */
    public void onSinkError(Exception error) {
        u.a_2.p("MediaCodecAudioRenderer", "Audio sink error", error);
        w_2 api = ((W_2) this.value).J0;
        Handler handler = (Handler) api.e;
        if (handler != null) {
            handler.post(new ErrorDispatchTask(api, error, 1));
        }
    }

    /**
     * Sends json as a POST body with a UTF-8 JSON content type to url, through the client held in
     * value, and returns the response status code. On success the response is closed before the
     * code is returned; if reading the code throws, the response and the error go to z1.d_2.i
     * before the error is rethrown.
     */
    public int postJson(String url, String json) throws IOException {
        Intrinsics.checkNotNullParameter(url, "url");
        d0.i_2 builder = new d0.i_2();
        builder.f(url);
        builder.e("POST", s.c_2.q(json, z1.l_2.l("application/json; charset=utf-8")));
        D.l_2 request = builder.b();
        r1.s_2 client = (r1.s_2) this.value;
        // getClass() is called only so that a null client throws NullPointerException here rather
        // than later.
        client.getClass();
        r1.v_2 response = new v1.j_2(client, request).e();
        int code;
        try {
            code = response.g;
        } catch (Throwable failure) {
            try {
                throw failure;
            } finally {
                z1.d_2.i(response, failure);
            }
        }
        response.close();
        return code;
    }

    /**
     * Synchronized on this instance, the same lock removeEntry takes, so the two never change the
     * shared map at once.
     */
    public synchronized void putEntry(String id, JSONObject json, long timestamp) {
        Intrinsics.checkNotNullParameter(id, "id");
        ((LruMap) value).put(id, new TimestampedJson(timestamp, json));
    }

    public void addListener(B.d_2 listener) {}

    public boolean isCached(String key) {
        return false;
    }

    @Override
    public int a(long l) {
        if (l < 0L) {
            return 0;
        }
        return -1;
    }

    @Override
    public void b(F.r_2 request) {
        // Hands the manager held in value back to its own g loader.
        G.l_2 manager = (G.l_2) this.value;
        F.q_2 loader = manager.g;
        loader.getClass();
        loader.b(manager);
    }

    @Override
    public E0 c() {
        switch (type) {
            case 26:
                return (A0.o_2) value;
            default:
                return (A0.o_2) value;
        }
    }

    /**
     * d, e, n and o each forward their ints, and o its payload too, to the matching method of the
     * object in value.
     */
    @Override
    public void d(int first, int second) {
        ((j0.a0_2) value).i(first, second);
    }

    @Override
    public void e(int first, int second) {
        ((j0.a0_2) value).f(first, second);
    }

    /**
     * Returns the next byte as 0 to 255; end of stream throws A0.h_2 instead of returning -1, so
     * callers never see a sentinel.
     */
    @Override
    public short f() throws IOException {
        int read = ((InputStream) value).read();
        if (read == -1) {
            throw new A0.h_2();
        }
        return (short) read;
    }

    @Override
    public long g(int index) {
        u.a_2.d(index == 0);
        return 0L;
    }

    @Override
    public List h(r1.o_2 url) {
        Intrinsics.checkNotNullParameter(url, "url");
        long currentTimeMillis = System.currentTimeMillis();
        // A host with no stored list falls back to emptyList(). Results go into a new list, so the
        // stored list is never changed here.
        Iterable entries = (List) ((ConcurrentHashMap) value).get(url.d);
        Iterable iterable1 = entries == null ? CollectionsKt.emptyList() : entries;
        ArrayList list = new ArrayList<>();
        for (Object entry : iterable1) {
            Object candidate;
            Object copy = candidate = entry;
            // keep only entries that have not expired yet
            if (((r1.j_2) candidate).c > currentTimeMillis) {
                list.add(copy);
            }
        }
        return list;
    }

    /**
     * Big-endian 16-bit read: the first byte is the high one, so bytes 0x12 then 0x34 give 0x1234.
     * Java evaluates the left f() first, which keeps this order.
     */
    @Override
    public int i() throws IOException {
        return f() << 8 | f();
    }

    /**
     * Reads up to length bytes into buffer from offset 0, looping because one read may return
     * fewer. At end of stream it returns the partial count and throws only if nothing was read:
     * length 10 with 4 bytes left returns 4, and the next call throws. A length of 0 returns 0.
     */
    @Override
    public int j(int length, byte[] buffer) throws IOException {
        int total = 0;
        int count = 0;
        for (; total < length; total += count) {
            count = ((InputStream) value).read(buffer, total, length - total);
            if (count == -1) {
                break;
            }
        }
        if (total == 0 && count == -1) {
            throw new A0.h_2();
        }
        return total;
    }

    /**
     * Parses MP4-embedded WebVTT: it loads data up to offset plus length into the buffer held in
     * value and walks top-level boxes, each with an 8-byte header of size then type. Cue boxes are
     * split into child boxes, settings text shaping the cue and payload text giving its content.
     * All cues found go to consumer in one X.a_2, with both time arguments set to the same
     * constant.
     */
    @Override
    public void k(byte[] data, int offset, int length, u.f_2 consumer) {
        u.q_2 buffer = (u.q_2) value;
        buffer.B(offset + length, data);
        buffer.D(offset);
        ArrayList list = new ArrayList<>();
        while (buffer.a() > 0) {
            u.a_2.c("Incomplete Mp4Webvtt Top Level box header found.", buffer.a() >= 8);
            int boxSize = buffer.j();
            // 'vttc' cue box
            if (buffer.j() == 1987343459) {
                // boxSize includes the 8 header bytes already read, so they are taken off to leave
                // the bytes of the child boxes.
                boxSize -= 8;
                CharSequence sequence = null;
                t.a_2 builder = null;
                while (boxSize > 0) {
                    u.a_2.c("Incomplete vtt cue box header found.", boxSize >= 8);
                    int cueSize = buffer.j();
                    int cueType = buffer.j();
                    boxSize -= 8;
                    // cueSize counts its own 8-byte header, so a child of size 20 holds 12 bytes
                    // of text.
                    int textSize = cueSize - 8;
                    byte[] bytes = buffer.a;
                    int textStart = buffer.b;
                    String text = new String(bytes, textStart, textSize, StandardCharsets.UTF_8);
                    buffer.E(textSize);
                    boxSize -= textSize;
                    // 'sttg' settings box
                    if (cueType == 1937011815) {
                        g0.g_2 cueBuilder = new g0.g_2();
                        g0.h_2.e(text, cueBuilder);
                        builder = cueBuilder.a();
                        continue;
                    }
                    // 'payl' payload box
                    if (cueType == 1885436268) {
                        sequence = g0.h_2.f(null, text.trim(), Collections.EMPTY_LIST);
                    }
                }
                // A cue box with no payload child still yields a cue, with empty text.
                if (sequence == null) {
                    sequence = "";
                }
                t.b_2 cue;
                // When a settings box was seen, its builder is reused with the text set and b
                // cleared, so those settings are kept; otherwise a fresh default builder is used.
                if (builder != null) {
                    builder.a = sequence;
                    builder.b = null;
                    cue = builder.a();
                } else {
                    g0.g_2 cueBuilder = new g0.g_2();
                    cueBuilder.c = sequence;
                    cue = cueBuilder.a().a();
                }
                list.add(cue);
                continue;
            }
            // Any other box is skipped whole: its size less the 8 header bytes already consumed.
            boxSize -= 8;
            buffer.E(boxSize);
        }
        consumer.accept(new X.a_2(-9223372036854775807L, -9223372036854775807L, list));
    }

    @Override
    public List m(long position) {
        if (position >= 0L) {
            return (List) value;
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public void n(int first, int second) {
        ((j0.a0_2) value).h(first, second);
    }

    @Override
    public void o(int first, int second, Object payload) {
        ((j0.a0_2) value).g(first, second, payload);
    }

    @Override
    public void p(F.r_2 request) {
        // Sets manager.e before calling loader.p, so the flag is already true when the loader
        // runs.
        G.l_2 manager = (G.l_2) this.value;
        manager.e = true;
        F.q_2 loader = manager.g;
        loader.getClass();
        loader.p(manager);
    }

    @Override
    public void q(r1.o_2 url, List list) {
        Intrinsics.checkNotNullParameter(url, "url");
        if (list.isEmpty()) {
            return;
        }
        ((ConcurrentHashMap) value).compute(url.d, (new CookieMergeFunction(this, list))::merge);
    }

    @Override
    public int r() {
        return 1;
    }

    public void removeListener(B.d_2 listener) {}

    @Override
    public long skip(long count) throws IOException {
        InputStream stream = (InputStream) this.value;
        if (count < 0L) {
            return 0L;
        }
        long remaining;
        long skipped;
        for (remaining = count; remaining > 0L; remaining -= skipped) {
            skipped = stream.skip(remaining);
            if (skipped <= 0L) {
                if (stream.read() == -1) {
                    break;
                }
                skipped = 1L;
            }
        }
        return count - remaining;
    }

    /**
     * Stores entry under the first value of its e array and keeps the first entry stored for a
     * key; entries whose array is empty are ignored.
     */
    public void cacheEntry(N.f_2 entry) {
        Map cache = (LinkedHashMap) this.value;
        long[] ids = entry.e;
        if (ids.length > 0 && !cache.containsKey(ids[0])) {
            cache.put(entry.e[0], entry);
        }
    }

    /**
     * Under the manager's lock, takes h only if manager.c(request) holds, so the check and the
     * read see the same state. An accepted loaded value returns true. Otherwise the request goes
     * to manager.f, after first handing a new G.m_2 and request.q to u.w_2.G when retry is set and
     * manager.n is false. With no loaded value the request goes to manager.g.
     */
    public boolean tryLoad(G.r_2 request, M0.f_2 filter, boolean retry) {
        G.j_2 manager = (G.j_2) this.value;
        Object lock;
        lock = manager.a;
        Object candidate;
        synchronized (lock) {
            if (!manager.c(request)) {
                candidate = null;
            } else {
                candidate = manager.h;
            }
        }
        G.f_2 loaded = (G.f_2) candidate;
        if (loaded != null) {
            if (filter.apply(loaded)) {
                return true;
            }
            if (retry && !((G.j_2) this.value).n) {
                u.a_2.d(Objects.nonNull(request));
                u.w_2.G(request.q, new G.m_2(request, 1));
            }
            ((G.j_2) this.value).f(request);
        } else {
            ((G.j_2) this.value).g(request);
        }
        return false;
    }

    /**
     * Takes the same instance lock as putEntry.
     */
    public synchronized void removeEntry(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        ((LruMap) value).remove(id);
    }

    public x.a_2 getSessionInfo() {
        return null;
    }

    public B.b_2 getSource() {
        return (B.b_2) value;
    }

    public UUID getWidevineUuid() {
        return r.f_2.a;
    }

    public int getVersion() {
        return 1;
    }

    /**
     * Copies config.a into a new HashMap and wraps it read-only, so later changes to config.a do
     * not show through and the stored map cannot be changed.
     */
    public MultiRoleAdapter(com.bumptech.glide.f_2 config) {
        type = 21;
        value = Collections.unmodifiableMap(new HashMap<>(config.a));
    }

    /**
     * Builds the backing object for the role named by type. Type 23 leaves value null, and an
     * unlisted type gets a plain Object, which none of this class's casts accept.
     */
    public MultiRoleAdapter(int type) {
        this.type = type;
        switch (type) {
            case 9:
                value = new A0.o_2(19);
                return;
            case 10:
                value = new CopyOnWriteArrayList<>();
                return;
            case 12:
                // Type 12 backs cacheEntry.
                value = new LinkedHashMap<>();
                return;
            case 13:
                // Type 13 backs the h and q methods.
                value = new ConcurrentHashMap<>();
                return;
            case 14:
                {
                    // Type 14 builds the client postJson sends through, with three limits of 4, 4
                    // and 6 seconds.
                    r1.r_2 builder = new r1.r_2();
                    TimeUnit unit = TimeUnit.SECONDS;
                    builder.b(4L, unit);
                    builder.c(4L, unit);
                    builder.a(6L, unit);
                    r1.s_2 client = new r1.s_2(builder);
                    value = client;
                    return;
                }
            case 15:
                // Type 15 backs putEntry and removeEntry.
                value = new LruMap(16, 0.75F, true);
                return;
            case 16:
                value = new WeakHashMap<>();
                return;
            case 22:
                // Type 22 backs k.
                value = new u.q_2();
                return;
            case 23:
                return;
            case 26:
                value = new A0.o_2(27);
                return;
            case 27:
                value = new A0.o_2(28);
                return;
            default:
                value = new Object();
                return;
        }
    }

    /**
     * Keeps only uuid; flags, data and uuids are not stored.
     */
    public MultiRoleAdapter(UUID uuid, int flags, byte[] data, UUID[] uuids) {
        type = 19;
        this.value = uuid;
    }
}
