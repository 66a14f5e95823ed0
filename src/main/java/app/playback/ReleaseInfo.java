package app.playback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * When a series that is not yet online goes online: publishAt in epoch milliseconds (0 when only
 * the day is known), date as yyyyMMdd in Asia/Shanghai, and the server's note.
 */
public final class ReleaseInfo {
    public static final TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
    public static final TimeZone timeZone = zone;

    public final long publishAt;
    public final String date;
    public final String note;
    /** "12月05日 20:00" when the time is known, "12月05日" from the day alone, else "". */
    public final String label;

    public ReleaseInfo(long publishAt, String date, String note) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(note, "note");
        this.publishAt = publishAt;
        this.date = date;
        this.note = note;
        String text;
        if (publishAt > 0) {
            text = format("MM月dd日 HH:mm", publishAt);
        } else if (MediaUtils.isValidDate(date)) {
            text = date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
        } else {
            text = "";
        }
        this.label = text;
    }

    static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(zone);
        return format.format(new Date(millis));
    }

    /** The badge shown on the poster, such as "12月05日 20:00 上线"; null when nothing is known. */
    public final String badgeText() {
        if (label.length() == 0) {
            return StringsKt.isBlank(note) ? null : StringsKt.take(StringsKt.trim(note).toString(), 20);
        }
        return label + " 上线";
    }

    /**
     * True while the series is not online yet: its publish time lies ahead, or with only a day
     * known, that day is after today in Asia/Shanghai.
     */
    public static boolean isUnreleased(ReleaseInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        long now = System.currentTimeMillis();
        if (info.publishAt > 0) {
            return info.publishAt > now;
        }
        if (MediaUtils.isValidDate(info.date)) {
            return info.date.compareTo(format("yyyyMMdd", now)) > 0;
        }
        return false;
    }

    /** The release info applies (the series is still upcoming): the same test as isUnreleased. */
    public static boolean isAvailable(ReleaseInfo info) {
        return isUnreleased(info);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ReleaseInfo)) return false;
        ReleaseInfo info = (ReleaseInfo) other;
        return publishAt == info.publishAt && date.equals(info.date) && note.equals(info.note);
    }

    @Override
    public final int hashCode() {
        return (Long.hashCode(publishAt) * 31 + date.hashCode()) * 31 + note.hashCode();
    }

    @Override
    public final String toString() {
        return "ReleaseInfo(publishAt=" + publishAt + ", date=" + date + ", note=" + note + ")";
    }

    /** The label under the call form the detail page uses. */
    public final String label() {
        return this.label;
    }
}
