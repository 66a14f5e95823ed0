/*
 * Runs one of two jobs for an OfflineLibrary, chosen by mode. Mode 0 loads the library's JSON
 * record file into seriesById. It keeps only series whose id matches numericIdPattern, and only
 * downloaded episodes whose record agrees with both the episode list and the file on disk, then
 * sets the closed, ready and active flags. If any exception is thrown, it stores the message in
 * lastError and hint instead, and publishSnapshot runs either way. Any other mode calls every
 * listener in the library's listener set.
 */
package app.ui;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.ranges.RangesKt;
import app.playback.MediaUtils;
import app.playback.Series;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;

public final class OfflineLoadTask implements Runnable {
    public final int mode;
    public final OfflineLibrary library;

    public OfflineLoadTask(OfflineLibrary library, int mode) {
        this.mode = mode;
        this.library = library;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                OfflineLibrary library = this.library;
                try {
                    JSONArray items;
                    // A missing record file is read as an empty array, so a first run loads
                    // nothing and raises no error.
                    if (library.libraryFile.isFile()) {
                        items = new JSONArray(FilesKt.readText(library.libraryFile, Charsets.UTF_8));
                    } else {
                        items = new JSONArray();
                    }
                    int length = items.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = items.getJSONObject(i);
                        Series s = MediaUtils.parseSeries(item.getJSONObject("series"));
                        // Records whose series id fails numericIdPattern are skipped and never
                        // stored.
                        if (OfflineLibrary.numericIdPattern.matches(s.id)) {
                            List selectedEpisodes = OfflineLibrary.readStringList("episodes", item);
                            JSONArray rawEpisodes = item.getJSONArray("downloaded");
                            IntRange range = RangesKt.until(0, rawEpisodes.length());
                            ArrayList iterable = new ArrayList<>();
                            Iterator itIter = range.iterator();
                            while (((IntProgressionIterator) itIter).hasNext()) {
                                JSONObject oJ = rawEpisodes.getJSONObject(((IntProgressionIterator) itIter).nextInt());
                                String sObj = oJ.getString("id");
                                int iDepth = oJ.getInt("number");
                                long iLen = oJ.getLong("size");
                                // 只保留在集数列表中位置与记录一致、且本地文件大小与记录相符的集
                                Episode matchFound;
                                // An entry with id "b" and number 2 is kept only if "b" is the
                                // second element of episodes, its size is positive, and the
                                // episode file exists with exactly that many bytes.
                                if (selectedEpisodes.contains(sObj) && selectedEpisodes.indexOf(sObj) + 1 == iDepth && iLen > 0L) {
                                    if (library.episodeFile(s.id, sObj).isFile() && library.episodeFile(s.id, sObj).length() == iLen) {
                                        String qualityName = oJ.optString("quality");
                                        matchFound = new Episode(iDepth, iLen, sObj, qualityName);
                                    } else {
                                        matchFound = null;
                                    }
                                } else {
                                    matchFound = null;
                                }
                                if (matchFound != null) {
                                    iterable.add(matchFound);
                                }
                            }
                            List downloadedCi = iterable;
                            // 没有 updatedAt 的记录用它在文件中的序号代替
                            long updatedAt = item.has("updatedAt") ? item.optLong("updatedAt", 0L) : i;
                            Map map = library.seriesById;
                            Iterable pIntersect = OfflineLibrary.readStringList("selected", item);
                            ArrayList ctDefaults = new ArrayList<>();
                            // Selected ids missing from the episode list are dropped, and
                            // duplicates collapse when the list becomes a set.
                            for (Object element : pIntersect) {
                                if (selectedEpisodes.contains((String) element)) {
                                    ctDefaults.add(element);
                                }
                            }
                            Set newEpisodes = CollectionsKt.toSet(ctDefaults);
                            DownloadItem item3 = new DownloadItem(s, selectedEpisodes, newEpisodes, downloadedCi, updatedAt, 112);
                            // A later record with the same series id overwrites an earlier one in
                            // the map.
                            map.put(s.id, item3);
                        }
                    }
                    // These flags are set only when the whole file parses. A failure partway
                    // through leaves the series already added in the map, but the flags unchanged.
                    library.closed = true;
                    library.ready = true;
                    library.active = true;
                } catch (Exception exception) {
                    library.lastError = "离线记录读取失败：" + exception.getMessage();
                    library.hint = library.lastError;
                }
                // Runs after both the success path and the error path.
                library.publishSnapshot();
                return;
            }
            default:
                // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
                // during these calls do not disturb the loop.
                for (Function0 listener : (CopyOnWriteArraySet<Function0>) this.library.listeners) {
                    listener.invoke();
                }
                return;
        }
    }
}
