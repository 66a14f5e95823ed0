package app.core;

import androidx.media3.extractor.text.Subtitle;

/**
 * media3's Subtitle under the names MultiStateHolder's cue-time role (kind 11) uses: the sorted
 * start and end times of the cues.
 */
interface CueTimeline extends Subtitle {
    int findIndex(long timeUs);

    long getValue(int i);

    int getValueCount();

    @Override
    default int getNextEventTimeIndex(long timeUs) {
        return findIndex(timeUs);
    }

    @Override
    default long getEventTime(int i) {
        return getValue(i);
    }

    @Override
    default int getEventTimeCount() {
        return getValueCount();
    }
}
