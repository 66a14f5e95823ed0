/*
 * Click handler that forwards a search submission to SearchBarHelper.submitSearch, using the input
 * field, shared holder, host, container, dispatcher, handler and tag captured when it was built.
 */
package app.ui;

import kotlin.jvm.internal.Ref;

public final class ActionClickListener2 implements android.view.View.OnClickListener {
	public final int kind;
	public final String tag;
	public final android.widget.EditText input;
	/**
	 * The holder is a shared mutable reference, so submitSearch sees whatever value other code
	 * last stored in it, not its value at construction.
	 */
	public final Ref.ObjectRef holder;
	public final SearchBarHelper host;
	public final android.widget.LinearLayout container;
	public final MainActivityDispatcher callback;
	public final android.os.Handler handler;


	public ActionClickListener2(int kind, MainActivityDispatcher callback, SearchBarHelper host, android.os.Handler handler, android.widget.EditText input, android.widget.LinearLayout container, Ref.ObjectRef holder, String tag) {
		this.kind = kind;
		this.tag = tag;
		this.input = input;
		this.holder = holder;
		this.host = host;
		this.container = container;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public final void onClick(android.view.View v) {
		// Every kind value reaches the same submitSearch call with the same arguments.
		switch (this.kind) {
		case 0: {
			SearchBarHelper.submitSearch(input, holder, host, container, callback, handler, tag);
			return;
		}
		default: {
			SearchBarHelper.submitSearch(input, holder, host, container, callback, handler, tag);
			return;
		}
		}
	}
}
