/*
 * Deferred Kotlin callback for MainActivity that, depending on which constructor built it, either
 * opens the detail view for a series or loads device settings into a text view.
 */
package app.ui;

import android.widget.TextView;

import app.playback.Series;

import com.welvaza.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredActionTask implements Function0 {
	public final int kind;
	public final MainActivity activity;
	public final Object payload;
	public final boolean flag;


	public DeferredActionTask(MainActivity activity, Series payload, boolean flag) {
		this.kind = 0;
		this.activity = activity;
		this.payload = payload;
		this.flag = flag;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
		case 0: {
			MainActivity.showDetailFromGrid(activity, (Series) payload, flag, null, 4);
			break;
		}
		default: {
			MainActivity.loadDeviceSettings(activity, flag, (TextView) payload);
			break;
		}
		}
		return Unit.INSTANCE;
	}


	/**
	 * Kind 1 makes invoke pass the TextView payload and flag to loadDeviceSettings.
	 */
	public DeferredActionTask(boolean flag, MainActivity activity, TextView payload) {
		this.kind = 1;
		this.flag = flag;
		this.activity = activity;
		this.payload = payload;
	}
}
