/*
 * Runs one of several deferred jobs chosen by kind, reading its inputs from four untyped slots
 * whose types depend on that kind. Kind 0 loads a list from a Repository and hands it to an
 * optional callback. Kind 1 writes an episode's download metadata to disk as JSON. Kinds 2 and 3
 * apply blocked-word and group-name edits made in dialogs. Any other kind clears every blocked
 * word and rebuilds the checklist. Any Throwable, checked or not, leaves invoke unchanged through
 * rethrow.
 */
package app.playback;

import app.ui.LibraryRepository;
import app.ui.PlaybackExtras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.collections.SetsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * The creator must fill first through fourth with exactly the types its kind casts them to; a
 * mismatch surfaces as a ClassCastException inside invoke.
 */
public final class CacheTask implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CacheTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        try {
            int kind = this.kind;
            List result = null;
            Unit unit = Unit.INSTANCE;
            Object fourth = this.fourth;
            Object third = this.third;
            Object second = this.second;
            Object first = this.first;
            switch (kind) {
                case 0: {
                    Repository repository = (Repository) first;
                    String query = (String) second;
                    Deadline deadline = (Deadline) third;
                    Function1 callback = (Function1) fourth;
                    Object loaded;
                    try {
                        loaded = repository.loadList(query);
                    } catch (Throwable error) {
                        // A failing loadList is captured as Result.Failure instead of propagating.
                        // invoke then returns null, the deadline is not checked and the callback
                        // never runs.
                        loaded = new Result.Failure(error);
                    }
                    List items = (List) (loaded instanceof Result.Failure ? null : loaded);
                    if (items != null) {
                        // checkActive runs only after a successful load and before the callback
                        // sees the items.
                        deadline.checkActive();
                        if (callback != null) {
                            callback.invoke(items);
                        }
                        result = items;
                    }
                    return result;
                }
                case 1: {
                    EpisodeCache outer = (EpisodeCache) first;
                    VideoKey key = (VideoKey) second;
                    DownloadMeta meta = (DownloadMeta) third;
                    ArrayList ranges = (ArrayList) fourth;
                    JSONArray samples = new JSONArray();
                    for (Sample sample : (List<Sample>) meta.samples) {
                        // Each sample becomes an object with s, e and an iv encoded through
                        // Crypto.encode. The o field is added only for a non-zero encrypted
                        // offset, so an offset of 0 is stored by omission.
                        JSONObject entry = new JSONObject().put("s", sample.start).put("e", sample.end).put("iv", Crypto.encode(sample.iv));
                        long offset = sample.encryptedOffset;
                        if (offset != 0L) {
                            entry.put("o", offset);
                        }

                        samples.put(entry);
                    }

                    JSONObject base = new JSONObject().put("id", meta.id).put("quality", meta.quality).put("url", meta.url);
                    byte[] secret = meta.key;
                    // A null key is written as an empty string rather than left out, so the key
                    // field is always present.
                    JSONObject withFields = base.put("key", secret != null ? Crypto.encode(secret) : "").put("qualityLabel", meta.qualityLabel).put("expiresAt", meta.expiresAt).put("total", meta.total).put("header", Crypto.encode(meta.header)).put("samples", samples).put("updatedAt", meta.updatedAt).put("done", meta.done).put("seriesId", meta.seriesId);
                    JSONArray rangeArray = new JSONArray();
                    // Ranges are flattened pairwise: [[0,99],[200,299]] becomes [0,99,200,299], so
                    // a reader takes the elements two at a time. Each long[] needs at least two
                    // entries.
                    for (Object item : ranges) {
                        long[] range = (long[]) item;
                        rangeArray.put(range[0]).put(range[1]);
                    }
                    JSONObject json = withFields.put("ranges", rangeArray);

                    // The JSON is first written to a .tmp file in cacheDir. A write that stops
                    // partway therefore touches only that file, not the metadata file it will
                    // replace.
                    File tempFile = new File(outer.cacheDir, key.fileKey() + ".tmp");
                    String text = json.toString();
                    Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                    FilesKt.writeText(tempFile, text, Charsets.UTF_8);

                    // When renameTo reports failure, the existing metadata file is deleted and the
                    // rename tried once more.
                    if (!tempFile.renameTo(outer.metaFile(key))) {
                        outer.metaFile(key).delete();
                        tempFile.renameTo(outer.metaFile(key));
                    }

                    return unit;
                }
                case 2: {
                    MainActivity activity = (MainActivity) first;
                    ArrayList words = (ArrayList) second;
                    View view = (View) third;
                    ArrayList checked = (ArrayList) fourth;
                    PlaybackExtras extras = activity.extras;
                    // extras is a late-initialized property; reading it before setup throws
                    // instead of continuing with null.
                    if (extras == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("extras");
                        throw null;
                    }
                    ArrayList kept = new ArrayList<>();
                    int size = words.size();
                    int index = 0;
                    int position = 0;
                    // Walks words and checked in step by index: words [a,b,c] with checked
                    // [true,false,true] keeps {a,c}. checked must hold at least as many Boolean
                    // entries as words.
                    while (position < size) {
                        Object word = words.get(position);
                        position++;
                        int next = index + 1;
                        // A negative index can only come from int overflow; it raises the same
                        // error Kotlin's indexed iteration uses.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        String wordText = (String) word;
                        if ((Boolean) checked.get(index)) {
                            kept.add(word);
                        }
                        index = next;
                    }
                    // The kept words replace the whole blocked set, and toSet drops duplicates.
                    // onExtrasChanged runs right after so the activity sees the new set.
                    extras.setBlockedWords(CollectionsKt.toSet(kept));
                    activity.onExtrasChanged();
                    if (view instanceof TextView) {
                        TextView label = (TextView) view;
                        // A label tagged playback-settings keeps its text. Any other TextView is
                        // rewritten with the blocked-word count, read back from extras after the
                        // update.
                        if (!Intrinsics.areEqual(label.getTag(), "playback-settings")) {
                            PlaybackExtras current = activity.extras;
                            if (current == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("extras");
                                throw null;
                            }
                            label.setText("弹幕屏蔽词  ·  " + current.getBlockedWords().size() + " 个");
                        }
                    }

                    Toast.makeText(activity, "屏蔽词已保存，立即生效", Toast.LENGTH_SHORT).show();
                    return unit;
                }
                case 3: {
                    EditText input = (EditText) first;
                    MainActivity activity = (MainActivity) second;
                    Series series = (Series) third;
                    Dialog dialog = (AlertDialog) fourth;
                    // Surrounding whitespace is trimmed before validation, so input made only of
                    // spaces counts as blank and sets an error.
                    String name = StringsKt.trim(input.getText().toString()).toString();
                    if (StringsKt.isBlank(name)) {
                        input.setError("请输入分组名称");
                    } else {
                        LibraryRepository library = activity.library;
                        if (library == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("library");
                            throw null;
                        }
                        // If createGroup returns false, the dialog stays open with an error. Only
                        // on success is it dismissed and the series reopened through
                        // onSeriesClicked.
                        if (!library.createGroup(series.id, name)) {
                            input.setError("分组数量已达上限或名称无效");
                        } else {
                            dialog.dismiss();
                            MainActivity.onSeriesClicked(activity, series);
                        }
                    }
                    return unit;
                }
                default: {
                    Set selected = (Set) first;
                    MainActivity activity = (MainActivity) second;
                    LinearLayout checklist = (LinearLayout) third;
                    ArrayList boxes = (ArrayList) fourth;
                    // The caller's selection set is cleared in place, so populateChecklist
                    // receives an empty selection when it rebuilds the rows into boxes.
                    selected.clear();
                    PlaybackExtras extras = activity.extras;
                    if (extras == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("extras");
                        throw null;
                    }
                    // The blocked words are replaced with an empty set, and the activity is
                    // notified and its settings refreshed before the checklist is rebuilt.
                    extras.setBlockedWords(SetsKt.emptySet());
                    activity.onExtrasChanged();
                    activity.refreshSettings();
                    MainActivity.populateChecklist(checklist, boxes, activity, selected);
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Passes checked exceptions through without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
