/*
 * No-argument Kotlin function that invokes the wrapped function and returns Unit; kind selects a
 * branch, but each branch makes the same call.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DelegatingAction implements Function0 {
	public final int kind;
	public final Function0 inner;


	public DelegatingAction(Function0 inner, int kind) {
		this.kind = kind;
		this.inner = inner;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
		case 0: {
			inner.invoke();
			break;
		}
		case 1: {
			inner.invoke();
			break;
		}
		default: {
			inner.invoke();
			break;
		}
		}
		return Unit.INSTANCE;
	}
}
