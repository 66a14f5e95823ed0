/*
 * Keeps the activity's catalog focus bookkeeping in step with global focus changes, and acts only
 * while this listener's recycler is still the activity's catalog list and the "catalog" screen is
 * showing. When focus lands inside a regular row, it sets catalogFocusEnabled and records the
 * row's adapter position in firstVisible. If focusIndex is pending, that happens only when focus
 * reaches that row, and focusIndex is then cleared. Otherwise it either resets the activity
 * cooldown or clears catalogFocusEnabled when focus leaves the list. The activity fields are
 * shared with DeferredFocusRequest.
 */
package app.ui;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaza.nativeapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CatalogFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
   public final MainActivity activity;
   public final RecyclerView recycler;
   public final EpisodeListAdapter selector;

   public CatalogFocusListener(MainActivity activity, RecyclerView recycler, EpisodeListAdapter selector) {
      this.activity = activity;
      this.recycler = recycler;
      this.selector = selector;
   }

   @Override
   public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
      MainActivity activity = this.activity;
      RecyclerView catalogList = activity.catalogList;
      RecyclerView recycler = this.recycler;
      // A listener left on a replaced list, or one firing on another screen, returns here without
      // touching any activity state.
      if (catalogList != recycler || !Intrinsics.areEqual(activity.currentScreen, "catalog")) {
         return;
      }

      View current;
      if (newFocus != null) {
         current = newFocus;

         // Walk up from the newly focused view to see whether it lies inside the list
         while (current != null) {
            if (current == recycler) {
               // The lookup starts from newFocus, not from the ancestor that matched, so a focused
               // child deep inside a row still resolves to that row's item view.
               View itemView = recycler.findContainingItemView(newFocus);
               RecyclerView.ViewHolder holder;
               if (itemView != null) {
                  holder = recycler.getChildViewHolder(itemView);
               } else {
                  holder = null;
               }

               int position;
               if (holder != null) {
                  position = holder.getAdapterPosition();
               } else {
                  position = -1;
               }

               // -1 covers both a view with no holder and a holder whose adapter position is not
               // yet known. Inserted and footer rows never become firstVisible.
               if (position == -1 || this.selector.isInsertedPosition(position) || this.selector.isFooterPosition(position)) {
                  return;
               }

               activity.catalogFocusEnabled = true;
               int pending = activity.focusIndex;
               // With a pending target, focus on other rows is ignored. For example, with
               // focusIndex 5, landing on row 2 returns here, and landing on row 5 records
               // firstVisible = 5 and clears focusIndex.
               if (pending != -1 && pending != position) {
                  return;
               }

               activity.firstVisible = position;
               activity.focusIndex = -1;
               return;
            }

            ViewParent parent = current.getParent();
            if (parent instanceof View) {
               current = (View)parent;
            } else {
               current = null;
            }
         }
      }

      // Reached when newFocus is null or outside the list. While a target is pending and tracking
      // is on, nothing changes, so transient focus loss during a restore keeps tracking enabled.
      if (activity.focusIndex == -1 || !activity.catalogFocusEnabled) {
         if ((oldFocus == null || newFocus == null) && activity.catalogFocusEnabled) {
            activity.resetCooldown();
            return;
         }

         current = oldFocus;

         // Focus left the list: walk up from the previously focused view
         while (current != null) {
            // The old focus was inside the list and the new one is not, so tracking switches off.
            if (current == recycler) {
               activity.catalogFocusEnabled = false;
               return;
            }

            ViewParent parent = current.getParent();
            if (parent instanceof View) {
               current = (View)parent;
            } else {
               current = null;
            }
         }
      }

   }
}
