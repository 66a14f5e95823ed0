package app.ui;

import app.playback.DownloadState;
import app.playback.SeriesDetail;

import kotlin.jvm.internal.Intrinsics;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.MediaSource;

/**
 * Pairs a download state with series detail. remote and data must be non-null; key may be null.
 * timestamp is when it was made (elapsedRealtime, for the pool's age); the remaining fields start at their defaults.
 */
public final class PreloadEntry {
	public final DownloadState remote;
	public final SeriesDetail data;
	public final String key;
	public MediaSource source;
	public MediaItem item;
	public int index;
	public long timestamp;


	public PreloadEntry(DownloadState remote, SeriesDetail data, String key) {
		super();
		Intrinsics.checkNotNullParameter(remote, "remote");
		Intrinsics.checkNotNullParameter(data, "data");
		this.remote = remote;
		this.data = data;
		this.key = key;
		this.timestamp = android.os.SystemClock.elapsedRealtime();
	}
}
