/*
 * A zero-argument callback whose job depends on which constructor built it. Kind 0 saves blocked
 * words from a dialog: it adds the typed entry, stores the words in playback extras, refreshes
 * content and settings, then closes the dialog and shows a toast. Kind 1 fills a release list for
 * one date tag: it reads the page from the activity's cache or the library and maps its items to
 * series. It then sets the empty caption, empty container and brand label visibility before
 * submitting the list.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.playback.NewRelease;
import app.playback.NewReleasePage;
import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class FilterUpdateTask implements Function0 {
    /**
     * Set by the constructor, 0 for the blocked-word dialog and 1 for the date list; invoke treats
     * any non-zero value like 1.
     */
    public final int kind;
    /**
     * These four slots hold different types per kind and invoke casts them back, so each
     * constructor's argument order decides which cast succeeds.
     */
    public final Object list;
    public final Object activity;
    public final Object selections;
    public final Object dialog;
    public final LinearLayout container;
    public final TextView textField;

    public FilterUpdateTask(MainActivity activity, Set selections, Ref.ObjectRef dialog, EditText textField, ArrayList list, LinearLayout container) {
        this.kind = 0;
        this.activity = activity;
        this.selections = selections;
        this.dialog = dialog;
        this.textField = textField;
        this.list = list;
        this.container = container;
    }

    public FilterUpdateTask(SearchBarHelper activity, String selections, TextView dialog, LinearLayout container, TextView textField, CatalogController list) {
        this.kind = 1;
        this.activity = activity;
        this.selections = selections;
        this.dialog = dialog;
        this.container = container;
        this.textField = textField;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                Set blockedWords = (Set) this.selections;
                Ref.ObjectRef dialogRef = (Ref.ObjectRef) this.dialog;
                ArrayList items = (ArrayList) this.list;
                // addCustomItem receives the same blockedWords set that is copied into extras just
                // after, so the copy sees any change it makes.
                MainActivity.addCustomItem((EditText) this.textField, this.container, mainActivity, items, blockedWords);
                PlaybackExtras extras = mainActivity.extras;
                if (extras != null) {
                    extras.setBlockedWords(CollectionsKt.toList(blockedWords));
                    mainActivity.refreshContent();
                    mainActivity.refreshSettings();
                    AlertDialog alertDialog = (AlertDialog) dialogRef.element;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        Toast.makeText(mainActivity, "屏蔽词已保存，立即生效", Toast.LENGTH_SHORT).show();
                        return Unit.INSTANCE;
                    }
                    // A null dialog or extras reference counts as an unset lateinit property and
                    // throws UninitializedPropertyAccessException instead of returning.
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("extras");
                throw null;
            default:
                SearchBarHelper helper = (SearchBarHelper) this.activity;
                String tag = (String) this.selections;
                TextView caption = (TextView) this.dialog;
                CatalogController gallery = (CatalogController) this.list;
                MainActivity owner = helper.activity;
                Intrinsics.checkNotNullParameter(tag, "date");
                // A cached page for the tag is used first; the library is asked only on a miss,
                // and a missing library throws.
                NewReleasePage cached = (NewReleasePage) owner.catalogItems.get(tag);
                NewReleasePage load = cached;
                if (cached == null) {
                    LibraryRepository libraryRepository = owner.library;
                    if (libraryRepository != null) {
                        load = libraryRepository.loadPage(tag);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                }
                // A null page becomes an empty list, so the size hint and the mapping loop below
                // run over nothing.
                Iterable filteredItems = load != null ? load.items : null;
                Iterable list = filteredItems != null ? filteredItems : EmptyList.INSTANCE;
                ArrayList seriesList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    seriesList.add(((NewRelease) iterator.next()).series);
                }
                // For the selected date, visibility follows exitArmed and the brand name is shown.
                // For any other date, visible is true only when no page came back, and the brand
                // name is empty.
                boolean allLoaded = owner.selectedDate().equals(tag);
                boolean hasMore = load != null;
                boolean visible = allLoaded ? owner.exitArmed : !hasMore;
                String brandName = allLoaded ? owner.brandName : "";
                // The caption shows only when visible is
                // true and there are no series. The container shows only when visible is false,
                // the brand name is blank and there are no series.
                caption.setVisibility(visible && seriesList.isEmpty() ? View.VISIBLE : View.GONE);
                this.container.setVisibility(!visible && StringsKt.isBlank(brandName) && seriesList.isEmpty() ? 0 : 8);
                this.textField.setText(brandName);
                this.textField.setVisibility(!StringsKt.isBlank(brandName) ? 0 : 8);
                // More pages are signalled only when the page has a cursor and no brand name is
                // shown. Example: a cursor with a blank brand gives true, while a cursor with
                // brand "X" gives false.
                gallery.submitList(seriesList, ((load != null ? load.cursor : null) != null) && StringsKt.isBlank(brandName));
                return Unit.INSTANCE;
        }
    }
}
