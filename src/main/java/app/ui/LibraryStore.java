package app.ui;

import android.content.SharedPreferences;

import app.playback.LibrarySnapshot;
import app.playback.Series;
import app.playback.SkipMark;

import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * The local library as the card menu and the player ticker see it: the live snapshot, the later
 * list, groups and skip marks. LibraryRepository is the one implementation.
 */
public abstract class LibraryStore implements Library {
    /** The library preferences (native-library-v1), opened on first use. */
    public final PrefsLazy prefs;
    /** Skip marks by series id; replaced as a whole on every change. */
    public Map<String, SkipMark> skipMarks;

    protected LibraryStore(PrefsLazy prefs) {
        this.prefs = prefs;
    }

    public abstract LibrarySnapshot getSnapshot();

    public abstract void saveList(String key);

    public abstract List<String> toGroupNamesMapped();

    public abstract Map<String, SkipMark> getSkipMarks();

    public abstract boolean isAutoNextEnabled();

    public static void updateProgress$default(LibraryStore library, String seriesId, int count, long timeMs, Series newerSeason, int mask) {
        LibraryRepository.record((LibraryRepository) library, seriesId, count, timeMs, newerSeason, mask);
    }

    /** A SharedPreferences opened on first use, read as a Kotlin Lazy (getValue) or a supplier (get). */
    public static final class PrefsLazy implements Lazy<SharedPreferences> {
        private volatile Function0 opener;
        private volatile SharedPreferences value;

        public PrefsLazy(Function0 opener) {
            this.opener = opener;
        }

        /** Sets what opens the preferences, for a lazy made before its owner could be named. */
        public void setOpener(Function0 opener) {
            this.opener = opener;
        }

        @Override
        public SharedPreferences getValue() {
            SharedPreferences prefs = this.value;
            if (prefs == null) {
                synchronized (this) {
                    prefs = this.value;
                    if (prefs == null) {
                        prefs = (SharedPreferences) this.opener.invoke();
                        this.value = prefs;
                    }
                }
            }
            return prefs;
        }

        public SharedPreferences get() {
            return getValue();
        }

        @Override
        public boolean isInitialized() {
            return this.value != null;
        }
    }
}
