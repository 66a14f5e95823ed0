/*
 * Keeps the app's account state (credentials, loaded profile, cloud progress records and a status
 * line) and drives QR login, session checks, cloud history loading, syncing local progress up and
 * sign-out. Network and account work runs on one single-thread executor in submission order, and
 * results come back to the main thread through mainHandler. The generation counter, busy flag and
 * closed flag are shared by all these paths: a task remembers the generation it started under so
 * work started before a sign-out can be ignored, busy allows only one login or sync at a time, and
 * closed stops new work and toasts. cancelPending is the hook the flows call after changing state,
 * and the dialogs read the same fields to choose between signed-in and signed-out layouts.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;
import app.core.AccountApi;
import app.core.MultiStateHolder;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import app.playback.AccountCredentials;
import app.playback.ActionTask;
import app.playback.ActionTask2;
import app.playback.CloudProfile;
import app.playback.CloudProgress;
import app.playback.CookieStore;
import app.playback.DeviceIdentity;
import app.playback.DeviceRegistrar;
import app.playback.NamedThreadFactory2;
import app.playback.QrLoginClient;
import app.playback.SignerProfile;
import app.playback.TaskDispatcher;
import app.playback.ValueProvider;
import kotlin.jvm.internal.Ref;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Serves both as the host for account dialogs and as the validator for sessions kept from an
 * earlier run (validateSession).
 */
public final class AccountManager implements app.playback.AccountDialogHost, app.core.SessionValidator {
   public final MainActivity mainActivity;
   public final LibraryRepository library;
   public final Handler mainHandler;
   public final ExecutorService executor;
   public final OkHttpClient httpClient;
   public final AccountApi accountApi;
   public final MultiStateHolder activityHelper;
   /**
    * Set once by close and never cleared; the public entry points check it before starting work or
    * showing UI.
    */
   public volatile boolean closed;
   // Bumped on sign-out so that results of older background tasks are ignored.
   public volatile int generation;
   /**
    * True while a login or sync owns the account; connectAccount and syncLocalToCloud set it,
    * signOut clears it, and dismissQrDialog clears it only when the generation is unchanged. The
    * menu and dialog refuse to open while it is set.
    */
   public boolean busy;
   /**
    * Run by cancelPending when non-null; close sets it to null so results arriving after close
    * cannot reach the screen through it.
    */
   public Function0 pendingTask;
   /**
    * Non-null with a null accountInfo means the session is still being checked; isSignedIn needs
    * both.
    */
   public AccountCredentials credentials;
   public CloudProfile accountInfo;
   /**
    * Holds CloudProgress items; only entries with a positive position count as watched.
    */
   public List records;
   /**
    * Shown as the subtitle of the signed-out tablet dialog, and searched by the phone dialog for
    * the expiry wording that checkQrExpiry sets.
    */
   public String statusText;

