package app.ui;

import android.view.View;

import com.welvaza.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Lambda replacement for the menu callbacks MainActivity creates inline. */
public final class ToolsMenuTask implements Function0 {
  public final int kind;

  public final MainActivity activity;
  public final View view;

  public ToolsMenuTask(MainActivity activity, View view, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.view = view;
  }

  /** Runs the task (TaskDispatcher reopens the menu after an option was picked). */
  public final void refresh() {
    invoke();
  }

  /** The same, as the option pickers call it after a choice (ActionCallback 2 reopens the menu). */
  public final void runToolAction() {
    invoke();
  }

  /**
   * Kind 0 asks for confirmation before running ActivityTask 25. Kind 1 closes open popups before
   * opening the more menu. Every other kind opens the anchored menu at view.
   */
  @Override
  public final Object invoke() {
    switch (kind) {
      case 0 -> activity.tvTools.confirm("\u6e05\u7a7a\u641c\u7d22\u5386\u53f2",
          "\u6e05\u9664\u672c\u673a\u4fdd\u5b58\u7684\u641c\u7d22\u8bcd\uff1f", view, new ActivityTask(activity, 25));
      case 1 -> {
        activity.dismissPopups();
        activity.showPhoneMoreMenu(view);
      }
      case 2 -> activity.showAnchoredMenu(view);
      case 3 -> activity.showAnchoredMenu(view);
      case 4 -> activity.showAnchoredMenu(view);
      case 5 -> activity.showAnchoredMenu(view);
      default -> activity.showAnchoredMenu(view);
    }
    return Unit.INSTANCE;
  }
}
