package app.ui;

import android.widget.TextView;

import functions.Supplier;

/**
 * Pairs a text supplier with a label. Both fields are fixed at construction.
 */
public final class TextLabelHolder {
    public final Supplier provider;
    public final TextView label;

    public TextLabelHolder(Supplier provider, TextView label) {
        this.provider = provider;
        this.label = label;
    }
}
