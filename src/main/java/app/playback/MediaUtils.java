package app.playback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/** Helpers shared by the content client and the code that keeps series on disk. */
public final class MediaUtils {
    private static final Pattern HEIGHT = Pattern.compile("([0-9]{3,4})\\s*[pP]?");
    private static final Pattern DATE = Pattern.compile("(19|20)[0-9]{2}(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])");

    private MediaUtils() {
    }

    /** Reads a series written by Series.toJson. Missing strings read as "", a missing or null release as none. */
    public static Series parseSeries(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        JSONObject release = json.optJSONObject("release");
        ReleaseInfo releaseInfo = release == null ? null
                : new ReleaseInfo(release.optLong("publishAt"), JsonUtils.readString("date", release), JsonUtils.readString("note", release));
        return new Series(JsonUtils.readString("id", json), JsonUtils.readString("title", json), JsonUtils.readString("cover", json),
                JsonUtils.readString("description", json), JsonUtils.readString("badge", json), JsonUtils.readString("tags", json), releaseInfo);
    }

    /** Keeps the first series of each id, in order. */
    public static List dedupeBySeries(List items) {
        Intrinsics.checkNotNullParameter(items, "items");
        HashSet seen = new HashSet();
        ArrayList result = new ArrayList(items.size());
        for (Object item : items) {
            if (seen.add(((Series) item).id)) {
                result.add(item);
            }
        }
        return result;
    }

    /** "1080p", "720P" or "480" give the height; a label without a 3- or 4-digit number gives null. */
    public static Integer resolutionToHeight(String label) {
        if (label == null) {
            return null;
        }
        Matcher matcher = HEIGHT.matcher(label);
        if (!matcher.find()) {
            return null;
        }
        return Integer.valueOf(matcher.group(1));
    }

    /** application/x-www-form-urlencoded UTF-8, as query values are sent. */
    public static String urlEncode(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A day written yyyyMMdd (years 1900 to 2099). */
    public static boolean isValidDate(String date) {
        return date != null && DATE.matcher(date).matches();
    }

    /** The deadline of the work running on this thread, or null. */
    public static Deadline currentContext() {
        return Deadline.CURRENT.get();
    }

    /**
     * A stream whose size and sample table are already known (a recent answer or a cached copy): no first
     * request is needed to learn them.
     */
    public static DownloadState openLocalVideo(okhttp3.OkHttpClient http, StreamInfo info, long total, SampleTable samples) throws java.io.IOException {
        DownloadState state = new DownloadState(http, info, 262144, 2097152L);
        if (total > 0L) {
            state.contentLength = total;
        }
        state.sampleTable = samples;
        return state;
    }
}
