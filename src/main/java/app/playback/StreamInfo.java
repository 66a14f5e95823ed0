/*
 * Immutable description of a playable stream: URL, optional key bytes, quality label, expiry, id
 * hint, numeric quality and backup URLs. copyWith and withEpisode build a copy that differs only
 * in idHint and qualityNumber. The masked constructor fills defaults for chosen trailing fields.
 * url, quality, idHint and backupUrls must be non-null, while key may be null.
 */
package app.playback;


import java.util.Arrays;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StreamInfo {
    public final String url;
    public final byte[] key;
    public final String quality;
    public final long expiresAt;
    public final String idHint;
    public final int qualityNumber;
    public final List backupUrls;

    public StreamInfo(String url, byte[] key, String quality, long expiresAt, String idHint, int qualityNumber, List backupUrls) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(quality, "quality");
        Intrinsics.checkNotNullParameter(idHint, "idHint");
        Intrinsics.checkNotNullParameter(backupUrls, "backupUrls");
        this.url = url;
        this.key = key;
        this.quality = quality;
        this.expiresAt = expiresAt;
        this.idHint = idHint;
        this.qualityNumber = qualityNumber;
        this.backupUrls = backupUrls;
    }

    /** copyWith under the name the home player's loader uses. */
    public static StreamInfo withEpisode(StreamInfo info, String idHint, int qualityNumber) {
        return copyWith(info, idHint, qualityNumber);
    }

    /**
     * The same key array and backupUrls list go into the copy, so both instances share them; only
     * idHint and qualityNumber change.
     */
    public static StreamInfo copyWith(StreamInfo info, String idHint, int qualityNumber) {
        String url = info.url;
        byte[] key = info.key;
        String quality = info.quality;
        long expiresAt = info.expiresAt;
        List backupUrls = info.backupUrls;
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(quality, "quality");
        Intrinsics.checkNotNullParameter(idHint, "idHint");
        Intrinsics.checkNotNullParameter(backupUrls, "backupUrls");
        return new StreamInfo(url, key, quality, expiresAt, idHint, qualityNumber, backupUrls);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StreamInfo)) {
            return false;
        }
        StreamInfo o = (StreamInfo) other;
        if (!Intrinsics.areEqual(url, o.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(key, o.key)) {
            return false;
        }
        if (!Intrinsics.areEqual(quality, o.quality)) {
            return false;
        }
        if (expiresAt != o.expiresAt) {
            return false;
        }
        if (!Intrinsics.areEqual(idHint, o.idHint)) {
            return false;
        }
        if (qualityNumber != o.qualityNumber) {
            return false;
        }
        if (!Intrinsics.areEqual(backupUrls, o.backupUrls)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        byte[] keyBytes = this.key;
        // A 31-multiplier chain over url, key, quality, expiresAt, idHint, qualityNumber and
        // backupUrls, in that order. A null key contributes 0, and key bytes hash by content
        // through Arrays.hashCode.
        return backupUrls.hashCode() + ((((((keyBytes == null ? 0 : Arrays.hashCode(keyBytes)) + url.hashCode() * 31) * 31 + quality.hashCode()) * 31 + Long.hashCode(expiresAt)) * 31 + idHint.hashCode()) * 31 + Integer.hashCode(qualityNumber)) * 31;
    }

    @Override
    public final String toString() {
        byte[] keyBytes = this.key;
        // A null key prints as null; otherwise the bytes are listed through Arrays.toString.
        String keyText = (keyBytes == null ? null : Arrays.toString(keyBytes));
        StringBuilder sb = new StringBuilder("StreamInfo(url=");
        sb.append(url);
        sb.append(", key=");
        sb.append(keyText);
        sb.append(", quality=");
        sb.append(quality);
        sb.append(", expiresAt=");
        sb.append(expiresAt);
        sb.append(", idHint=");
        sb.append(idHint);
        sb.append(", qualityNumber=");
        sb.append(qualityNumber);
        sb.append(", backupUrls=");
        sb.append(backupUrls);
        sb.append(')');
        return sb.toString();
    }

    // Bits of mask select defaults for expiresAt, idHint, qualityNumber and backupUrls
    public StreamInfo(String url, byte[] key, String quality, long expiresAt, String idHint, int qualityNumber, List backupUrls, int mask) {
        // Bits 1, 2 and 4 are not read, so url, key and quality are always taken as given. Mask 24
        // (8 plus 16) yields expiresAt 0 and idHint "" while keeping qualityNumber and backupUrls.
        this(url, key, quality, (mask & 8) != 0 ? 0L : expiresAt, (mask & 16) != 0 ? "" : idHint, (mask & 32) != 0 ? 0 : qualityNumber, (mask & 64) != 0 ? CollectionsKt.emptyList() : backupUrls);
    }
}
