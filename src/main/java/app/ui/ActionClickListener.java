/*
 * Handles clicks on the search bar's buttons, picking what to do from an action code fixed at
 * construction and reaching the activity through the owning helper. Codes 0 to 2 switch to the
 * catalog search tab, reload the home page or open settings. Any other code builds a two-button
 * dialog that asks to confirm deleting all playback records.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import app.playback.ActionTask;
import kotlin.jvm.internal.Ref;

public final class ActionClickListener implements android.view.View.OnClickListener {

    /**
     * Picks the branch in onClick; every code above 2 leads to the delete-confirmation dialog.
     */
    public final int action;
    public final SearchBarHelper owner;

    public ActionClickListener(SearchBarHelper helper, int i) {
        this.action = i;
        this.owner = helper;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
        case 0:
        this.owner.activity.showCatalogTab("search");
                return;
        case 1: {
        MainActivity activity = this.owner.activity;
                // Resets the counter before reloading; the reload flag is true only while hot
                // loading is on and a banner holder exists.
                activity.mineCount = 0;
                activity.loadHomePage(activity.hotLoading && activity.bannerHolder != null);
                return;
        }
        case 2:
        this.owner.activity.openSettings();
                return;
        default: {
        // Both button actions get this holder before the dialog exists; the dialog is stored in it
        // only after it is built, so the actions can reach the dialog only after that assignment.
        Ref.ObjectRef holder = new Ref.ObjectRef();
                SearchBarHelper helper = this.owner;
                LinearLayout createContainer = helper.createContainer();
                DialogHelper dialogHelper = DialogHelper.dialogFactory;
                MainActivity activity = helper.activity;
                TextView deleteLabel = DialogHelper.createButtonWithDefaults(activity, "删除", false, new ActionTask(holder, helper, 26), 4);
                LinearLayout.LayoutParams deleteParams = SearchBarHelper.createLayoutParams(-1, -2);
                createContainer.addView(deleteLabel, deleteParams);
                TextView cancelLabel = DialogHelper.createButtonWithDefaults(activity, "取消", false, new ClickDispatchAction(holder, 11), 12);
                LinearLayout.LayoutParams cancelParams = SearchBarHelper.createLayoutParams(-1, -2);
                cancelParams.topMargin = helper.dpToPx(10);
                createContainer.addView(cancelLabel, cancelParams);
                Dialog showDialogWithDefaults = DialogHelper.showDialogWithDefaults(dialogHelper, activity, "删除播放记录", "是否删除全部播放记录？删除后无法恢复。", createContainer, null, 16);
                holder.element = showDialogWithDefaults;
                showDialogWithDefaults.show();
                return;
        }
        }
    }
}
