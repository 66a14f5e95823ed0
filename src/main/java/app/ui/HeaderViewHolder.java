package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A holder for rows that are only a view: grid footers and section headers. */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View view) {
        super(view);
    }
}
