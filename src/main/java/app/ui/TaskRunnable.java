/*
 * Runs one of six jobs, chosen by kind. Kinds 0 to 2 form the cloud-history flow for an
 * AccountManager. Kind 2 fetches the history and posts the result to the main handler as a kind 0
 * task, which removes duplicates, sorts and stores the records. Kind 1 uploads local progress that
 * is newer than the cloud copy and posts a SyncTask with the counts. These three kinds check
 * closed and the generation, so work from a superseded run stops. Kind 3 runs a listed action on
 * the player screen, kind 4 moves an episode list, and the remaining kind scrolls a horizontal
 * strip.
 */
package app.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import app.playback.AccountCredentials;
import app.playback.CloudProgress;
import app.playback.LibraryProgress;
import app.playback.SeriesDetail;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/** Runnable shared by several call sites; {@code kind} selects the action. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final int number;
    public final Object target;
    public final Object arg;
    public final Object extra;

    /**
     * This constructor always sets kind 5, which falls into the default branch of run, the strip
     * scroll.
     */
    public TaskRunnable(int number, HorizontalScrollView target, LinkedHashMap arg, Ref.ObjectRef extra) {
        this.kind = 5;
        this.number = number;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * For kinds 0 to 2, number carries the AccountManager generation that the run was started
     * with.
     */
    public TaskRunnable(AccountManager controller, int number, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = controller;
        this.number = number;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * Typing target and arg as KeyEvent.Callback fits both activities and views: kind 3 casts
     * target to the activity, and kind 4 casts target to a list view and arg to the activity.
     */
    public TaskRunnable(KeyEvent.Callback target, KeyEvent.Callback arg, Object extra, int number, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.number = number;
    }

    @Override
    public final void run() {
        int i = this.kind;
        int i2 = this.number;
        Object obj = this.target;
        Object obj2 = this.arg;
        Object obj3 = this.extra;
        switch (i) {
            case 0:
                AccountManager accountController = (AccountManager) obj;
                Function0 supplier = (Function0) obj2;
                // For a stale or closed run the result is thrown away, but the supplier still
                // runs, so the caller's completion hook fires in every case.
                if (accountController.closed || i2 != accountController.generation) {
                    if (supplier != null) {
                        supplier.invoke();
                        return;
                    }
                    return;
                }
                Serializable serializable = (Serializable) obj3;
                // A Result.Failure here carries a Throwable caught in case 2. Anything else is the fetched
                // list.
                if (!(serializable instanceof Result.Failure)) {
                    List map = (List) serializable;
                    HashSet hashSet = new HashSet();
                    ArrayList arrayList = new ArrayList();
                    for (Object obj4 : map) {
                        CloudProgress cloudProgress = (CloudProgress) obj4;
                        // HashSet.add returns false for a repeated series id, so only the first
                        // record per series is kept: [A@1, B, A@2] becomes [A@1, B] before
                        // sorting.
                        if (hashSet.add(cloudProgress.series.id)) {
                            arrayList.add(obj4);
                        }
                    }
                    List sortedWith = CollectionsKt.sortedWith(arrayList, new SortComparator(0));
                    accountController.records = sortedWith;
                    accountController.statusText = "已读取 " + sortedWith.size() + " 部云端观看记录";
                    accountController.cancelPending();
                }
                // On failure the status text gets a readable form of the error and is shown as a
                // toast. Both the success and failure paths cancel pending work.
                Throwable a = (serializable instanceof Result.Failure ? ((Result.Failure) serializable).exception : null);
                if (a != null) {
                    accountController.statusText = "云端历史读取失败：" + AccountManager.friendlyErrorMessage(a);
                    accountController.showToast(accountController.statusText);
                    accountController.cancelPending();
                }
                if (supplier != null) {
                    supplier.invoke();
                    return;
                }
                return;
            case 1:
                AccountManager accountController2 = (AccountManager) obj;
                Iterable list = accountController2.library.snapshot().entries;
                ArrayList arrayList2 = new ArrayList();
                for (Object obj5 : list) {
                    // Only local entries with a positive position are candidates for upload.
                    if (((LibraryProgress) obj5).position > 0) {
                        arrayList2.add(obj5);
                    }
                }
                AccountCredentials accountCredentials = (AccountCredentials) obj2;
                Iterable iterable = accountController2.records;
                // The map is sized from the record count, using 10 when the count is unknown, and
                // never gets a capacity below 16.
                int C = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                if (C < 16) {
                    C = 16;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap(C);
                for (Object obj6 : iterable) {
                    // If records share a series id, the later record overwrites the earlier one in
                    // this map.
                    linkedHashMap.put(((CloudProgress) obj6).series.id, obj6);
                }
                Log.i("HongguoTV", "syncLocalToCloud: local=" + arrayList2.size() + " cloudKnown=" + linkedHashMap.size());
                Ref.IntRef uploaded = new Ref.IntRef();
                Ref.IntRef skipped = new Ref.IntRef();
                Ref.IntRef failed = new Ref.IntRef();
                ArrayList arrayList3 = new ArrayList();
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    LibraryProgress libraryProgress = (LibraryProgress) it.next();
                    // The generation is checked before each upload. A superseded run returns
                    // without posting its SyncTask, so its partial counts are dropped.
                    if (accountController2.closed || i2 != accountController2.generation) {
                        return;
                    }
                    CloudProgress cloudProgress2 = (CloudProgress) linkedHashMap.get(libraryProgress.series.id);
                    // A series is uploaded only when the cloud has no record for it or has an
                    // older timestamp. For example, with a cloud time of 1000, a local time of
                    // 1000 is skipped and a local time of 1001 is uploaded.
                    if (cloudProgress2 == null || cloudProgress2.updatedAt < libraryProgress.updatedAt) {
                        // A badge that is not a number becomes 0. The same value goes into the
                        // record and into the upload call.
                        Integer badgeNumber = StringsKt.toIntOrNull(libraryProgress.series.badge);
                        int intValue = badgeNumber != null ? badgeNumber.intValue() : 0;
                        CloudProgress cloudProgress3 = new CloudProgress(libraryProgress.series, libraryProgress.episodeId, libraryProgress.episodeIndex, libraryProgress.position, libraryProgress.duration, libraryProgress.updatedAt, intValue);
                        Object obj7 = Unit.INSTANCE;
                        try {
                            accountController2.accountApi.uploadProgress(accountCredentials, cloudProgress3, intValue);
                        } catch (Throwable th) {
                            // A failed upload is only counted, and the loop goes on with the next
                            // series.
                            obj7 = new Result.Failure(th);
                        }
                        if (obj7 instanceof Result.Failure) {
                            failed.element++;
                        } else {
                            uploaded.element++;
                            // Only records that uploaded successfully are handed to SyncTask,
                            // together with the failed, uploaded and skipped counts.
                            arrayList3.add(cloudProgress3);
                        }
                    } else {
                        skipped.element++;
                    }
                }
                // extra holds the completion callback for this kind. The generation is posted with
                // the results so SyncTask can check it on the main thread.
                accountController2.mainHandler.post(new SyncTask(accountController2, i2, arrayList3, failed, uploaded, skipped, (Function3) obj3));
                return;
            case 2:
                AccountManager accountController3 = (AccountManager) obj;
                Function0 supplier2 = (Function0) obj2;
                AccountCredentials accountCredentials2 = (AccountCredentials) obj3;
                if (accountController3.closed || i2 != accountController3.generation) {
                    // The supplier is posted rather than called here, so it runs on the main
                    // handler just as it does when the kind 0 task finishes normally.
                    if (supplier2 != null) accountController3.mainHandler.post(() -> supplier2.invoke());
                    return;
                }
                Object obj8;
                try {
                    obj8 = accountController3.accountApi.fetchHistory(accountCredentials2);
                } catch (Throwable th2) {
                    obj8 = new Result.Failure(th2);
                }
                // The result is posted as a kind 0 task with the same generation and supplier, so
                // the main thread makes the final staleness check.
                accountController3.mainHandler.post(new TaskRunnable(accountController3, i2, supplier2, (Serializable) obj8, 0));
                return;
            case 3:
                MainActivity mainActivity = (MainActivity) obj;
                if (Intrinsics.areEqual(mainActivity.currentScreen, "player")) {
                    View view = (View) obj2;
                    // A null view is allowed, and only a detached view blocks the action.
                    // getOrNull skips an index that is out of range, for example 5 in a list of
                    // three.
                    if (view == null || view.isAttachedToWindow()) {
                        Pair entry = (Pair) CollectionsKt.getOrNull((List) obj3, i2);
                        if (entry != null) {
                            Function0 supplier3 = (Function0) entry.getSecond();
                            if (supplier3 != null) {
                                supplier3.invoke();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 4:
                EpisodeListView episodeListView = (EpisodeListView) obj;
                MainActivity mainActivity2 = (MainActivity) obj2;
                // The request is made only when the list is on screen, the activity's tab still
                // matches the one captured, and the list is not already at that position.
                if (episodeListView.isShown() && Intrinsics.areEqual(mainActivity2.currentTab2, (String) obj3) && episodeListView.getPosition() != i2) {
                    episodeListView.requestPosition(i2);
                    return;
                }
                return;
            default:
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) obj;
                // A positive number is used as a scroll offset in pixels. With zero or less, the
                // strip scrolls to the left edge of the label for the current detail's series, and
                // if that label is missing it does not scroll.
                if (i2 > 0) {
                    horizontalScrollView.scrollTo(i2, 0);
                    return;
                }
                TextView textView = (TextView) ((LinkedHashMap) obj2).get(((SeriesDetail) ((Ref.ObjectRef) obj3).element).series.id);
                if (textView != null) {
                    horizontalScrollView.scrollTo(textView.getLeft(), 0);
                    return;
                }
                return;
        }
    }
}
