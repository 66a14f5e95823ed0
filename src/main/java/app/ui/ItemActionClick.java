/*
 * Click handler for a cached-group row in the offline cache panel. Kind 0 toggles the group's
 * series id in the panel's shared selection set and rebinds the row. Any other kind opens a bottom
 * sheet that offers to delete the group's cache and shows the total size of its downloaded
 * episodes. Both read the holder's groupInfo, which must already be bound, or the read throws.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import app.playback.ActionTask2;

import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ItemActionClick implements View.OnClickListener {

    /**
     * 0 toggles the selection; every other value opens the delete sheet.
     */
    public final int kind;

    public final CacheGroupViewHolder owner;

    public ItemActionClick(CacheGroupViewHolder cacheGroupViewHolder, int i) {
        this.kind = i;
        this.owner = cacheGroupViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final OfflineCachePanel panel;
        switch (this.kind) {
            case 0: {
                CacheGroupViewHolder holder = this.owner;
                Set selected = holder.host.selectedEpisodes;
                DownloadItem groupInfo = holder.groupInfo;
                if (groupInfo == null) {
                    // groupInfo is a late-initialised Kotlin property; reading it before the
                    // holder is bound fails here.
                    Intrinsics.throwUninitializedPropertyAccessException("item");
                    throw null;
                }
                // A group with no transfers ignores the click and is never added to the selection.
                if (!groupInfo.transfers.isEmpty()) {
                    DownloadItem groupInfo2 = holder.groupInfo;
                    if (groupInfo2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("item");
                        throw null;
                    }
                    // add returns false when the id is already present, so a second click removes
                    // it; this toggles the set with one lookup.
                    if (!selected.add(groupInfo2.series.id)) {
                        DownloadItem groupInfo3 = holder.groupInfo;
                        if (groupInfo3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("item");
                            throw null;
                        }
                        selected.remove(groupInfo3.series.id);
                    }
                    DownloadItem groupInfo4 = holder.groupInfo;
                    if (groupInfo4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("item");
                        throw null;
                    }
                    // Rebinds the row with its current group after the set has changed.
                    holder.bindGroup(groupInfo4);
                    return;
                }
                return;
            }
            default: {
                CacheGroupViewHolder holder = this.owner;
                panel = holder.host;
                final MainActivity mainActivity = panel.activity;
                DownloadItem groupInfo = holder.groupInfo;
                if (groupInfo == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("item");
                    throw null;
                }
                // Stays empty until the sheet exists; the button tasks built below capture this
                // holder, and it is filled only after the sheet is created.
                final Ref.ObjectRef dialogHolder = new Ref.ObjectRef();
                LinearLayout linearLayout = NavLayouts.createVerticalLayout(mainActivity);
                DialogHelper dialogHelper = DialogHelper.dialogFactory;
                linearLayout.addView(DialogHelper.createButtonWithDefaults(mainActivity, "删除缓存", false, new ActionTask2(dialogHolder, panel, groupInfo, 8), 4), OfflineCachePanel.createMatchParams(panel));
                TextView createButtonWithDefaults = DialogHelper.createButtonWithDefaults(mainActivity, "取消", false, new DialogDismissTask(dialogHolder, 9), 12);
                LinearLayout.LayoutParams createMatchParams = OfflineCachePanel.createMatchParams(panel);
                // Separates the cancel button from the delete button by 10 dp.
                createMatchParams.topMargin = panel.dp(10);
                linearLayout.addView(createButtonWithDefaults, createMatchParams);
                String title = groupInfo.series.title;
                Iterator it = groupInfo.downloaded.iterator();
                long j = 0;
                // Sums the sizes of downloaded episodes only; sizes 300 and 200, for example, give
                // 500 before formatSize turns it into text.
                while (it.hasNext()) {
                    j += ((Episode) it.next()).size;
                }
                String message = "将删除《" + title + "》的全部缓存和未完成文件，已缓存内容占用 " + DialogHelper.formatSize(j) + "。";
                Dialog dialog = DialogHelper.createBottomSheetWithDefaults(dialogHelper, mainActivity, "删除离线缓存", message, linearLayout, null, 16);
                // Stored before show, so a tap on either button can already reach the dialog.
                dialogHolder.element = dialog;
                dialog.show();
                return;
            }
        }
    }
}
