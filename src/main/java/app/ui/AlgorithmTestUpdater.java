/*
 * Applies one algorithm's detection outcome to the picker dialog and, once every algorithm of the
 * run has reported, picks the winner. It reads two results that may be Kotlin Result failures: a
 * signature probe with its elapsed time, and stream info with a quality string. These go into the
 * dialog's results, pendingResults and checkedAlgorithms, and set the algorithm's status label
 * text and color. A counter shared by all updaters of one run is decremented, and the updater that
 * brings it to zero selects the fastest usable algorithm and resets the detect button.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.jvm.internal.Ref;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class AlgorithmTestUpdater implements Runnable {
	public final AlgorithmPickerDialog panel;
	public final app.playback.Deadline session;
	public final Algorithm algorithm;
	public final Object resultA;
	public final Object resultB;
	public final Ref.IntRef pending;
	public final List algorithms;


	public AlgorithmTestUpdater(AlgorithmPickerDialog panel, app.playback.Deadline session, Algorithm algorithm, Object resultA, Object resultB, Ref.IntRef pending, List algorithms) {
		super();
		this.panel = panel;
		this.session = session;
		this.algorithm = algorithm;
		this.resultA = resultA;
		this.resultB = resultB;
		this.pending = pending;
		this.algorithms = algorithms;
	}

	@Override
	public final void run() {
		AlgorithmPickerDialog panel = this.panel;
		// Results from a superseded run, a closed dialog or a finishing or destroyed activity are
		// dropped without touching the counter, so they never reach the final selection.
		if (panel.detectJob == session && panel.getDialog().isShowing()) {
			Activity ownerActivity = panel.activity;
			if (!ownerActivity.isFinishing() && !ownerActivity.isDestroyed()) {
				TextView label = (TextView) panel.statusViews.get(algorithm);
				if (label != null) {
					Object candidate = resultA;
					// A failure, or a probe with no elapsed time, removes any earlier timing for
					// this algorithm so it cannot be selected.
					boolean failedA = candidate instanceof Result.Failure;
					app.playback.PlaybackSignatureProbe probe = failedA ? null : (app.playback.PlaybackSignatureProbe) candidate;
					Long nullOrValue = null;
					if (probe != null) {
						nullOrValue = probe.elapsedMs;
					}
					if (nullOrValue != null) {
						panel.results.put(algorithm, nullOrValue);
					} else {
						panel.results.remove(algorithm);
					}
					candidate = resultB;
					boolean failedB = candidate instanceof Result.Failure;
					app.playback.StreamInfo info = failedB ? null : (app.playback.StreamInfo) candidate;
					String quality = null;
					if (info != null) {
						String rawQuality = info.quality;
						if (rawQuality != null && !StringsKt.isBlank(rawQuality)) {
							quality = rawQuality;
						}
					}
					if (quality != null) {
						panel.pendingResults.put(algorithm, quality);
					} else {
						panel.pendingResults.remove(algorithm);
					}
					// Availability depends only on whether the stream check succeeded, not on
					// whether a quality string was present.
					if (!failedB) {
						panel.checkedAlgorithms.add(algorithm);
					} else {
						panel.checkedAlgorithms.remove(algorithm);
					}
					label.setText(new StringBuilder()
						.append(nullOrValue == null ? "签名 —" : "签名 " + nullOrValue + " ms")
						.append(" · ").append(!failedB ? "可用" : "不可用")
						.append(" · 样本最高 ").append(quality == null ? "—" : quality).toString());
					int red;
					int green;
					int blue;
					// Green when both checks succeeded, red otherwise; the darker shade is used
					// when darkTheme is set and AppTheme.nightMode is not.
					if (!failedB && !failedA) {
						if (panel.darkTheme && !AppTheme.nightMode) {
							red = 30;
							green = 130;
							blue = 65;
						} else {
							red = 86;
							green = 196;
							blue = 122;
						}
					} else {
						if (panel.darkTheme && !AppTheme.nightMode) {
							red = 190;
							green = 45;
						} else {
							red = 235;
							green = 95;
						}
						// The red shade uses equal green and blue components, for example rgb(235,
						// 95, 95).
						blue = green;
					}
					label.setTextColor(Color.rgb(red, green, blue));
					TextView description = panel.description;
					// The counter is shared by every updater of the run; only the one that reaches
					// zero runs the selection below.
					pending.element--;
					if (pending.element == 0) {
						// pick the fastest algorithm that is both playable and signed
						ArrayList<Object> usable = new ArrayList();
						Iterator<Object> it = algorithms.iterator();
						while (it.hasNext()) {
							Object i = it.next();
							Algorithm a = (Algorithm) i;
							if (panel.results.containsKey(a) && panel.checkedAlgorithms.contains(a)) {
								usable.add(i);
							}
						}
						// Linear minimum; only a strictly smaller time replaces best, so ties keep
						// the earlier algorithm in list order, e.g. times 120, 90, 90 select the
						// second.
						Iterator<Object> it2 = usable.iterator();
						Algorithm best = null;
						if (it2.hasNext()) {
							best = (Algorithm) it2.next();
							if (it2.hasNext()) {
								long bestValue = ((Number) MapsKt.getValue(panel.results, best)).longValue();
								do {
									Algorithm candidateAlg = (Algorithm) it2.next();
									long value = ((Number) MapsKt.getValue(panel.results, candidateAlg)).longValue();
									if (bestValue > value) {
										best = candidateAlg;
										bestValue = value;
									}
								} while (it2.hasNext());
							}
						}
						panel.selectedAlgorithm = best;
						if (best != null) {
							StringBuilder annotateAll = new StringBuilder();
							annotateAll.append("已选播放签名最快的").append(best.label);
							annotateAll.append("（").append(MapsKt.getValue(panel.results, best)).append(" ms）");
							annotateAll.append("，确认后使用此算法。");
							description.setText(annotateAll.toString());
						} else {
							description.setText("没有同时可播放且完成签名测速的算法，请重新检测。");
						}
						TextView detectButton2 = panel.detectButton;
						// The run is cancelled and cleared only if it is still current; if dirty
						// was set meanwhile, a new detection starts at once.
						if (panel.detectJob == session) {
							session.cancel();
							panel.detectJob = null;
							detectButton2.setEnabled(true);
							detectButton2.setAlpha(1.0f);
							detectButton2.setText("重新检测");
							panel.updateState();
							if (panel.dirty) {
								panel.dirty = false;
								panel.startDetection();
							}
						}
						// Focus moves to the confirm button only when darkTheme is off and a
						// winner exists.
						if (panel.darkTheme || best == null) {
							return;
						}
						panel.confirmButton.requestFocus();
					} else {
						// Shows finished over total, e.g. five algorithms with two pending reads
						// 3/5.
						description.setText("已完成 " + (algorithms.size() - pending.element) + "/" + algorithms.size() + "，其余算法仍在检测…");
					}
				}
			}
		}
	}
}
