package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

/** A bottom-navigation item: a click hands the tab's key to the consumer (MainActivity::switchPhoneTab). */
public final class NavItemClickListener implements View.OnClickListener {
    public final Function1 consumer;
    public final TabKey tab;

    public NavItemClickListener(Function1 consumer, TabKey tab) {
        this.consumer = consumer;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        this.consumer.invoke(this.tab.key);
    }
}
