/*
 * Immutable record of a catalog series: id, title, cover, description, badge and tags as non-null
 * strings, plus an optional ReleaseInfo. Two bitmask entry points fill in fields: the short
 * constructor blanks each text field whose bit is set, and copy keeps the receiver's value for
 * each set bit. toJson, equals, hashCode and toString cover all seven fields, and several getters
 * expose the same fields under other names.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class Series {
  public final String badge;
  public final String cover;
  public final String description;
  public final String id;
  public final ReleaseInfo release;
  public final String tags;
  public final String title;

  public Series(String id, String title, String cover, String description, String badge, String tags, int i) {
    // Bits 4, 8, 16 and 32 replace cover, description, badge and tags with empty text, and the
    // release is always null. For example, 104 (64+32+8) blanks description and tags and keeps the
    // given cover and badge.
    this(id, title, (i & 4) != 0 ? "" : cover, (i & 8) != 0 ? "" : description, (i & 16) != 0 ? "" : badge, (i & 32) != 0 ? "" : tags, (ReleaseInfo) null);
  }

  /** copy under the name of its Kotlin default-arguments bridge, which callers use. */
  public static Series copy$default(Series series, String title, String cover, String description, String badge, String tags, ReleaseInfo release, int i) {
    return copy(series, title, cover, description, badge, tags, release, i);
  }

  /**
   * Each set bit keeps the receiver's field (2 title, 4 cover, 8 description, 16 badge, 32 tags,
   * 64 release), and each clear bit takes the argument. The id always comes from the receiver, and
   * bit 1 is not read. For example, 47 keeps everything except badge and release.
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
    // These checks run after the merge, so a null argument is rejected only when its bit is clear
    // and it would become the field.
    Intrinsics.checkNotNullParameter(id, "id");
    Intrinsics.checkNotNullParameter(title2, "title");
    Intrinsics.checkNotNullParameter(cover, "cover");
    Intrinsics.checkNotNullParameter(description, "description");
    Intrinsics.checkNotNullParameter(badge, "badge");
    Intrinsics.checkNotNullParameter(tags, "tags");
    return new Series(id, title2, cover, description, badge, tags, release2);
  }

  public final JSONObject toJson() throws JSONException {
    JSONObject put = new JSONObject().put("id", this.id).put("title", this.title).put("cover", this.cover).put("description", this.description).put("badge", this.badge).put("tags", this.tags);
    ReleaseInfo releaseInfo = this.release;
    // The release note is cut to its first 500 characters. With no release, org.json's put with a
    // null value leaves the release key out.
    return put.put("release", releaseInfo != null ? new JSONObject().put("publishAt", releaseInfo.publishAt).put("date", releaseInfo.date).put("note", StringsKt.take(releaseInfo.note, 500)) : null);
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
    if (Intrinsics.areEqual(this.id, series.id) && Intrinsics.areEqual(this.title, series.title) && Intrinsics.areEqual(this.cover, series.cover) && Intrinsics.areEqual(this.description, series.description) && Intrinsics.areEqual(this.badge, series.badge) && Intrinsics.areEqual(this.tags, series.tags) && Intrinsics.areEqual(this.release, series.release)) {
      return true;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Combines the six strings with the usual 31 multiplier; a null release contributes 0.
    int c = (((((this.id.hashCode() * 31 + this.title.hashCode()) * 31 + this.cover.hashCode()) * 31 + this.description.hashCode()) * 31 + this.badge.hashCode()) * 31 + this.tags.hashCode()) * 31;
    ReleaseInfo releaseInfo = this.release;
    return c + (releaseInfo == null ? 0 : releaseInfo.hashCode());
  }

  @Override
  public final String toString() {
    return new StringBuilder("Series(id=").append(this.id).append(", title=").append(this.title).append(", cover=").append(this.cover).append(", description=").append(this.description)
        .append(", badge=").append(this.badge).append(", tags=").append(this.tags).append(", release=").append(this.release).append(")")
        .toString();
  }

  /**
   * All six strings must be non-null, as the checks below enforce; only release may be null.
   */
  public Series(String id, String title, String cover, String description, String badge, String tags, ReleaseInfo releaseInfo) {
    Intrinsics.checkNotNullParameter(id, "id");
    Intrinsics.checkNotNullParameter(title, "title");
    Intrinsics.checkNotNullParameter(cover, "cover");
    Intrinsics.checkNotNullParameter(description, "description");
    Intrinsics.checkNotNullParameter(badge, "badge");
    Intrinsics.checkNotNullParameter(tags, "tags");
    this.id = id;
    this.title = title;
    this.cover = cover;
    this.description = description;
    this.badge = badge;
    this.tags = tags;
    this.release = releaseInfo;
  }

  /** The badge text (episode count or status) under the names other callers read it by. */
  public final String getEpisodeLabel() {
    return this.badge;
  }

  /**
   * Returns the same badge value as getEpisodeLabel and getSubtitle.
   */
  public final String getStatusText() {
    return this.badge;
  }

  /** The release of a series not yet online, else null. */
  public final ReleaseInfo getUpcoming() {
    return this.release;
  }

  /** The release shown under the poster title (CatalogController reads it as detail). */
  public final ReleaseInfo getDetail() {
    return this.release;
  }

  /**
   * Returns the tags text under another name.
   */
  public final String getGenre() {
    return this.tags;
  }

  /** The line under a catalog card's title when no progress or rank applies: the badge (episode count or status). */
  public final String getSubtitle() {
    return this.badge;
  }
}
