/*
 * Pairs a Function0 with a TextView and has no behaviour of its own. Any invoking of the provider
 * or updating of the label happens in code that reads these fields.
 */
package app.ui;

import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class TextLabelHolder {
    public final Function0 provider;
    public final TextView label;

    public TextLabelHolder(Function0 provider, TextView label) {
        this.provider = provider;
        this.label = label;
    }
}
