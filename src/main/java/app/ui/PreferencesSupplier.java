package app.ui;

import android.content.Context;
import kotlin.jvm.functions.Function0;

public final class PreferencesSupplier implements Function0 {
   public final int kind;
   public final LibraryRepository mainActivity;

   public PreferencesSupplier(LibraryRepository repository, int kind) {
      this.kind = kind;
      this.mainActivity = repository;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            // The library and the home cache use separate preference files, so clearing one
            // leaves the other intact.
            return this.mainActivity.context.getSharedPreferences("native-library-v1", Context.MODE_PRIVATE);
         default:
            return this.mainActivity.context.getSharedPreferences("native-home-cache-v1", Context.MODE_PRIVATE);
      }
   }
}
