package app.playback;

import i1.Intrinsics;
import util.Formatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Value class for one series. Every string field is non-null, and release may be null.
 */
public final class Series {
  public final String badge;
  public final String cover;
  public final String description;
  public final String id;
  public final ReleaseInfo release;
  public final String tags;
  public final String title;

  /**
   * Each set mask bit replaces its argument with "": 4 cover, 8 description, 16 badge, 32 tags.
   * Mask 104 blanks description and tags only. Release is always null here.
   */
  public Series(String id, String title, String cover, String description, String badge, String tags, int i) {
    this(id, title, (i & 4) != 0 ? "" : cover, (i & 8) != 0 ? "" : description, (i & 16) != 0 ? "" : badge, (i & 32) != 0 ? "" : tags, (ReleaseInfo) null);
  }

  /**
   * The id is always kept. Each set bit keeps the current field instead of the argument: 2 title,
   * 4 cover, 8 description, 16 badge, 32 tags, 64 release.
   */
  public static Series copy(Series series, String title, String cover, String description, String badge, String tags, ReleaseInfo release, int i) {
    String id = series.id;
    String title2 = title;
    if ((i & 2) != 0) {
      title2 = series.title;
    }
    if ((i & 4) != 0) {
      cover = series.cover;
    }
    if ((i & 8) != 0) {
      description = series.description;
    }
    if ((i & 16) != 0) {
      badge = series.badge;
    }
    if ((i & 32) != 0) {
      tags = series.tags;
    }
    ReleaseInfo release2 = (i & 64) != 0 ? series.release : release;
    series.getClass();
    Intrinsics.e(id, "id");
    Intrinsics.e(title2, "title");
    Intrinsics.e(cover, "cover");
    Intrinsics.e(description, "description");
    Intrinsics.e(badge, "badge");
    Intrinsics.e(tags, "tags");
    return new Series(id, title2, cover, description, badge, tags, release2);
  }

  public final JSONObject toJson() throws JSONException {
    JSONObject put = new JSONObject().put("id", this.id).put("title", this.title).put("cover", this.cover).put("description", this.description).put("badge", this.badge).put("tags", this.tags);
    ReleaseInfo releaseInfo = this.release;
    // With no release, put with a null value leaves out the "release" key altogether in org.json.
    return put.put("release", releaseInfo != null ? new JSONObject().put("publishAt", releaseInfo.publishAt).put("date", releaseInfo.date).put("note", q1.e_2.q0(500, releaseInfo.note)) : null);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Series)) {
      return false;
    }
    Series series = (Series) obj;
    // Two series are equal only when all seven fields match, including release.
    if (Intrinsics.a(this.id, series.id) && Intrinsics.a(this.title, series.title) && Intrinsics.a(this.cover, series.cover) && Intrinsics.a(this.description, series.description) && Intrinsics.a(this.badge, series.badge) && Intrinsics.a(this.tags, series.tags) && Intrinsics.a(this.release, series.release)) {
      return true;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int c = Formatter.mixString(Formatter.mixString(Formatter.mixString(Formatter.mixString(Formatter.mixString(this.id.hashCode() * 31, 31, this.title), 31, this.cover), 31, this.description), 31, this.badge), 31, this.tags);
    ReleaseInfo releaseInfo = this.release;
    return c + (releaseInfo == null ? 0 : releaseInfo.hashCode());
  }

  @Override
  public final String toString() {
    return Formatter.builderOf("Series(id=", this.id, ", title=", this.title, ", cover=").append(this.cover).append(", description=").append(this.description)
        .append(", badge=").append(this.badge).append(", tags=").append(this.tags).append(", release=").append(this.release).append(")")
        .toString();
  }

  public Series(String id, String title, String cover, String description, String badge, String tags, ReleaseInfo releaseInfo) {
    Intrinsics.e(id, "id");
    Intrinsics.e(title, "title");
    Intrinsics.e(cover, "cover");
    Intrinsics.e(description, "description");
    Intrinsics.e(badge, "badge");
    Intrinsics.e(tags, "tags");
    this.id = id;
    this.title = title;
    this.cover = cover;
    this.description = description;
    this.badge = badge;
    this.tags = tags;
    this.release = releaseInfo;
  }
}
