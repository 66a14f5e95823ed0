/*
 * Function reference that puts a portrait detail page into a loading state with a message. It
 * carries the page's title, poster, subtitle, content and footer views, the loading reference, the
 * owning page and a cache map, and forwards all of them with the message to
 * PortraitDetail.render$setLoading. The ObjectRef holders are shared mutable cells, so a value one
 * side places in them is visible to the other.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class LoadingRenderer extends FunctionReferenceImpl implements Function1 {

    public final Ref.ObjectRef titleRef;

    public final ImageView poster;

    public final Ref.ObjectRef subtitleRef;

    public final LinearLayout contentLayout;

    public final LinearLayout footerLayout;

    public final Ref.ObjectRef loadingRef;

    public final PortraitDetail owner;

    public final LinkedHashMap cache;

    public LoadingRenderer(Ref.ObjectRef titleRef, ImageView imageView, Ref.ObjectRef subtitleRef, LinearLayout linearLayout, LinearLayout linearLayout2, Ref.ObjectRef loadingRef, PortraitDetail portraitDetail, LinkedHashMap linkedHashMap) {
        // The reference has arity 1, and its owner is the Kotlin placeholder class; the name and
        // JVM signature describe the target for reflection and equality.
        super(1, Intrinsics.Kotlin.class, "setLoading", "render$setLoading(Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/ImageView;Lkotlin/jvm/internal/Ref$ObjectRef;Landroid/widget/LinearLayout;Landroid/widget/LinearLayout;Lkotlin/jvm/internal/Ref$ObjectRef;Lcom/welvaza/nativeapp/PortraitDetail;Ljava/util/LinkedHashMap;Ljava/lang/String;)V", 0);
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
        String str = (String) obj;
        PortraitDetail portraitDetail = this.owner;
        LinkedHashMap linkedHashMap = this.cache;
        // Every captured value is passed on each call, so later changes inside the Ref cells are
        // seen.
        PortraitDetail.render$setLoading(this.titleRef, this.poster, this.subtitleRef, this.contentLayout, this.footerLayout, this.loadingRef, portraitDetail, linkedHashMap, str);
        return Unit.INSTANCE;
    }

    /** Shows msg as the page's loading state (ActivityHost.notifyPlayer). */
    public final void show(String msg) {
        invoke(msg);
    }
}
