/*
 * Reads and writes player options kept in the playback-extras-v1 preferences: seek step,
 * long-press speed, D-pad up/down action, menu key action and a set of blocked words. Each getter
 * checks the stored value against its allowed options and falls back to a default (10 seconds,
 * 3.0, panel) when the value is missing or unknown. Blocked words are trimmed and empty entries
 * dropped both when saved and when read, and containsBlockedWord matches them as case-insensitive
 * substrings.
 */
package app.ui;

import android.content.SharedPreferences;

import com.welvaza.nativeapp.MainActivity;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PlaybackExtras {
    /**
     * The allowed seek steps in seconds; getSeekStepSeconds accepts only these values.
     */
    public static final List seekStepOptions;
    /**
     * The allowed long-press speeds as Float values; getLongPressSpeed accepts only these values.
     */
    public static final List speedOptions;
    public static final Set defaultBlockedWords;
    public final SharedPreferences prefs;

    static {
        seekStepOptions = CollectionsKt.listOf(10, 15, 30, 60);
        speedOptions = CollectionsKt.listOf(2.0f, 3f, 4f);
        // 默认屏蔽词（子串匹配），用户在设置里保存后以保存的为准
        defaultBlockedWords = SetsKt.setOf("\u52a0\u7fa4", "\u5fae\u4fe1", "\u516c\u4f17\u53f7", "QQ\u7fa4");
    }

    public PlaybackExtras(final MainActivity mainActivity) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = (SharedPreferences)mainActivity.getSharedPreferences("playback-extras-v1", 0);
    }

    /**
     * Returns true at the first non-empty word found inside s, ignoring case; the word abc matches
     * xABCy. An empty word set never matches.
     */
    public final boolean containsBlockedWord(final String s) {
        final Set blockedWords = this.getBlockedWords();
        if (blockedWords.isEmpty()) {
            return false;
        }
        final Iterator iterator = blockedWords.iterator();
        while (iterator.hasNext()) {
            final String word = (String)iterator.next();
            if (word.length() > 0 && StringsKt.contains(s, word, true)) {
                return true;
            }
        }
        return false;
    }

    public final Set getBlockedWords() {
        final Set defaultBlockedWords = PlaybackExtras.defaultBlockedWords;
        // A missing key yields the default words. The stored set is only read and copied, never
        // changed here, and an empty set is returned if getStringSet gives null.
        final Set stringSet = this.prefs.getStringSet("blockedWords", (Set)defaultBlockedWords);
        Set result;
        if (stringSet == null) {
            result = null;
        }
        else {
            final ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable)stringSet, 10));
            final Iterator iterator = stringSet.iterator();
            while (iterator.hasNext()) {
                final String s = (String)iterator.next();
                list.add(StringsKt.trim(s).toString());
            }
            final Iterable iterable = (Iterable)list;
            final Collection destination = new ArrayList();
            for (final Object next : iterable) {
                if (((String)next).length() > 0) {
                    destination.add(next);
                }
            }
            result = CollectionsKt.toSet(destination);
        }
        Set empty_SET;
        if ((empty_SET = result) == null) {
            empty_SET = EmptySet.INSTANCE;
        }
        return empty_SET;
    }

    public final String getDpadUpDownAction() {
        final String value = this.prefs.getString("dpadUpDownAction", "panel");
        Object element;
        // Only panel and switch are accepted; a missing value or any other value reads as panel.
        if (value != null && CollectionsKt.listOf((Object[])new String[]{"panel", "switch"}).contains((Object)value)) {
            element = value;
        }
        else {
            element = null;
        }
        String s = (String)element;
        if (element == null) {
            s = "panel";
        }
        return s;
    }

    public final float getLongPressSpeed() {
        // A value outside speedOptions, such as a stored 2.5, reads as 3.0.
        final float speed = this.prefs.getFloat("longPressSpeed", 3.0f);
        if (speedOptions.contains(speed)) {
            return speed;
        }
        return 3.0f;
    }

    public final String getMenuKeyAction() {
        final String value = this.prefs.getString("menuKeyAction", "panel");
        Object element;
        // Only panel, episodes and danmaku are accepted; anything else reads as panel.
        if (value != null && CollectionsKt.listOf((Object[])new String[]{"panel", "episodes", "danmaku"}).contains((Object)value)) {
            element = value;
        }
        else {
            element = null;
        }
        String s = (String)element;
        if (element == null) {
            s = "panel";
        }
        return s;
    }

    public final int getSeekStepSeconds() {
        final int seconds = this.prefs.getInt("seekStepSeconds", 10);
        // A value outside seekStepOptions, such as a stored 20, reads as 10.
        if (seekStepOptions.contains(seconds)) {
            return seconds;
        }
        return 10;
    }

    /** The same, from the list copy FilterUpdateTask saves. */
    public final void setBlockedWords(final java.util.List words) {
        // Duplicates collapse when the list becomes a set, and then the same trimming and saving
        // applies.
        setBlockedWords(CollectionsKt.toSet(words));
    }

    public final void setBlockedWords(final Set words) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        final ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable)words, 10));
        final Iterator iterator = words.iterator();
        while (iterator.hasNext()) {
            // Words are trimmed and empty entries dropped before saving. The result becomes a set
            // again because trimming can make two entries equal, as with " ad" and "ad".
            list.add((Object)StringsKt.trim((CharSequence)iterator.next()).toString());
        }
        final ArrayList destination = new ArrayList();
        for (final Object next : list) {
            if (((String)next).length() > 0) {
                destination.add(next);
            }
        }
        // apply writes to memory at once and to disk in the background.
        editor.putStringSet("blockedWords", CollectionsKt.toSet(destination)).apply();
    }
}
