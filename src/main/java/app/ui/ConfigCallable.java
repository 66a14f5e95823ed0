/*
 * Zero-argument callback that reads or applies main-activity state through its SearchBarHelper
 * owner, and the mode fixed at construction picks the action. Modes 0 and 4 both call applyConfig
 * and return Unit. Modes 1 to 3 return the current episode ids, the quality key or the day list.
 */
package app.ui;

import app.playback.MobileRankBoard;
import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;

public final class ConfigCallable implements Function0 {

    public final int mode;

    public final SearchBarHelper owner;

    public ConfigCallable(SearchBarHelper searchBarHelper, int i2) {
        this.mode = i2;
        this.owner = searchBarHelper;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Any mode outside 0..4 falls to the default branch and returns the selected filter.
        switch (this.mode) {
            case 0:
                this.owner.activity.applyConfig();
                return Unit.INSTANCE;
            case 1:
                MainActivity mainActivity = this.owner.activity;
                Iterable currentEpisodes = mainActivity.getCurrentEpisodes();
                // collectionSizeOrDefault presizes the list to the episode count when the Iterable
                // is a Collection, otherwise to 10; ids keep the episodes' iteration order.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(currentEpisodes, 10));
                Iterator it = currentEpisodes.iterator();
                while (it.hasNext()) {
                    arrayList.add(((MobileRankBoard) it.next()).id);
                }
                // Mode 1 never returns an empty list. With no current episodes it returns
                // listOf("_default") instead.
                return arrayList.isEmpty() ? CollectionsKt.listOf("_default") : arrayList;
            case 2:
                return this.owner.activity.getQualityKey();
            case 3:
                return this.owner.activity.dayList;
            case 4:
                this.owner.activity.applyConfig();
                return Unit.INSTANCE;
            default:
                return this.owner.activity.getSelectedFilter();
        }
    }
}
