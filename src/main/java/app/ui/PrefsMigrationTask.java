/*
 * Background task with two jobs chosen by kind. Kind 0 copies the device id into
 * AppExecutors.store and ignores any failure. Any other kind loads UI settings: on the first run
 * it copies allowed keys from the "native-library-v1" preferences into "native-ui-v1". It then
 * publishes the preferences to UiSettings.prefs and posts the allowed non-null values, or the
 * failure, to UiSettings.mainHandler.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.ResultMessage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.MapsKt;

public final class PrefsMigrationTask implements Runnable {
    public final int kind;
    public final Context context;

    public PrefsMigrationTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    public final void run() {
        Context context = this.context;
        switch (this.kind) {
            case 0:
                try {
                    AppExecutors.store.setDeviceId(DialogHelper.INSTANCE.getDeviceId(context));
                } catch (Throwable unused) {
                }
                return;
            default:
                Set allowedKeys = UiSettings.allowedKeys;
                Object result;
                try {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("native-ui-v1", 0);
                    // The migrated-v1 flag limits the copy to one run. Once the flag is committed,
                    // later runs go straight to reading.
                    if (!sharedPreferences.getBoolean("migrated-v1", false)) {
                        // Copy keys missing from the new store out of the legacy store once
                        Map<String, ?> legacy = context.getSharedPreferences("native-library-v1", 0).getAll();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        ArrayList missingKeys = new ArrayList();
                        Iterator it = allowedKeys.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            // Only keys the new store lacks are copied, so a value already present
                            // in the new store is never overwritten.
                            if (!sharedPreferences.contains((String) next)) {
                                missingKeys.add(next);
                            }
                        }
                        int size = missingKeys.size();
                        for (int index = 0; index < size; index++) {
                            String key = (String) missingKeys.get(index);
                            // Only String and Integer values are copied. A key missing from the
                            // legacy store gives null and is skipped, and so are values of any
                            // other type.
                            Object value = legacy.get(key);
                            if (value instanceof String) {
                                editor.putString(key, (String) value);
                                continue;
                            }
                            if (value instanceof Integer) {
                                editor.putInt(key, ((Number) value).intValue());
                            }
                        }
                        // commit writes synchronously and reports whether it succeeded. On
                        // failure, an IOException with a fixed message ends the work,
                        // UiSettings.prefs is not set and a failure is posted instead of the map.
                        if (!editor.putBoolean("migrated-v1", true).commit()) {
                            throw new IOException("\u4fdd\u5b58\u542f\u52a8\u8bbe\u7f6e\u5931\u8d25");
                        }
                    }
                    UiSettings.prefs = sharedPreferences;
                    Map all = sharedPreferences.getAll();
                    Intrinsics.checkNotNullExpressionValue(all, "getAll(...)");
                    LinkedHashMap storedValues = new LinkedHashMap();
                    // Keys outside allowedKeys are left out, and entries with null values are
                    // dropped in the next loop.
                    for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                        if (allowedKeys.contains((String) entry.getKey())) {
                            storedValues.put(entry.getKey(), entry.getValue());
                        }
                    }
                    ArrayList pairs = new ArrayList();
                    for (Map.Entry entry : (Set<Map.Entry>) storedValues.entrySet()) {
                        Pair pair;
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        if (value != null) {
                            pair = new Pair(key, value);
                        } else {
                            pair = null;
                        }
                        if (pair != null) {
                            pairs.add(pair);
                        }
                    }
                    result = MapsKt.toMap(pairs);
                } catch (Throwable th) {
                    // Any throwable, including the IOException above, is wrapped as a Kotlin
                    // Result failure, so the main thread receives the error instead of the task
                    // dying.
                    result = new Result.Failure(th);
                }
                UiSettings.mainHandler.post(new ResultMessage(16, result));
                return;
        }
    }
}
