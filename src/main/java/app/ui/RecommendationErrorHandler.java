/*
 * Failure callback for a recommendation load. When DialogHelper.isTabletPortrait holds, the
 * failure belongs to the latest request and the catalog home tab is showing, it records a
 * diagnostic, builds a retry message from the first non-blank line of the error and refreshes the
 * tab. Only EmptyRecommendationException failures are retried automatically, at most four times
 * and only while no banners are loaded.
 */
package app.ui;

import android.util.Log;

import app.playback.EmptyRecommendationException;

import com.welvaza.nativeapp.MainActivity;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RecommendationErrorHandler implements Function1 {
	public final MainActivity activity;
	public final int requestId;
	public final boolean loadMore;


	public RecommendationErrorHandler(int requestId, MainActivity activity, boolean loadMore) {
		super();
		this.activity = activity;
		this.requestId = requestId;
		this.loadMore = loadMore;
	}

	@Override
	public final Object invoke(Object o) {
		Throwable problem = (Throwable) o;
		Intrinsics.checkNotNullParameter(problem, "problem");
		MainActivity mainActivity = activity;
		if (DialogHelper.isTabletPortrait(mainActivity)) {
			int seq = mainActivity.requestId;
			// A different request id means a newer load has started, so this failure is ignored.
			if (requestId == seq) {
				if (Intrinsics.areEqual(mainActivity.currentScreen, "catalog")) {
					if (Intrinsics.areEqual(mainActivity.currentTab2, "home")) {
						mainActivity.homeLoaded = false;
						boolean retryable = problem instanceof EmptyRecommendationException;
						// The diagnostic is the exception's own field for
						// EmptyRecommendationException, otherwise the exception's simple class
						// name.
						String detail = retryable ? ((EmptyRecommendationException) problem).diagnostic : problem.getClass().getSimpleName();
						mainActivity.mineQuery = detail;
						DebugLog.INSTANCE.log("recommendations failed " + detail);
						String m = problem.getMessage();
						String preview = null;
						if (m != null) {
							// first non-blank line of the message
							Iterator it = StringsKt.lineSequence(m).iterator();
							Object line;
							do {
								Iterator lines = it;
								if (!lines.hasNext()) {
									line = null;
									break;
								}
								line = lines.next();
							} while (StringsKt.isBlank((String) line));
							String firstLine = (String) line;
							if (firstLine != null) {
								// The preview is trimmed and capped at 160 characters; a message
								// of only blank lines gives no preview, and the colon is then left
								// out.
								String trimmed = StringsKt.trim(firstLine).toString();
								if (trimmed != null) {
									preview = StringsKt.take(trimmed, 160);
								}
							}
						}
						StringBuilder sb = new StringBuilder();
						sb.append(loadMore ? "更多推荐加载失败" : "推荐加载失败");
						if (preview != null && !StringsKt.isBlank(preview)) {
							sb.append("：");
							sb.append(preview);
						}
						sb.append("\n点此重试");
						mainActivity.homeKeyword = sb.toString();
						mainActivity.updateTabContent();
						Log.w("HongguoTV", "Phone recommendations failed", problem);
						if (mainActivity.banners.isEmpty() && retryable && mainActivity.mineCount < 4) {
							// exponential backoff before retrying
							long delayMs = 2000L << mainActivity.mineCount;
							mainActivity.mineCount = mainActivity.mineCount + 1;
							DeferredActivityTask callback = new DeferredActivityTask(0, mainActivity, loadMore);
							mainActivity.mineState = callback;
							mainActivity.mainHandler.postDelayed(callback, delayMs);
						}
					}
				}
			}
		}
		return Unit.INSTANCE;
	}
}