   public AccountManager(MainActivity mainActivity, LibraryRepository library, DeviceRegistrar signer) {
      this.mainActivity = mainActivity;
      this.library = library;
      this.mainHandler = new Handler(Looper.getMainLooper());
      // A single worker thread means account tasks never overlap and run in the order they were
      // queued.
      this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory2(2));
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      TimeUnit unit = TimeUnit.SECONDS;
      builder.connectTimeout(15L, unit);
      builder.readTimeout(20L, unit);
      builder.writeTimeout(30L, unit);
      // Redirects and connection retries are off, so every request gets one plain attempt and the
      // caller sees each failure.
      builder.followRedirects(false);
      builder.retryOnConnectionFailure(false);
      // One cookie jar for all QR logins and account calls; signOut clears it.
      builder.cookieJar(new CookieStore());
      this.httpClient = builder.build();
      this.accountApi = new AccountApi(this.httpClient, signer);
      this.activityHelper = new MultiStateHolder(mainActivity, 7);
      this.records = CollectionsKt.emptyList();
      this.statusText = "未登录";
      // Queued first, so AccountTask 2 runs before any account work submitted later.
      this.executor.execute(new AccountTask(this, 2));
   }

   /**
    * Ends a QR login attempt from any path. Setting qrResolved first makes checkQrExpiry stop on
    * its next check, and removing the dismiss listener before dismiss() keeps that listener from
    * running for this dismissal.
    */
   public static final void dismissQrDialog(Ref.BooleanRef qrResolved, AlertDialog qrDialog, QrLoginClient qrLogin, int requestGeneration, AccountManager manager) {
      qrResolved.element = true;
      qrDialog.setOnDismissListener(null);
      Call activeCall = qrLogin.activeCall;
      if (activeCall != null) {
         activeCall.cancel();
      }

      // A sign-out in the meantime has bumped generation and already cleared busy; a newer
      // operation may hold busy now, so a stale dialog must not release it.
      if (requestGeneration == manager.generation) {
         manager.busy = false;
      }

      qrDialog.dismiss();
   }

   /**
    * Checks one QR code's expiry: it stops quietly once the dialog is resolved, the manager is
    * closed or the generation has moved on. elapsedRealtime is monotonic, so changing the wall
    * clock does not affect expiry.
    */
   public static final void checkQrExpiry(int generation, long expiresAt, QrLoginClient qrLogin, AccountManager manager, Activity activity, AlertDialog qrDialog, Ref.BooleanRef qrResolved) {
      if (!qrResolved.element && !manager.closed && generation == manager.generation) {
         // The test is inclusive: with expiresAt = 120000, a check at 119999 queues another check,
         // and a check at 120000 expires the code.
         if (SystemClock.elapsedRealtime() >= expiresAt) {
            dismissQrDialog(qrResolved, qrDialog, qrLogin, generation, manager);
            manager.statusText = "二维码已过期，请重新扫码";
            manager.cancelPending();
            // The info dialog has no cancel button; its only action, ActivityAction2 1, is the
            // refresh button.
            manager.showInfoDialog(activity, "二维码已过期", "请刷新二维码，再用手机红果 App 扫码确认。", "刷新二维码", new ActivityAction2(manager, activity, 1), false);
            return;
         }

         // Not expired yet: ExpiryCheckTask gets the same arguments on the worker thread, so it
         // queues behind any account task already waiting.
         manager.executor.execute(new ExpiryCheckTask(generation, expiresAt, qrLogin, manager, activity, qrDialog, qrResolved));
      }
   }

   /**
    * Turns an exception into short text for a toast or dialog. Timeouts are tested before unknown
    * hosts, and both get fixed wording; any other exception uses its own message.
    */
   public static String friendlyErrorMessage(Throwable e) {
      if (e instanceof SocketTimeoutException) {
         return "账号接口连接超时，请稍后重试";
      }
      if (e instanceof UnknownHostException) {
         return "无法连接账号接口，请检查网络";
      }
      String message = e.getMessage();
      // A null message becomes empty and ends in the generic fallback below.
      String text = message == null ? "" : message;
      // Hide request URLs from the message shown to the user.
      Pattern pattern = Pattern.compile("https?://\\S+");
      String cleaned = pattern.matcher(text).replaceAll("[地址]");
      // Keeps at most the first 150 characters; a message that is blank after this uses the
      // generic failure text.
      String truncated = StringsKt.take(cleaned, 150);
      return StringsKt.isBlank(truncated) ? "账号操作失败" : truncated;
   }

   /**
    * Shows a message with one confirm action and, when showCancel is set, a way back to the
    * account screen. Tablet portrait uses the DialogHelper layout; otherwise a card AlertDialog
    * with right-aligned buttons is built.
    */
   public final void showInfoDialog(Activity activity, String title, String message, String confirmText, Function0 onConfirm, boolean showCancel) {
      DialogHelper helper = DialogHelper.INSTANCE;
      if (DialogHelper.isTabletPortrait(activity)) {
         LinearLayout root = DialogHelper.createVerticalLayout(activity);
         // Lets the button actions created before the dialog exists dismiss it later; it is filled
         // in before show(), so it is set before any click can happen.
         Ref.ObjectRef holder = new Ref.ObjectRef();
         root.addView(DialogHelper.createButtonWithDefaults(activity, confirmText, true, new DialogDismissAction(holder, onConfirm, 0), 8), DialogHelper.matchParentParams());
         if (showCancel) {
            TextView cancelBtn = DialogHelper.createButtonWithDefaults(activity, "返回账号", false, new ActionTask2(holder, this, activity, 1), 12);
            LinearLayout.LayoutParams cancelParams = DialogHelper.matchParentParams();
            cancelParams.topMargin = DialogHelper.dpToPxScaled(activity, 10);
            root.addView(cancelBtn, cancelParams);
         }

         Dialog dialog = DialogHelper.showDialogWithDefaults(helper, activity, title, message, root, null, 16);
         holder.element = dialog;
         dialog.show();
         return;
      }

      LinearLayout root = new LinearLayout(activity);
      root.setOrientation(1);
      DialogFactory factory = DialogFactory.INSTANCE;
      root.addView(DialogFactory.createTitleText(activity, title));
      root.addView(DialogFactory.createBodyText(activity, message));
      LinearLayout actions = new LinearLayout(activity);
      actions.setOrientation(0);
      actions.setGravity(Gravity.END);
      // The 14 dp top gap is converted with the display density: 14 × 2.0 = 28 px on a density-2
      // screen.
      actions.setPadding(0, (int)(14 * activity.getResources().getDisplayMetrics().density), 0, 0);
      AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(DialogFactory.wrapInCard(activity, root)).create();
      if (showCancel) {
         View cancel = DialogFactory.createButton(activity, "返回", new ValueProvider(1));
         // -2 is WRAP_CONTENT for both sides, and the 12 dp right margin separates the back button
         // from the confirm button added after it.
         LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-2, -2);
         param.rightMargin = (int)(12 * activity.getResources().getDisplayMetrics().density);
         actions.addView(cancel, param);
         cancel.setOnClickListener(new ClickRouter(alertDialog, this, activity, 0));
      }

      Button confirm = DialogFactory.createButton(activity, confirmText, new ValueProvider(1));
      actions.addView(confirm);
      root.addView(actions);
      // FocusButtonAction 0 receives the confirm button, so the confirm button is the one handed
      // over for focus when the dialog is positioned.
      DialogFactory.positionDialog(factory, activity, alertDialog, null, 0, null, null, new FocusButtonAction(confirm, 0), 252);
      confirm.setOnClickListener(new DismissThenCallClickListener(alertDialog, onConfirm, 0));
      alertDialog.show();
   }

   /**
    * Runs the pending callback, if any, to refresh whatever shows account state; with none set, it
    * does nothing.
    */
   public final void cancelPending() {
      Function0 task = this.pendingTask;
      if (task != null) {
         task.invoke();
      }
   }

   /**
    * Builds a new list, so callers can keep it while records is replaced. Example: positions 0, 30
    * and 90 give two entries.
    */
   public final ArrayList getWatchedRecords() {
      ArrayList watched = new ArrayList<>();
      for (Object record : this.records) {
         if (((CloudProgress) record).position > 0L) {
            watched.add(record);
         }
      }
      return watched;
   }

   /**
    * Three states: no credentials, credentials still being checked (no profile yet), or signed in
    * with the nickname and the count from getWatchedRecords.
    */
   public final String describeAccount() {
      CloudProfile profile = this.accountInfo;
      if (this.credentials == null) {
         return "红果账号 · 未登录";
      }
      if (profile == null) {
         return "红果账号 · 验证中";
      }
      return profile.nickname + " · 云端 " + this.getWatchedRecords().size() + " 部";
   }

   public final boolean isSignedIn() {
      return this.credentials != null && this.accountInfo != null;
   }

   /**
    * Bumping generation first marks every running task as stale, so its results are dropped even
    * though busy is cleared here immediately.
    */
   public final void signOut() {
      this.generation++;
      this.busy = false;
      this.credentials = null;
      this.accountInfo = null;
      this.records = CollectionsKt.emptyList();
      ((CookieStore) this.httpClient.cookieJar()).clear();
      this.statusText = "已退出账号";
      this.cancelPending();
      this.executor.execute(new AccountTask(this, 0));
   }

   /**
    * Each attempt gets a new QrLoginClient sharing httpClient and its cookie jar. If busy or
    * closed, connectAccount ignores the request with no message.
    */
   public final void beginLogin(Activity activity) {
      QrLoginClient qrLogin = new QrLoginClient(this.httpClient);
      this.connectAccount(new DispatchTask(0, qrLogin), new TaskDispatcher(this, activity, qrLogin, 2), new LoginCallback(this, 0));
   }

   /**
    * Queues a cloud history load for the current credentials. When there are no credentials or the
    * manager is closed, onReady runs at once on the caller's thread; otherwise it goes to
    * TaskRunnable 2. This path neither checks nor sets busy.
    */
   public final void loadCloudHistory(Function0 onReady) {
      AccountCredentials accountCredentials = this.credentials;
      if (accountCredentials == null) {
         if (onReady != null) {
            onReady.invoke();
         }
      } else if (this.closed) {
         if (onReady != null) {
            onReady.invoke();
         }
      } else {
         // The load keeps the generation it started under, which lets a sign-out made during the
         // load be detected.
         int loadGeneration = this.generation;
         this.statusText = "正在读取云端观看历史…";
         this.cancelPending();
         this.executor.execute(new TaskRunnable(this, loadGeneration, onReady, accountCredentials, 2));
      }
   }

   /**
    * Tablet portrait opens the full account dialog instead. Other screens get a list menu: three
    * actions when signed in, only the login entry otherwise, with LoginStateHandler 0 handling the
    * choice.
    */
   public final void showAccountMenu(Activity activity) {
      if (!this.closed && !this.busy) {
         if (DialogHelper.isTabletPortrait(activity)) {
            this.showAccountDialog(activity);
            return;
         }
         List options = this.isSignedIn()
                 ? CollectionsKt.listOf(new String[]{"刷新云端记录", "同步本机到云端", "退出红果账号"})
                 : CollectionsKt.listOf("扫码登录");
         CloudProfile info = this.accountInfo;
         String dialogTitle;
         // The title carries the nickname whenever a profile is loaded; with no profile the plain
         // title is used.
         if (info == null || (dialogTitle = "红果账号 · ".concat(info.nickname)) == null) {
            dialogTitle = "红果账号";
         }

         DialogFactory.createMenuDialog(activity, dialogTitle, options, new LoginStateHandler(this, activity, 0), null, 496).show();
         return;
      }
      this.showToast("账号操作进行中，请稍候");
   }

   /**
    * Builds the account dialog from one snapshot of nickname, sign-in state, watched count and
    * status. Later changes to these fields do not update a dialog that is already showing.
    */
   public final void showAccountDialog(Activity activity) {
      if (!this.closed && !this.busy) {
         CloudProfile profile = this.accountInfo;
         String nickname;
         if (profile != null) {
            nickname = profile.nickname;
            // A blank nickname is treated as missing, so every later use sees either a real name
            // or the default user label.
            if (StringsKt.isBlank(nickname)) {
               nickname = null;
            }

            if (nickname == null) {
               nickname = "红果用户";
            }
         } else {
            nickname = "红果用户";
         }

         boolean signedIn = this.isSignedIn();
         int watchedCount = this.getWatchedRecords().size();
         String status = this.statusText;
         // Created once and shared by both layouts, so the tablet and phone dialogs run the same
         // login, refresh, sync and sign-out actions.
         ActivityAction2 loginAction = new ActivityAction2(this, activity, 3);
         AccountAction refreshAction = new AccountAction(this, 2);
         AccountAction syncAction = new AccountAction(this, 0);
         AccountAction signOutAction = new AccountAction(this, 1);
         DialogHelper dh = DialogHelper.INSTANCE;
         Dialog dialog;
         if (DialogHelper.isTabletPortrait(activity)) {
            LinearLayout root = DialogHelper.createVerticalLayout(activity);
            LinearLayout header = DialogHelper.createHorizontalLayout(activity);
            header.setPadding(DialogHelper.dpToPxScaled(activity, 16), DialogHelper.dpToPxScaled(activity, 16), DialogHelper.dpToPxScaled(activity, 16), DialogHelper.dpToPxScaled(activity, 16));
            header.setBackground(AppTheme.createRoundedDrawable(AppTheme.INSTANCE, activity, AppTheme.getDrawerColor(), 14, 8));
            CircleIconView avatarIcon = new CircleIconView(activity);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DialogHelper.dpToPxScaled(activity, 52), DialogHelper.dpToPxScaled(activity, 52));
            iconLp.rightMargin = DialogHelper.dpToPxScaled(activity, 14);
            header.addView(avatarIcon, iconLp);
            ViewGroup texts = DialogHelper.createVerticalLayout(activity);
            TextView titleText = DialogHelper.createTitleLabel(activity, signedIn ? nickname : "红果账号", 20.0F, AppTheme.getOnSurfaceColor());
            titleText.setTypeface(null, 1);
            texts.addView(titleText, DialogHelper.matchParentParams());
            TextView subtitleText = DialogHelper.createTitleLabel(activity,
                    signedIn ? "云端观看记录 · " + watchedCount + " 部" : status, 13.0F,
                    AppTheme.getIconColor());
            subtitleText.setPadding(0, DialogHelper.dpToPxScaled(activity, 5), 0, 0);
            texts.addView(subtitleText, DialogHelper.matchParentParams());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2);
            lp.weight = 1.0F;
            header.addView(texts, lp);
            LinearLayout.LayoutParams headerLp = DialogHelper.matchParentParams();
            headerLp.bottomMargin = DialogHelper.dpToPxScaled(activity, 16);
            root.addView(header, headerLp);
            // Filled in with the dialog after the rows are built, so a row action can dismiss the
            // dialog it sits in.
            Ref.ObjectRef dialogHolder = new Ref.ObjectRef();
            if (signedIn) {
               AccountDialogBuilder.addActionRow(root, activity, dialogHolder, "刷新云端记录", refreshAction, 32);
               AccountDialogBuilder.addActionRow(root, activity, dialogHolder, "同步本机到云端", syncAction, 48);
               AccountDialogBuilder.addActionRow(root, activity, dialogHolder, "退出红果账号", signOutAction, 16);
            } else {
               AccountDialogBuilder.addActionRow(root, activity, dialogHolder, "扫码登录红果账号", loginAction, 32);
            }

            TextView hint = DialogHelper.createTitleLabel(activity,
                    signedIn
                    ? "登录凭证加密保存在本机，不写入本地备份。"
                    : "在红果 App 中打开「扫一扫」，扫描二维码并确认登录。",
                    13.0F, AppTheme.getIconColor());
            hint.setLineSpacing(0.0F, 1.2F);
            hint.setPadding(0, DialogHelper.dpToPxScaled(activity, 14), 0, 0);
            root.addView(hint, DialogHelper.matchParentParams());
            dialog = DialogHelper.showDialogWithDefaults(dh, activity, "红果账号", signedIn ? "账号与云端观看记录" : "登录后同步观看进度", root, null, 16);
            dialogHolder.element = dialog;
         } else {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(1);
            Ref.ObjectRef dialogHolder = new Ref.ObjectRef();
            // Holds the view that gets focus once the dialog is shown.
            Ref.ObjectRef dialogRef = new Ref.ObjectRef();
            LinearLayout header = new LinearLayout(activity);
            header.setOrientation(0);
            header.setGravity(Gravity.CENTER_VERTICAL);
            String avatarText;
            if (signedIn) {
               // Uses the first character of the name as the avatar text; an empty or blank result
               // falls back to the fixed character.
               String initial = StringsKt.take(nickname, 1);
               avatarText = StringsKt.isBlank(initial) ? "果" : initial;
            } else {
               avatarText = "果";
            }

            TextView avatar = DialogHelper.createLabel(activity, avatarText, 17.0F, -1);
            avatar.setGravity(Gravity.CENTER);
            avatar.setTypeface(DialogHelper.getMediumTypeface());
            avatar.setBackground(ThemePalette.createDrawable(activity, ThemePalette.getBorderColor(), 0, 22, 4));
            LinearLayout.LayoutParams avatarLp = new LinearLayout.LayoutParams(DialogHelper.dp(activity, 44), DialogHelper.dp(activity, 44));
            avatarLp.rightMargin = DialogHelper.dp(activity, 11);
            header.addView(avatar, avatarLp);
            LinearLayout titles = new LinearLayout(activity);
            titles.setOrientation(1);
            TextView title = DialogHelper.createLabel(activity, "红果账号", 21.0F, ThemePalette.getPrimaryTextColor());
            title.setTypeface(DialogHelper.getMediumTypeface());
            titles.addView(title);
            TextView subtitle = DialogHelper.createLabel(activity,
                    signedIn ? "云端观看记录与账号管理" : "登录后可查看云端观看记录", 12.0F,
                    ThemePalette.getMutedTextColor());
            subtitle.setPadding(0, DialogHelper.dp(activity, 3), 0, 0);
            titles.addView(subtitle);
            LinearLayout.LayoutParams titlesLp = new LinearLayout.LayoutParams(0, -2);
            titlesLp.weight = 1.0F;
            header.addView(titles, titlesLp);
            root.addView(header, new LinearLayout.LayoutParams(-1, -2));
            if (signedIn) {
               ViewGroup card = DialogHelper.createDecorativeCard(activity);
               LinearLayout cardRow = new LinearLayout(activity);
               cardRow.setOrientation(0);
               cardRow.setGravity(Gravity.CENTER_VERTICAL);
               cardRow.setPadding(DialogHelper.dp(activity, 17), DialogHelper.dp(activity, 16), DialogHelper.dp(activity, 15), DialogHelper.dp(activity, 16));
               String initial = StringsKt.take(nickname, 1);
               TextView cardAvatar = DialogHelper.createLabel(activity, StringsKt.isBlank(initial) ? "果" : initial, 20.0F, -1);
               cardAvatar.setGravity(Gravity.CENTER);
               cardAvatar.setTypeface(Typeface.create("sans-serif-medium", 1));
               GradientDrawable avatarBg = new GradientDrawable();
               avatarBg.setShape(1);
               avatarBg.setColor(Color.argb(34, 255, 255, 255));
               avatarBg.setStroke(DialogHelper.dp(activity, 1), Color.argb(118, 255, 255, 255));
               cardAvatar.setBackground(avatarBg);
               cardAvatar.setLayoutParams(new LinearLayout.LayoutParams(DialogHelper.dp(activity, 50), DialogHelper.dp(activity, 50)));
               LinearLayout.LayoutParams cardAvatarLp = new LinearLayout.LayoutParams(DialogHelper.dp(activity, 50), DialogHelper.dp(activity, 50));
               cardAvatarLp.rightMargin = DialogHelper.dp(activity, 12);
               cardRow.addView(cardAvatar, cardAvatarLp);
               LinearLayout cardTexts = new LinearLayout(activity);
               cardTexts.setOrientation(1);
               TextView nameText = DialogHelper.createLabel(activity, nickname, 19.0F, -1);
               nameText.setTypeface(DialogHelper.getMediumTypeface());
               nameText.setMaxLines(1);
               nameText.setEllipsize(TextUtils.TruncateAt.END);
               cardTexts.addView(nameText);
               String countLabel = "已登录 · 云端 " + watchedCount + " 部观看记录";
               TextView countText = DialogHelper.createLabel(activity, countLabel, 12.0F, Color.argb(214, 255, 255, 255));
               countText.setPadding(0, DialogHelper.dp(activity, 4), 0, 0);
               cardTexts.addView(countText);
               LinearLayout.LayoutParams cardTextsLp = new LinearLayout.LayoutParams(0, -2);
               cardTextsLp.weight = 1.0F;
               cardRow.addView(cardTexts, cardTextsLp);
               TextView pill = DialogHelper.createLabel(activity, "已连接", 11.0F, Color.argb(226, 255, 255, 255));
               pill.setGravity(Gravity.CENTER);
               pill.setPadding(DialogHelper.dp(activity, 10), DialogHelper.dp(activity, 4), DialogHelper.dp(activity, 10), DialogHelper.dp(activity, 4));
               pill.setBackground(ThemePalette.createStrokedDrawable(activity, Color.argb(28, 255, 255, 255), Color.argb(72, 255, 255, 255), 20));
               cardRow.addView(pill);
               card.addView(cardRow, new FrameLayout.LayoutParams(-1, -2));
               LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
               cardLp.topMargin = DialogHelper.dp(activity, 16);
               root.addView(card, cardLp);
               TextView sectionTitle = DialogHelper.createLabel(activity, "账号操作", 12.0F, ThemePalette.getMutedTextColor());
               sectionTitle.setTypeface(DialogHelper.getMediumTypeface());
               sectionTitle.setPadding(DialogHelper.dp(activity, 2), DialogHelper.dp(activity, 17), 0, DialogHelper.dp(activity, 7));
               root.addView(sectionTitle);
               LinearLayout refreshRow = DialogHelper.createOptionRow(activity, "刷新云端记录", "重新拉取云端观看进度", false, new ActionTask(dialogHolder, refreshAction, 3));
               // When signed in, the refresh row is the view that gets focus.
               dialogRef.element = refreshRow;
               LinearLayout.LayoutParams refreshLp = new LinearLayout.LayoutParams(-1, -2);
               refreshLp.bottomMargin = DialogHelper.dp(activity, 8);
               root.addView(refreshRow, refreshLp);
               LinearLayout syncRow = DialogHelper.createOptionRow(activity, "同步本机到云端", "把本机观看进度上传到红果账号", false, new ActionTask(dialogHolder, syncAction, 4));
               LinearLayout.LayoutParams syncLp = new LinearLayout.LayoutParams(-1, -2);
               syncLp.bottomMargin = DialogHelper.dp(activity, 8);
               root.addView(syncRow, syncLp);
               root.addView(DialogHelper.createOptionRow(activity, "退出红果账号", "清除本机登录凭证", true, new ActionTask(dialogHolder, signOutAction, 5)), new LinearLayout.LayoutParams(-1, -2));
               TextView note = DialogHelper.createLabel(activity, "登录凭证由系统加密后仅保存在本机，不写入本地备份。", 11.5F, ThemePalette.getMutedTextColor());
               note.setPadding(DialogHelper.dp(activity, 2), DialogHelper.dp(activity, 14), DialogHelper.dp(activity, 2), 0);
               note.setLineSpacing(0.0F, 1.25F);
               root.addView(note);
            } else {
               ViewGroup card = DialogHelper.createDecorativeCard(activity);
               LinearLayout cardContent = new LinearLayout(activity);
               cardContent.setOrientation(1);
               cardContent.setPadding(DialogHelper.dp(activity, 18), DialogHelper.dp(activity, 17), DialogHelper.dp(activity, 18), DialogHelper.dp(activity, 17));
               TextView headline = DialogHelper.createLabel(activity, "扫码登录，接着上次看", 20.0F, -1);
               headline.setTypeface(DialogHelper.getMediumTypeface());
               cardContent.addView(headline);
               TextView description = DialogHelper.createLabel(activity, "用手机红果 App 扫码，登录后可查看账号里的云端观看记录。", 12.0F, Color.argb(216, 255, 255, 255));
               description.setPadding(0, DialogHelper.dp(activity, 7), 0, 0);
               description.setLineSpacing(0.0F, 1.25F);
               cardContent.addView(description);
               // Only the expiry wording written by checkQrExpiry triggers this notice; other
               // status texts show nothing extra.
               if (StringsKt.contains(status, "过期", false)) {
                  TextView expired = DialogHelper.createLabel(activity, "登录状态已过期，请重新扫码", 11.5F, Color.argb(238, 255, 255, 255));
                  expired.setPadding(0, DialogHelper.dp(activity, 9), 0, 0);
                  cardContent.addView(expired);
               }

               card.addView(cardContent, new FrameLayout.LayoutParams(-1, -2));
               LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
               cardLp.topMargin = DialogHelper.dp(activity, 16);
               root.addView(card, cardLp);
               ActionTask loginTask = new ActionTask(dialogHolder, loginAction, 6);
               TextView loginButton = DialogHelper.createLabel(activity, "扫码登录红果账号", 15.0F, -1);
               loginButton.setGravity(Gravity.CENTER);
               loginButton.setTypeface(DialogHelper.getMediumTypeface());
               loginButton.setMinHeight(DialogHelper.dp(activity, 48));
               loginButton.setPadding(DialogHelper.dp(activity, 18), DialogHelper.dp(activity, 10), DialogHelper.dp(activity, 18), DialogHelper.dp(activity, 10));
               loginButton.setBackground(ThemePalette.createStrokedDrawable(activity, ThemePalette.getBorderColor(), ThemePalette.getBorderColor(), 16));
               loginButton.setFocusable(true);
               loginButton.setFocusableInTouchMode(true);
               loginButton.setClickable(true);
               DialogHelper.applyTouchFeedback(loginButton);
               loginButton.setOnFocusChangeListener(new FocusStyleListener(loginButton, activity, 1));
               loginButton.setOnClickListener(new ActionClickListener3(1, loginTask));
               // When signed out, the login button is the view that gets focus.
               dialogRef.element = loginButton;
               LinearLayout.LayoutParams loginLp = new LinearLayout.LayoutParams(-1, DialogHelper.dp(activity, 48));
               loginLp.topMargin = DialogHelper.dp(activity, 13);
               root.addView(loginButton, loginLp);
               TextView footer = DialogHelper.createLabel(activity, "在手机红果 App 中打开「扫一扫」，确认后即可完成登录。", 11.5F, ThemePalette.getMutedTextColor());
               footer.setGravity(Gravity.CENTER);
               footer.setPadding(DialogHelper.dp(activity, 6), DialogHelper.dp(activity, 12), DialogHelper.dp(activity, 6), 0);
               root.addView(footer, new LinearLayout.LayoutParams(-1, -2));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            DialogFactory factory = DialogFactory.INSTANCE;
            AlertDialog accountDialog = builder.setView(DialogFactory.wrapInCard(activity, root)).create();
            dialogHolder.element = accountDialog;
            // Passes 86% of the screen height to positionDialog, truncated to whole pixels: a 1080
            // px tall screen gives 928.
            DialogFactory.positionDialog(factory, activity, accountDialog, 352, 0, null, (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.86F), new DialogDismissTask(dialogRef, 0), 120);
            dialog = (AlertDialog) dialogHolder.element;
         }

         dialog.show();
         return;
      }
      this.showToast("账号操作进行中，请稍候");
   }

   /**
    * Uploads local progress in order of checks: credentials exist, not closed or busy, profile
    * loaded, local library loaded. Each refusal shows a toast and writes a log line; onDone is not
    * called in any of these cases.
    */
   public final void syncLocalToCloud(Function3 onDone) {
      AccountCredentials accountCredentials = this.credentials;
      if (accountCredentials == null) {
         this.showToast("未登录");
         Log.i("HongguoTV", "syncLocalToCloud: no account");
      } else if (this.closed || this.busy) {
         this.showToast("账号操作进行中，请稍候");
         Log.i("HongguoTV", "syncLocalToCloud: busy/closed");
      } else if (!this.isSignedIn()) {
         this.showToast("请先登录红果账号");
         Log.i("HongguoTV", "syncLocalToCloud: not signedIn");
      } else if (!this.library.isLoaded()) {
         this.showToast("观看记录还在加载，请稍候再试");
         Log.i("HongguoTV", "syncLocalToCloud: library not loaded");
      } else {
         // busy stays set until the sync task or a sign-out clears it, which keeps the account
         // menu and dialog closed meanwhile.
         this.busy = true;
         this.statusText = "正在把本机记录同步到云端…";
         Log.i("HongguoTV", "syncLocalToCloud started");
         int syncGeneration = this.generation;
         // The task gets the credentials and generation read here, so a later sign-out cannot swap
         // the account under a sync that is already running.
         this.executor.execute(new TaskRunnable(this, syncGeneration, accountCredentials, onDone, 1));
      }
   }

   /**
    * Runs a login step: load runs on the worker thread, and DispatchTask2 0 then hands its result
    * to onSuccess or onError. If busy or closed, it returns without any message.
    */
   public final void connectAccount(Function0 load, Function1 onSuccess, Function1 onError) {
      if (!this.busy && !this.closed) {
         this.busy = true;
         int loadGeneration = this.generation;
         this.statusText = "正在连接红果账号…";
         // Refreshes the screen right away so it shows the connecting status before the worker
         // starts.
         this.cancelPending();
         this.executor.execute(new DispatchTask2(this, loadGeneration, load, onSuccess, onError, 0));
      }
   }

   /**
    * All messages go through here. Nothing is shown after close, and the toast uses mainActivity
    * rather than the activity that asked for it.
    */
   public final void showToast(String text) {
      if (!this.closed) {
         Toast.makeText(this.mainActivity, text, Toast.LENGTH_LONG).show();
      }
   }

   // showToast under the names SyncStatusReporter and the QR dialog use.
   public final void showStatus(String text) { showToast(text); }

   /**
    * Errors appear as the same long toast as status messages, and are also suppressed after close.
    */
   public final void showError(String text) { showToast(text); }

   // cancelPending under the name the QR dialog uses: the account changed, refresh what shows it.
   public final void updateStatus() { cancelPending(); }

   /**
    * Called by the activity when it is destroyed: later results are ignored, queued account work
    * finishes, then the HTTP client is shut down (SyncActionHandler 0 queues AccountTask 1) and the worker stops.
    */
   public final void close() {
      // A second call returns here, so close can be called more than once.
      if (this.closed) {
         return;
      }
      this.closed = true;
      // Cleared before SyncActionHandler runs, so nothing done from here on can update the screen.
      this.pendingTask = null;
      new SyncActionHandler(this, 0).invoke();
      // shutdown lets tasks already queued finish but refuses new ones, so the task queued by
      // SyncActionHandler still runs.
      this.executor.shutdown();
   }

   // The names SyncActionHandler uses: queue account work, tell the screen the account changed,
   // reload the cloud history.
   public final void submit(Runnable task) {
      // execute on an executor that has been shut down would throw; after close, submitted tasks
      // are dropped quietly.
      if (!this.executor.isShutdown()) {
         this.executor.execute(task);
      }
   }

   public final void refresh() { cancelPending(); }

   /**
    * After close, or when signed out, onReady runs at once instead of being queued.
    */
   public final void update(Function0 onReady) { loadCloudHistory(onReady); }

   /** DispatchTask 11: loads the profile for a kept session; AuthTask 2 applies it (or drops the session). */
   @Override
   public final void validateSession(Object credentials) {
      // The cast and loadProfile both sit inside the try, so any failure, including a wrong
      // argument type, becomes a Failure and a result is still posted.
      Object result;
      try {
         result = this.accountApi.loadProfile((AccountCredentials) credentials);
      } catch (Throwable e) {
         result = new Failure(e);
      }
      // Handing the result to the main thread keeps changes to account state and UI off the worker
      // thread.
      this.mainHandler.post(new AuthTask(this, result, 2));
   }

   /**
    * Completes a cookie login: it gets a device identity from the signer, combines it with the
    * input cookie and device map, and loads the profile. Only deviceId and installId from the
    * identity are used; the empty string, flag and map passed to DeviceIdentity are not read here.
    */
   public final Pair loginWithCookie(AccountCredentials input) throws IOException {
      AccountApi api = this.accountApi;
      Object result;
      try {
         // A signer error is caught and becomes Failure, so it comes out as the IOException below,
         // not as the original exception.
         result = ((DeviceRegistrar) api.signer).getOrRegisterDevice();
      } catch (Throwable e) {
         result = new Failure(e);
      }
      boolean failed = result instanceof Failure;
      DeviceIdentity identity = null;
      SignerProfile signerProfile = (SignerProfile) (failed ? null : result);
      if (signerProfile != null) {
         identity = new DeviceIdentity(signerProfile.getDeviceId(), signerProfile.getIid(), "", false, MapsKt.emptyMap());
      }
      // Covers both a failed call and a null profile from the signer.
      if (identity == null) {
         throw new IOException("账号设备初始化失败");
      }
      String deviceId = identity.deviceId;
      String installId = identity.installId;
      String cookie = input.cookie;
      Map device = input.device;
      // The new credentials keep the caller's cookie and device map but replace the device and
      // install ids with the ones from the signer.
      AccountCredentials credentials = new AccountCredentials(cookie, deviceId, installId, device);
      // Unlike the signer call, a loadProfile failure is not caught and goes to the caller as
      // thrown.
      CloudProfile profile = api.loadProfile(credentials);
      return new Pair(credentials, profile);
   }
}
