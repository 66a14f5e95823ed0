package app.ui;

import h1.Function1;
import i1.Intrinsics;
import i1.ObjectRef;
import o0.o_2;
import U0.Unit;

/**
 * Both kinds run identical code: they move the pager of the feed's TabHeaderLayout to the tab
 * whose key was selected.
 */
public final class FeedSelectListener implements Function1 {
   public final int kind;
   public final ObjectRef feed;

   public FeedSelectListener(ObjectRef feed, int kind) {
      this.kind = kind;
      this.feed = feed;
   }

   @Override
   public final Object invoke(Object value) {
      String key = (String) value;
      switch (this.kind) {
         case 0: {
            Intrinsics.checkNotNullParameter(key, "it");
            Object current = this.feed.element;
            // feed is assigned after this listener is built. A selection before then throws an
            // uninitialized-property exception.
            if (current == null) {
               Intrinsics.throwUninitializedPropertyAccessException("feed");
               throw null;
            }
            TabHeaderLayout header = (TabHeaderLayout) current;
            o_2 pager = header.pager;
            int position = header.tabKeys.indexOf(key);
            // An unknown key (indexOf gives -1) is ignored. Selecting the tab already showing also
            // leaves the pager untouched.
            if (position >= 0 && position != pager.getCurrentItem()) {
               pager.b(position, true);
            }

            return Unit.INSTANCE;
         }
         default: {
            Intrinsics.checkNotNullParameter(key, "it");
            Object current = this.feed.element;
            if (current == null) {
               Intrinsics.throwUninitializedPropertyAccessException("feed");
               throw null;
            }
            TabHeaderLayout header = (TabHeaderLayout) current;
            o_2 pager = header.pager;
            int position = header.tabKeys.indexOf(key);
            if (position >= 0 && position != pager.getCurrentItem()) {
               pager.b(position, true);
            }

            return Unit.INSTANCE;
         }
      }
   }
}
