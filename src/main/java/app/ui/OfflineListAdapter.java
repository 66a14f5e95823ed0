package app.ui;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaza.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV offline list: one row per series with offline episodes ("title  x / y 集 · progress‰"),
 * refreshed with the library's snapshot by its listener (TaskDispatcher, default kind).
 */
public final class OfflineListAdapter extends RecyclerView.Adapter<OfflineListAdapter.Row> {
    public final MainActivity activity;
    public final List<DownloadItem> items = new ArrayList<>();

    public OfflineListAdapter(MainActivity activity) {
        this.activity = activity;
    }

    /** Replaces the rows; animate only tells whether the change is one the user watches happen. */
    public final void submit(List<DownloadItem> newItems, boolean animate) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = this.activity.createTextView("", 18.0f, this.activity.textColor());
        text.setPadding(this.activity.dp(24), this.activity.dp(14), this.activity.dp(24), this.activity.dp(14));
        text.setFocusable(true);
        text.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        DownloadItem item = this.items.get(position);
        holder.text.setText(item.series.title + "  " + item.downloaded.size() + " / " + item.selected.size() + " 集 · " + item.computeProgress() / 10 + "%");
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public final TextView text;

        public Row(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
