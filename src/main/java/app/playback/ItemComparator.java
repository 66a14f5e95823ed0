/*
 * One Comparator that serves several element types, chosen by kind. Each case casts both
 * arguments, so passing the wrong type throws ClassCastException. Descending orders come from
 * swapping the arguments, and Kotlin's compareValues puts null before non-null.
 */
package app.playback;

import java.util.Comparator;
import kotlin.Triple;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class ItemComparator implements Comparator {
    /**
     * Selects the comparison used in compare. Any value outside 0..10 falls back to chapter-number
     * order.
     */
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Compares CloudProgress by updatedAt, newest first.
                return ComparisonsKt.compareValues(((CloudProgress) obj2).updatedAt, ((CloudProgress) obj).updatedAt);
            case 1: {
                // Titles without a chapter number sort as chapter 1.
                Integer left = Integer.valueOf(TextUtilsKt.parseChapterNumber(((Series) obj).title));
                int right = 1;
                // A result of Integer.MAX_VALUE from parseChapterNumber means no number was found.
                // For example, titles giving 3 and MAX_VALUE compare as 3 against 1.
                if (left.intValue() == Integer.MAX_VALUE) {
                    left = 1;
                }
                Integer parsedRight = Integer.valueOf(TextUtilsKt.parseChapterNumber(((Series) obj2).title));
                if (parsedRight.intValue() != Integer.MAX_VALUE) {
                    right = parsedRight;
                }
                return ComparisonsKt.compareValues(left, right);
            }
            case 2:
                // Compares Triples by their first value, largest first.
                return ComparisonsKt.compareValues((Integer) ((Triple) obj2).getFirst(), (Integer) ((Triple) obj).getFirst());
            case 3:
                // Compares Pairs by their first value, smallest first.
                return ComparisonsKt.compareValues((Integer) ((Pair) obj).getFirst(), (Integer) ((Pair) obj2).getFirst());
            case 4:
                return ComparisonsKt.compareValues((Integer) ((Triple) obj2).getFirst(), (Integer) ((Triple) obj).getFirst());
            case 5:
                // Compares Comments by timestamp, oldest first.
                return ComparisonsKt.compareValues(((Comment) obj).timestampMs, ((Comment) obj2).timestampMs);
            case 6:
                // Compares long arrays by their first element, in ascending order; an empty array
                // throws ArrayIndexOutOfBoundsException.
                return ComparisonsKt.compareValues(((long[]) obj)[0], ((long[]) obj2)[0]);
            case 7:
                return ComparisonsKt.compareValues(((long[]) obj)[0], ((long[]) obj2)[0]);
            case 8:
                // Compares LibraryProgress by updatedAt, newest first.
                return ComparisonsKt.compareValues(((LibraryProgress) obj2).updatedAt, ((LibraryProgress) obj).updatedAt);
            case 9:
                return ComparisonsKt.compareValues(((LibraryProgress) obj2).updatedAt, ((LibraryProgress) obj).updatedAt);
            case 10:
                // Compares Samples by start, in ascending order.
                return ComparisonsKt.compareValues(((Sample) obj).start, ((Sample) obj2).start);
            default: {
                Integer left = Integer.valueOf(TextUtilsKt.parseChapterNumber(((Series) obj).title));
                int right = 1;
                if (left.intValue() == Integer.MAX_VALUE) {
                    left = 1;
                }
                Integer parsedRight = Integer.valueOf(TextUtilsKt.parseChapterNumber(((Series) obj2).title));
                if (parsedRight.intValue() != Integer.MAX_VALUE) {
                    right = parsedRight;
                }
                return ComparisonsKt.compareValues(left, right);
            }
        }
    }
}
