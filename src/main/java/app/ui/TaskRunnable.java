package app.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import A.CallbackRunnable;
import G0.Formatter;
import S0.AccountCredentials;
import S0.CloudProgress;
import S0.LibraryProgress;
import S0.SeriesDetail;

import com.welvaza.nativeapp.MainActivity;

import i1.Intrinsics;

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
     * Always kind 5, the default branch that scrolls a horizontal strip.
     */
    public TaskRunnable(int number, HorizontalScrollView target, LinkedHashMap arg, i1.m_2 extra) {
        this.kind = 5;
        this.number = number;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * Used for the account kinds 0–2, where number is the controller generation captured when the
     * work was queued.
     */
    public TaskRunnable(AccountController controller, int number, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = controller;
        this.number = number;
        this.arg = arg;
        this.extra = extra;
    }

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
            // Runs on the main handler after case 2. A closed controller or a changed generation
            // drops the result, but the callback still runs.
            case 0:
                AccountController accountController = (AccountController) obj;
                h1.a_2 supplier = (h1.a_2) obj2;
                if (accountController.closed || i2 != accountController.generation) {
                    if (supplier != null) {
                        supplier.b();
                        return;
                    }
                    return;
                }
                Serializable serializable = (Serializable) obj3;
                // A U0.c_2 here carries a Throwable caught in case 2. Anything else is the fetched
                // list.
                if (!(serializable instanceof U0.c_2)) {
                    List map = (List) serializable;
                    HashSet hashSet = new HashSet();
                    ArrayList arrayList = new ArrayList();
                    for (Object obj4 : map) {
                        CloudProgress cloudProgress = (CloudProgress) obj4;
                        // Keeps the first record per series id, so duplicates from the server
                        // collapse to one.
                        if (hashSet.add(cloudProgress.series.id)) {
                            arrayList.add(obj4);
                        }
                    }
                    List sortedWith = V0.l_2.r0(arrayList, new SortComparator(0));
                    accountController.records = sortedWith;
                    accountController.statusText = Formatter.surround(sortedWith.size(), "已读取 ", " 部云端观看记录");
                    accountController.cancelPending();
                }
                Throwable a = U0.d_2.a(serializable);
                if (a != null) {
                    accountController.statusText = "云端历史读取失败：" + AccountController.friendlyErrorMessage(a);
                    accountController.cancelPending();
                }
                if (supplier != null) {
                    supplier.b();
                    return;
                }
                return;
            // Runs off the main thread. Only local entries with position > 0 take part.
            case 1:
                AccountController accountController2 = (AccountController) obj;
                Iterable list = accountController2.library.snapshot().entries;
                ArrayList arrayList2 = new ArrayList();
                for (Object obj5 : list) {
                    if (((LibraryProgress) obj5).position > 0) {
                        arrayList2.add(obj5);
                    }
                }
                AccountCredentials accountCredentials = (AccountCredentials) obj2;
                Iterable iterable = accountController2.records;
                int C = V0.w_2.C(V0.n_2.S(iterable, 10));
                // The map capacity never goes below 16.
                if (C < 16) {
                    C = 16;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap(C);
                for (Object obj6 : iterable) {
                    linkedHashMap.put(((CloudProgress) obj6).series.id, obj6);
                }
                Log.i("HongguoTV", "syncLocalToCloud: local=" + arrayList2.size() + " cloudKnown=" + linkedHashMap.size());
                i1.k_2 uploaded = new i1.k_2();
                i1.k_2 skipped = new i1.k_2();
                i1.k_2 failed = new i1.k_2();
                ArrayList arrayList3 = new ArrayList();
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    LibraryProgress libraryProgress = (LibraryProgress) it.next();
                    // Checked before each upload. On cancel it returns without posting, so the
                    // callback in obj3 never runs.
                    if (accountController2.closed || i2 != accountController2.generation) {
                        return;
                    }
                    CloudProgress cloudProgress2 = (CloudProgress) linkedHashMap.get(libraryProgress.series.id);
                    // Uploads when the cloud has no record or an older updatedAt. Equal timestamps
                    // count as skipped.
                    if (cloudProgress2 == null || cloudProgress2.updatedAt < libraryProgress.updatedAt) {
                        Integer badgeNumber = q1.l_2.L(libraryProgress.series.badge);
                        // A badge that yields null uploads as 0.
                        int intValue = badgeNumber != null ? badgeNumber.intValue() : 0;
                        CloudProgress cloudProgress3 = new CloudProgress(libraryProgress.series, libraryProgress.episodeId, libraryProgress.episodeIndex, libraryProgress.position, libraryProgress.duration, libraryProgress.updatedAt, intValue);
                        Object obj7 = U0.h_2.a;
                        try {
                            accountController2.accountApi.uploadProgress(accountCredentials, cloudProgress3, intValue);
                        } catch (Throwable th) {
                            obj7 = new U0.c_2(th);
                        }
                        // A failed upload only bumps the counter; the loop continues with the next
                        // entry.
                        if (obj7 instanceof U0.c_2) {
                            failed.d++;
                        } else {
                            uploaded.d++;
                            arrayList3.add(cloudProgress3);
                        }
                    } else {
                        skipped.d++;
                    }
                }
                // Counts and uploaded records go back to the main thread in one post.
                accountController2.mainHandler.post(new SyncTask(accountController2, i2, arrayList3, failed, uploaded, skipped, (h1.q_2) obj3));
                return;
            case 2:
                AccountController accountController3 = (AccountController) obj;
                h1.a_2 supplier2 = (h1.a_2) obj2;
                AccountCredentials accountCredentials2 = (AccountCredentials) obj3;
                // A stale request still posts the callback to the main thread, so the caller is
                // always answered.
                if (accountController3.closed || i2 != accountController3.generation) {
                    accountController3.mainHandler.post(new CallbackRunnable(9, supplier2));
                    return;
                }
                Object obj8;
                try {
                    obj8 = accountController3.accountApi.fetchHistory(accountCredentials2);
                } catch (Throwable th2) {
                    obj8 = new U0.c_2(th2);
                }
                // Both success and a caught failure re-enter this class as kind 0 on the main
                // handler.
                accountController3.mainHandler.post(new TaskRunnable(accountController3, i2, supplier2, (Serializable) obj8, 0));
                return;
            case 3:
                MainActivity mainActivity = (MainActivity) obj;
                // Acts only on the player screen, and only if the anchor view is absent or still
                // attached.
                if (Intrinsics.areEqual(mainActivity.currentScreen, "player")) {
                    View view = (View) obj2;
                    if (view == null || view.isAttachedToWindow()) {
                        U0.b_2 entry = (U0.b_2) V0.l_2.h0(i2, (List) obj3);
                        if (entry != null) {
                            h1.a_2 supplier3 = (h1.a_2) entry.e;
                            if (supplier3 != null) {
                                supplier3.b();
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
                int i4 = MainActivity.INIT_MARKER;
                // Requests a move only when the list is visible, the tab matches and the position
                // actually differs.
                if (episodeListView.isShown() && Intrinsics.areEqual(mainActivity2.currentTab2, (String) obj3) && episodeListView.getPosition() != i2) {
                    episodeListView.requestPosition(i2);
                    return;
                }
                return;
            default:
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) obj;
                // A positive number is an explicit x offset. Otherwise the strip scrolls to the
                // label for the current series, if one exists.
                if (i2 > 0) {
                    horizontalScrollView.scrollTo(i2, 0);
                    return;
                }
                TextView textView = (TextView) ((LinkedHashMap) obj2).get(((SeriesDetail) ((i1.m_2) obj3).e).series.id);
                if (textView != null) {
                    horizontalScrollView.scrollTo(textView.getLeft(), 0);
                    return;
                }
                return;
        }
    }
}
