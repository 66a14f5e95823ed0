/*
 * Listener for player events in which every method has an empty default, so an implementation
 * overrides only what it needs. Task classes in this package call it from run(), reading the
 * listener out of their owner, so each callback runs on whatever thread executes the task, such as
 * a Handler's thread when posted.
 */
package app.core;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

public interface PlayerEventListener {
    default void onTimingReported(String id, long positionMs, long durationMs) {
    }

    default void onRangeReported(int index, long startMs, long endMs) {
    }

    default void onConfigReleased(AudioSink.AudioTrackConfig event) {
    }

    default void onLoadingChanged(boolean loading) {
    }

    default void onStateChanged(int state) {
    }

    default void onCountersStarted(DecoderCounters counters) {
    }

    default void onCountersFinished(DecoderCounters counters) {
    }

    default void onConfigReady(AudioSink.AudioTrackConfig event) {
    }

    default void onSinkError(Exception error) {
    }

    default void onPositionChanged(long positionMs) {
    }

    default void onError(Exception error) {
    }

    default void onFormatChanged(Format format, DecoderReuseEvaluation decoder) {
    }

    default void onDecoderReleased(String decoderName) {
    }
}
