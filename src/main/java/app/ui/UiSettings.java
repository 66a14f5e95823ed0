/*
 * Keeps a process-wide, in-memory map of UI settings and queues each change for persistence.
 * Writes go through setSetting, which accepts only whitelisted keys with String or Integer values,
 * and only once the cache is loaded. It swaps in a new map containing the change and enqueues just
 * that one pair on the delayed write queue. Reads go through getSetting, which returns a cached
 * String or the caller's default.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import app.playback.DelayedWriteQueue;
import app.playback.NamedThreadFactory2;
import app.playback.Transformer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class UiSettings {
    public static boolean initialized;
    /**
     * The field is volatile so readers on other threads see the latest whole map. Writers replace
     * the map rather than change it in place.
     */
    public static volatile Map cache;
    public static SharedPreferences prefs;

    public static final Set allowedKeys = SetsKt.setOf(new String[]{"theme", "uiScale", "orientationMode", "phoneAppearance", "backdropStyle", "favoriteSort", "newReleaseWindow", "newReleaseDay", "nativeSigningMode", "mineContentTab", "offlineDownloadConcurrency", "nativeCustomAlgorithms", "nativeCustomAlgorithm", "updateBaseUrl", "apiBaseUrl", "loginBaseUrl"});

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory2(7));
    public static final ArrayList listeners = new ArrayList<>();

    public static final DelayedWriteQueue store = new DelayedWriteQueue("hongguotv-ui-settings", new Transformer(17), null, 8);

    // 只允许在缓存已加载后写入白名单中的字符串或整数设置
    public static void setSetting(Object value, String key) {
        // Throws if the cache is still null, if the key is outside allowedKeys, or if the value is
        // neither a String nor an Integer (a Boolean, for example).
        if (cache == null || !allowedKeys.contains(key) || !(value instanceof String) && !(value instanceof Integer)) {
            throw new IllegalStateException("Check failed.");
        }
        Map current = cache;
        // Builds a new map from the current one plus this pair, replacing any earlier value stored
        // under the same key.
        cache = MapsKt.plus(current == null ? MapsKt.emptyMap() : current, new Pair(key, value));
        store.enqueue(MapsKt.mapOf(new Pair(key, value)));
    }

    public static String getSetting(String key, String defaultValue) {
        Map cache2 = cache;
        String result = null;
        Object obj;
        if (cache2 != null) {
            obj = cache2.get(key);
        } else {
            obj = null;
        }
        // Values that are not Strings, such as Integer settings, are returned as the default here.
        if (obj instanceof String) {
            result = (String) obj;
        }
        if (result == null) {
            return defaultValue;
        }
        return result;
    }

    /** getSetting under its other name. */
    public static String getString(String key, String defaultValue) {
        return getSetting(key, defaultValue);
    }

    /** setSetting under its other names (value first). */
    public static void setStringSetting(Object value, String key) {
        setSetting(value, key);
    }

    public static void save(Object value, String key) {
        setSetting(value, key);
    }
}
