/*
 * Selects the spans of a StyledText that fall in a range, optionally filtered by a predicate on
 * each span's item. A range starting at 0 and reaching the text's end returns the spans as they
 * are or filtered; any other range keeps only overlapping spans and rebuilds them with bounds
 * passed through RangeUtil.clamp and made relative to the range start.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SpanUtils {
    public static final StyledText EMPTY_TEXT = new StyledText("");

    public static final List filterSpans(StyledText text, int start, int end, PredicateLambda predicate) {
        // An empty range yields null rather than an empty list, as does text with no span list.
        if (start == end) {
            return null;
        }
        List externalAnnotations = text.spans;
        if (externalAnnotations == null) {
            return null;
        }
        if (start == 0 && end >= text.content.length()) {
            if (predicate == null) {
                // Returns the text's own list object, not a new list.
                return externalAnnotations;
            }
            ArrayList arrayList = new ArrayList(externalAnnotations.size());
            int size = ((Collection) externalAnnotations).size();
            for (int index = 0; index < size; index++) {
                SpanRange range = (SpanRange) externalAnnotations.get(index);
                if (((Boolean) predicate.invoke(range.item)).booleanValue()) {
                    arrayList.add(range);
                }
            }
            return arrayList;
        }
        ArrayList arrayList2 = new ArrayList(externalAnnotations.size());
        int size2 = ((Collection) externalAnnotations).size();
        for (int index = 0; index < size2; index++) {
            boolean overlaps = false;
            SpanRange range2 = (SpanRange) externalAnnotations.get(index);
            // The predicate runs before the overlap test, so a rejected span is dropped whatever
            // its bounds.
            if (predicate == null || ((Boolean) predicate.invoke(range2.item)).booleanValue()) {
                overlaps = intersects(start, end, range2.start, range2.end);
            }
            if (overlaps) {
                // Any kept span's item must be a TextAnnotation, or this cast throws
                // ClassCastException.
                TextAnnotation annotation = (TextAnnotation) range2.item;
                arrayList2.add(new SpanRange(range2.tag, annotation, RangeUtil.clamp(range2.start, start, end) - start, RangeUtil.clamp(range2.end, start, end) - start));
            }
        }
        return arrayList2;
    }

    // True when the ranges overlap, or when one of them is collapsed and both start at the same index.
    public static final boolean intersects(int start, int end, int rangeStart, int rangeEnd) {
        // Example: range 2..2 against span 2..5 is true through the collapsed case, while 2..5
        // against 5..7 is false because the ranges only touch.
        return start < rangeEnd & rangeStart < end | (start == end | rangeStart == rangeEnd) & start == rangeStart;
    }
}
