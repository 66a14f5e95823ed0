/*
 * Runs one of many small MainActivity actions chosen by the action code. Most codes move focus to
 * a view, refresh a screen, apply a pending update or reset orientation. A few read crash reports
 * or a backdrop image and hand the result to the activity's main handler through CrashNotifier or
 * ActivityCallback. Others drive playback: auto-playing the next episode, retrying playback after
 * an error, and applying a pending seek. Any code not listed, such as 29 or a negative value,
 * refreshes the active tab.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welvaza.nativeapp.MainActivity;
import androidx.media3.common.Player;
import app.ui.DebugLog;
import kotlin.Result;
import kotlin.io.FilesKt;
import state.RetryState;
import tools.ActivityCallback;

import java.io.File;
import java.util.List;
import java.util.Objects;

/** Lambda replacement for repeated delayed actions and async handoffs. */
public final class DelayedAction implements Runnable {
  public final int action;
  public final MainActivity activity;

  public DelayedAction(MainActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void run() {
    var act = activity;
    // Several codes do the same thing: 0 and 17; 10, 15 and default; 11 and 12; 14 and 21; 2 and
    // 22; 13 and 25.
    switch (action) {
    case 0 -> act.applyPendingUpdate();
    case 1 -> {
      View target = act.initialFocusView;
      if (target != null) {
        target.requestFocus();
      }
    }
    case 2 -> {
      // Focus is requested only while the view is attached to a window, so a reference to a
      // detached view is left alone.
      if (act.allCategoriesButton != null && act.allCategoriesButton.isAttachedToWindow()) {
        if (act.allCategoriesButton != null) {
          act.allCategoriesButton.requestFocus();
        }
      }
    }
    case 3 -> {
      if (act.backButton != null && act.backButton.isAttachedToWindow()) {
        if (act.backButton != null) {
          act.backButton.requestFocus();
        }
      }
    }
    case 4 -> {
      Object loaded;
      // A thrown load error is turned into a Result.Failure, so a single value carries either the
      // report list or the error.
      try {
        loaded = CrashLogs.load(act);
      } catch (Throwable error) {
        loaded = new Result.Failure(error);
      }
      // On failure only a debug line with the exception's simple class name is written, and no
      // prompt follows.
      Throwable error = loaded instanceof Result.Failure ? ((Result.Failure) loaded).exception : null;
      if (error != null) {
        DebugLog.write("\u8bfb\u53d6\u5f02\u5e38\u65e5\u5fd7\u5931\u8d25\uff1a"
            .concat(error.getClass().getSimpleName()));
      }
      List reports = (List) (!(loaded instanceof Result.Failure) ? loaded : null);
      if (reports != null) {
        // prompted_at defaults to 0, so before any prompt every report with a positive time counts
        // as new. Example: with prompted_at 1000 and reports at 900 and 1200, the 1200 report
        // posts one CrashNotifier with the whole list, and the break stops further posts.
        long promptedAt = act.getApplicationContext().getSharedPreferences("crash_reports", 0)
            .getLong("prompted_at", 0L);
        // Prompt only when at least one report is newer than the last prompt.
        for (Object report : reports) {
          if (((TimedValue) report).timeMillis > promptedAt) {
            act.mainHandler.post(new CrashNotifier(act, reports, 0));
            break;
          }
        }
      }
    }
    // The elapsed time is the difference of two elapsedRealtime readings, so it is unaffected by
    // wall-clock changes.
    case 5 -> Log.i("HongguoTV",
        "Home content ready cached=" + act.homeFromCache + " elapsedMs="
            + (SystemClock.elapsedRealtime() - act.homeLoadStartedAt));
    case 6 -> {
      if (act.headerView != null && act.headerView.isAttachedToWindow()) {
        if (act.headerView != null) {
          act.headerView.requestFocus();
        }
      }
    }
    case 7 -> {
      // A missing file or a read or decode error leaves backdrop null, so the fallback below can
      // take over.
      File file = act.backdropFile();
      Bitmap backdrop = null;
      if (file != null) {
        Object decoded;
        try {
          decoded = act.decodeBackdrop(FilesKt.readBytes(file));
        } catch (Throwable error) {
          decoded = new Result.Failure(error);
        }
        backdrop = (Bitmap) (decoded instanceof Result.Failure ? null : decoded);
      }
      // The bundled resource is used only when no saved backdrop decoded and backdropStyle is
      // "forced". That setting defaults to "forced" on phones and "plain" elsewhere.
      if (backdrop == null
          && UiSettings.getString("backdropStyle", DeviceLayout.isPhone(act) ? "forced" : "plain")
              .equals("forced")) {
        Object processed;
        try {
          Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), 2131165185);
          if (bitmap != null) {
            processed = act.processBackdrop(bitmap);
          } else {
            processed = null;
          }
        } catch (Throwable error) {
          processed = new Result.Failure(error);
        }
        // A failure leaves backdrop null, and processed is also null when the resource itself did
        // not decode.
        if (!(processed instanceof Result.Failure)) {
          backdrop = (Bitmap) processed;
        }
      }
      // A result is posted on every path, possibly null, so the callback always runs on the main
      // handler.
      act.mainHandler.post(new ActivityCallback(act, backdrop, 18));
    }
    case 8 -> {
      TextView view = act.statusText;
      if (view != null && view.isAttachedToWindow()) {
        view.requestFocus();
      }
    }
    case 9 -> {
      if (!act.isDestroyed() && Objects.equals(act.currentScreen, "player")) {
        act.refreshPlayerScreen();
      }
    }
    case 10 -> act.refreshActiveTab();
    case 11 -> {
      if (!act.isClosing) {
        MainActivity.showOverlay(act, 3);
      }
    }
    case 12 -> {
      if (!act.isClosing) {
        MainActivity.showOverlay(act, 3);
      }
    }
    case 13 -> {
      if (act.footerView != null && act.footerView.isAttachedToWindow()) {
        if (act.footerView != null) {
          act.footerView.requestFocus();
        }
      }
    }
    case 14 -> {
      // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which hands orientation back to the
      // system. It is skipped once the activity is finishing or destroyed.
      if (!act.isFinishing() && !act.isDestroyed()) {
        act.setRequestedOrientation(-1);
      }
    }
    case 15 -> act.refreshActiveTab();
    case 16 -> {
      // The reference is cleared first, so this scheduled auto-next counts as spent even when the
      // checks below stop it.
      act.pendingNextRunnable = null;
      if (act.isForeground && Objects.equals(act.currentScreen, "player") && act.autoPlayNext) {
        // The next index is played from position 0, and only while the activity is in the
        // foreground, on the player screen and with auto-play-next on.
        MainActivity.playEpisode$default(act, act.currentEpisodeIndex + 1, 0L, false, 14);
      }
    }
    case 17 -> act.applyPendingUpdate();
    case 18 -> {
      View researchTarget = act.recommendContainer != null ? act.recommendContainer : act.searchInput;
      if (researchTarget != null) {
        researchTarget.requestFocus();
      }
    }
    case 19 -> {
      if (act.titleLabel != null && act.titleLabel.isAttachedToWindow()) {
        if (act.titleLabel != null) {
          act.titleLabel.requestFocus();
        }
      }
    }
    case 20 -> {
      // The flag is cleared before anything else, so a new recovery can be scheduled whatever this
      // run decides.
      act.recoveryScheduled = false;
      RetryState counter = act.recoveryCounter;
      if (act.isForeground && Objects.equals(act.currentScreen, "player") && act.autoPlayNext
          && act.hasPlaybackError) {
        // When recovery is not possible, the error is shown instead of retrying.
        if (!act.canRecoverPlayback()) {
          act.showPlaybackError();
        } else {
          // At most three retries: attempts 0, 1 and 2 each count up and replay the current
          // episode at lastPositionMs with the current source. At 3 nothing happens, and the
          // counter is not reset here.
          int attempts = counter.attempts;
          if (attempts < 3) {
            Log.i("HongguoTV",
                "Automatic playback recovery " + (counter.attempts = attempts + 1) + "/3 at "
                    + act.lastPositionMs + "ms");
            act.playEpisode(act.currentEpisodeIndex, act.lastPositionMs, act.currentSource, true);
          }
        }
      }
    }
    case 21 -> {
      if (!act.isFinishing() && !act.isDestroyed()) {
        act.setRequestedOrientation(-1);
      }
    }
    case 22 -> {
      if (act.allCategoriesButton != null && act.allCategoriesButton.isAttachedToWindow()) {
        if (act.allCategoriesButton != null) {
          act.allCategoriesButton.requestFocus();
        }
      }
    }
    case 23 -> {
      act.initialLoadRequested = true;
      act.updateHomeContent();
    }
    case 24 -> act.runSearch();
    case 25 -> {
      if (act.footerView != null && act.footerView.isAttachedToWindow()) {
        if (act.footerView != null) {
          act.footerView.requestFocus();
        }
      }
    }
    case 26 -> {
      // Unlike case 4, a load error is not caught and propagates out of run. The list goes to
      // CrashNotifier mode 1 whatever the report times.
      List reports = CrashLogs.load(act);
      act.mainHandler.post(new CrashNotifier(act, reports, 1));
    }
    case 27 -> {
      if (Objects.equals(act.currentScreen, "player") && act.isPlayerForeground()) {
        Player player = act.player;
        // Controls are shown only while playback is running and auto-play-next is off.
        if (player != null && player.isPlaying() && !act.autoPlayNext) {
          act.showPlayerControls();
        }
      }
    }
    case 28 -> {
      Number pendingSeek = act.pendingSeekMs;
      if (pendingSeek != null) {
        long positionMs = pendingSeek.longValue();
        Player player = act.player;
        if (player != null) {
          player.seekTo(positionMs);
        }
      }
      // pendingSeekMs is cleared on every path, even without a player, so each pending seek is
      // tried at most once.
      act.pendingSeekMs = null;
    }
    default -> act.refreshActiveTab();
    }
  }
}
