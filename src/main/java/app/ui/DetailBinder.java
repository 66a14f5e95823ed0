package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * The TV detail page's binder of a (re)loaded detail under the name the season-switch error handler uses
 * (DetailSwitchErrorHandler): it binds through DetailExtrasRenderer, which takes the same views and holders
 * in the same order (MainActivity.bindSeriesDetail's parameter list, with the kind last).
 */
public final class DetailBinder implements Function1 {
    public final DetailExtrasRenderer renderer;

    public DetailBinder(Ref.ObjectRef detailRef, Ref.ObjectRef sourceStateRef, TextView titleView, Ref.BooleanRef loadingFlag,
            LinearLayout infoLayout, ArrayList episodeViews, int columns, Ref.ObjectRef pageRef, Ref.ObjectRef rangeRef,
            ArrayList sourceViews, Ref.ObjectRef infoRef, TextView sourceLabel, Ref.ObjectRef sourceListRef,
            Ref.ObjectRef descriptionRef, Ref.ObjectRef sourcePanelRef, TextView descriptionView, Ref.ObjectRef ratingRef,
            TextView ratingView, MainActivity activity, LinkedHashMap itemViews, Ref.ObjectRef seasonRef,
            Ref.ObjectRef seasonListRef, LinearLayout seasonLayout, Ref.ObjectRef seasonViewRef, int kind) {
        this.renderer = new DetailExtrasRenderer(detailRef, sourceStateRef, titleView, loadingFlag, infoLayout, episodeViews, columns,
                pageRef, rangeRef, sourceViews, infoRef, sourceLabel, sourceListRef, descriptionRef, sourcePanelRef, descriptionView,
                ratingRef, ratingView, activity, itemViews, seasonRef, seasonListRef, seasonLayout, seasonViewRef, kind);
    }

    @Override
    public Object invoke(Object detail) {
        return renderer.invoke(detail);
    }
}
