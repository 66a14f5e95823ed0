/*
 * Provides the actions of OfflineDownloadDialog as no-argument functions, with the kind choosing
 * which. Kind 0 confirms: in offline mode it queues downloads for the selected episodes not yet
 * cached, closes the dialog and opens the "mine" tab; otherwise it plays from resumeIndex. Kind 1
 * syncs the dialog with the library: it refreshes the concurrency label, recomputes which of the
 * request's episodes are downloaded, and updates cachedIds and the selection, or closes the dialog
 * when there is nothing to show. Any other kind only refreshes the label. All kinds return Unit.
 */
package app.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import app.core.ResultPostAction;
import app.playback.SeriesDetail;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class DetailSupplier implements Function0 {
    public final int kind;
    public final OfflineDownloadDialog owner;

    public DetailSupplier(OfflineDownloadDialog offlineDownloadDialog, int i) {
        this.kind = i;
        this.owner = offlineDownloadDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                OfflineDownloadDialog offlineDownloadDialog = this.owner;
                if (offlineDownloadDialog.offlineMode) {
                    Set set = offlineDownloadDialog.selectedIds;
                    ArrayList arrayList = new ArrayList();
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        // Episodes already cached are filtered out so they are never queued twice.
                        if (!offlineDownloadDialog.cachedIds.contains((String) next)) {
                            arrayList.add(next);
                        }
                    }
                    Collection copyOf = CollectionsKt.toSet(arrayList);
                    // If every selected episode is already cached, nothing happens and the dialog
                    // stays open.
                    if (!copyOf.isEmpty()) {
                        OfflineLibrary offlineLibrary = offlineDownloadDialog.library;
                        SeriesDetail seriesDetail = offlineDownloadDialog.request;
                        Intrinsics.checkNotNullParameter(seriesDetail, "detail");
                        // The download is handed to the library's downloadExecutor as
                        // ResultPostAction kind 4, so confirming does not wait for it.
                        offlineLibrary.downloadExecutor.execute(new ResultPostAction(offlineLibrary, seriesDetail, copyOf, 4));
                        // The dialog check comes after the download is queued, so an unset dialog
                        // throws only after the work has started.
                        Dialog dialog = offlineDownloadDialog.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                            MainActivity mainActivity = offlineDownloadDialog.activity;
                            // Storing "offline" under mineContentTab makes the "mine" tab open on
                            // its offline content when switchTab runs below.
                            UiSettings.setSetting("offline", "mineContentTab");
                            if (Intrinsics.areEqual(mainActivity.currentScreen, "player")) {
                                mainActivity.resetPlayerState(false);
                            }
                            mainActivity.loading = false;
                            mainActivity.switchTab("mine");
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("dialog");
                            throw null;
                        }
                    }
                } else {
                    offlineDownloadDialog.playEpisode(offlineDownloadDialog.resumeIndex);
                }
                return Unit.INSTANCE;
            case 1:
                OfflineDownloadDialog offlineDownloadDialog2 = this.owner;
                TextView textView = offlineDownloadDialog2.continueText;
                // The label shows the current concurrency limit followed by " 集 ›".
                textView.setText(OfflineLibrary.readConcurrencyLimit() + " 集 ›");
                DownloadItem downloadItem = offlineDownloadDialog2.findCollection();
                Iterable items;
                if (downloadItem != null) {
                    items = downloadItem.downloaded;
                } else {
                    items = null;
                }
                if (items == null) {
                    items = EmptyList.INSTANCE;
                }
                // collectionSizeOrDefault sizes the list from the items, or uses 10 when their
                // size is unknown.
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (Episode episode : (Iterable<Episode>) items) {
                    arrayList2.add(episode.id);
                }
                ArrayList arrayList3 = new ArrayList();
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    Object next2 = it2.next();
                    // Only downloaded ids that belong to this request's episodes count, so other
                    // series in the same collection are ignored.
                    if (offlineDownloadDialog2.request.episodes.contains((String) next2)) {
                        arrayList3.add(next2);
                    }
                }
                Set copyOf2 = CollectionsKt.toSet(arrayList3);
                // Outside offline mode a missing collection means nothing is downloaded yet, so
                // the dialog closes.
                if (!offlineDownloadDialog2.offlineMode && downloadItem == null) {
                    Dialog dialog2 = offlineDownloadDialog2.dialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("dialog");
                        throw null;
                    }
                } else if (!Intrinsics.areEqual(offlineDownloadDialog2.cachedIds, copyOf2)) {
                    offlineDownloadDialog2.cachedIds = copyOf2;
                    offlineDownloadDialog2.selectedIds.removeAll(copyOf2);
                    offlineDownloadDialog2.refreshSummary();
                }
                return Unit.INSTANCE;
            default:
                OfflineDownloadDialog offlineDownloadDialog3 = this.owner;
                TextView textView2 = offlineDownloadDialog3.continueText;
                textView2.setText(OfflineLibrary.readConcurrencyLimit() + " 集 ›");
                return Unit.INSTANCE;
        }
    }
}
