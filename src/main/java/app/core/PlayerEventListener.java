package app.core;

import A.y_2;

/**
 * Every callback has an empty default, so implementers override only the events they need; the
 * tasks call them on whatever thread runs them.
 */
public interface PlayerEventListener {
    default void onTimingReported(String id, long positionMs, long durationMs) {
    }

    default void onRangeReported(int index, long startMs, long endMs) {
    }

    default void onConfigReleased(y_2 event) {
    }

    default void onLoadingChanged(boolean loading) {
    }

    default void onStateChanged(int state) {
    }

    default void onCountersStarted(y.g_2 counters) {
    }

    default void onCountersFinished(y.g_2 counters) {
    }

    default void onConfigReady(y_2 event) {
    }

    default void onSinkError(Exception error) {
    }

    default void onPositionChanged(long positionMs) {
    }

    default void onError(Exception error) {
    }

    default void onFormatChanged(r.q_2 format, y.h_2 decoder) {
    }

    default void onDecoderReleased(String decoderName) {
    }
}
