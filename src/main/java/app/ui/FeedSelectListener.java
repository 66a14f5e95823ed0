/*
 * Switches a ViewPager2 to the page whose key equals the string it is given, taking the pager and
 * the key list from the PagerHost held in a shared object ref. Both kinds run the same steps. The
 * ref must be filled before the first call, or the call throws an uninitialized-property error
 * named feed.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import androidx.viewpager2.widget.ViewPager2;
import kotlin.Unit;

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
            if (current == null) {
               Intrinsics.throwUninitializedPropertyAccessException("feed");
               throw null;
            }
            PagerHost header = (PagerHost) current;
            ViewPager2 pager = header.getPager();
            // indexOf gives -1 for an unknown key, so unknown keys and the page already showing
            // are both ignored; with keys [a, b, c], passing b while page 0 shows scrolls smoothly
            // to position 1.
            int position = header.getPageKeys().indexOf(key);
            if (position >= 0 && position != pager.getCurrentItem()) {
               pager.setCurrentItem(position, true);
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
            PagerHost header = (PagerHost) current;
            ViewPager2 pager = header.getPager();
            int position = header.getPageKeys().indexOf(key);
            if (position >= 0 && position != pager.getCurrentItem()) {
               pager.setCurrentItem(position, true);
            }

            return Unit.INSTANCE;
         }
      }
   }
}
