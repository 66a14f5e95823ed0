package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a list row: an icon, three text lines and a label.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
  public final LinearLayout container;
  public final ImageView icon;
  /** The cover image (EpisodeListAdapter's name for icon). */
  public final ImageView coverImage;
  public final TextView titleView;
  public final TextView subtitleView;
  public final TextView badgeView;
  public String label;

  public ItemViewHolder(
      LinearLayout root,
      AspectRatioLayout poster,
      ImageView icon,
      TextView titleView,
      TextView subtitleView,
      TextView badgeView) {
    super(root);
    this.container = root;
    this.icon = icon;
    this.coverImage = icon;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.badgeView = badgeView;
    // label starts as an empty string rather than null, so readers can use it without a null
    // check.
    this.label = "";
  }
}
