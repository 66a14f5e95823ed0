package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Wraps PortraitDetail.render$setLoading as a one-argument function. Every captured view and
 * reference is passed through unchanged on each call.
 */
public final class LoadingRenderer extends i1.d_2 implements Function1 {

    public final i1.m_2 titleRef;

    public final ImageView poster;

    public final i1.m_2 subtitleRef;

    public final LinearLayout contentLayout;

    public final LinearLayout footerLayout;

    public final i1.m_2 loadingRef;

    public final PortraitDetail owner;

    public final LinkedHashMap cache;

    public LoadingRenderer(i1.m_2 titleRef, ImageView imageView, i1.m_2 subtitleRef, LinearLayout linearLayout, LinearLayout linearLayout2, i1.m_2 loadingRef, PortraitDetail portraitDetail, LinkedHashMap linkedHashMap) {
        // Arity 1 and the name and JVM signature of render$setLoading are handed to the base
        // class. They must match that method if it changes.
        super(1, i1.e_2.class, "setLoading", "render$setLoading(Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/ImageView;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/LinearLayout;Landroid/widget/LinearLayout;Lkotlin/jvm/internal/Ref$ObjectRef;Lcom/welvaza/nativeapp/PortraitDetail;Ljava/util/LinkedHashMap;Ljava/lang/String;)V");
        this.titleRef = titleRef;
        this.poster = imageView;
        this.subtitleRef = subtitleRef;
        this.contentLayout = linearLayout;
        this.footerLayout = linearLayout2;
        this.loadingRef = loadingRef;
        this.owner = portraitDetail;
        this.cache = linkedHashMap;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a String. Anything else fails the cast.
        String str = (String) obj;
        PortraitDetail portraitDetail = this.owner;
        LinkedHashMap linkedHashMap = this.cache;
        PortraitDetail.render$setLoading(this.titleRef, this.poster, this.subtitleRef, this.contentLayout, this.footerLayout, this.loadingRef, portraitDetail, linkedHashMap, str);
        return Unit.INSTANCE;
    }
}
