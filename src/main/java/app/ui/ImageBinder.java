/*
 * Bound function reference on a MainActivity receiver whose two arguments depend on kind. Kinds 0
 * to 2 take an ImageView and a URL and load the image into it; any other kind takes a Series and
 * an anchor View and opens the item menu. The receiver is given to the FunctionReferenceImpl
 * constructor and is read from its receiver field on each call.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.welvaza.nativeapp.MainActivity;

import app.playback.Series;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ImageBinder extends FunctionReferenceImpl implements Function2 {

    /**
     * Chooses the argument pair invoke expects; 0, 1 and 2 behave identically.
     */
    public final int kind;

    public ImageBinder(int i, Object obj, Class cls, String str, String str2, int i2) {
        // Arity, receiver, owner class, name and signature go to the reference, and its flags are
        // fixed at 0; the last argument is kept as kind.
        super(i, obj, cls, str, str2, 0);
        this.kind = i2;
    }

    /** Loads url into view (kinds 0 to 2), as the recent list calls its host's cover loader. */
    public final void load(ImageView view, String url) {
        invoke(view, url);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        // The receiver must be a MainActivity for every kind.
        Object obj3 = this.receiver;
        switch (i) {
            case 0:
                ImageView p0 = (ImageView) obj;
                String p1 = (String) obj2;
                // A null image view or URL throws before anything is loaded.
                Intrinsics.checkNotNullParameter(p0, "p0");
                Intrinsics.checkNotNullParameter(p1, "p1");
                MainActivity mainActivity = (MainActivity) obj3;
                mainActivity.loadImage(p0, p1);
                return unit;
            case 1:
                ImageView p02 = (ImageView) obj;
                String p12 = (String) obj2;
                Intrinsics.checkNotNullParameter(p02, "p0");
                Intrinsics.checkNotNullParameter(p12, "p1");
                MainActivity mainActivity2 = (MainActivity) obj3;
                mainActivity2.loadImage(p02, p12);
                return unit;
            case 2:
                ImageView p03 = (ImageView) obj;
                String p13 = (String) obj2;
                Intrinsics.checkNotNullParameter(p03, "p0");
                Intrinsics.checkNotNullParameter(p13, "p1");
                MainActivity mainActivity3 = (MainActivity) obj3;
                mainActivity3.loadImage(p03, p13);
                return unit;
            default:
                Series series = (Series) obj;
                View anchor = (View) obj2;
                Intrinsics.checkNotNullParameter(series, "p0");
                Intrinsics.checkNotNullParameter(anchor, "p1");
                MainActivity.showItemMenu((MainActivity) obj3, series, anchor);
                return unit;
        }
    }
}
