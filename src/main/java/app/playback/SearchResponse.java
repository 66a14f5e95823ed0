/*
 * Immutable result page of a search: the items, a hasMore flag, an optional offset, and the
 * searchId and passback strings. Equality covers all five fields.
 */
package app.playback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SearchResponse {
    public final boolean hasMore;
    public final List items;
    public final Integer offset;
    public final String passback;
    public final String searchId;

    /**
     * items, searchId and passback must be non-null, and only offset may be null. The items list
     * is stored as given.
     */
    public SearchResponse(List items, boolean hasMore, Integer offset, String searchId, String passback) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(searchId, "searchId");
        Intrinsics.checkNotNullParameter(passback, "passback");
        this.items = items;
        this.hasMore = hasMore;
        this.offset = offset;
        this.searchId = searchId;
        this.passback = passback;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchResponse)) {
            return false;
        }
        SearchResponse searchResponse = (SearchResponse) obj;
        if (!Intrinsics.areEqual(this.items, searchResponse.items)) {
            return false;
        }
        if (this.hasMore != searchResponse.hasMore) {
            return false;
        }
        if (!Intrinsics.areEqual(this.offset, searchResponse.offset)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.searchId, searchResponse.searchId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.passback, searchResponse.passback)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // items and hasMore are combined first. offset then adds 0 when null, and searchId and
        // passback follow with multiplier 31, matching the order in which equals compares them.
        int hash = (this.items.hashCode() * 31 + Boolean.hashCode(this.hasMore)) * 31;
        Integer num = this.offset;
        return this.passback.hashCode() + ((hash + (num == null ? 0 : num.hashCode())) * 31 + this.searchId.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SearchResponse(items=");
        sb.append(this.items);
        sb.append(", hasMore=");
        sb.append(this.hasMore);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(", searchId=");
        sb.append(this.searchId);
        sb.append(", passback=");
        return sb.append(this.passback).append(")").toString();
    }
}
