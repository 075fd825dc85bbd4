/*
 * Three shared two-argument functions live in one class, and the variant field picks which body
 * runs. One merges two MergeEntry values field by field, one returns the first non-null argument,
 * and one orders two ScoredItem values by their SCORE entry. Callers use the static instances,
 * each built once with arity 2.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class CombinerLambda extends ComposeLambdaBase implements Function2 {
    public static final CombinerLambda COALESCE;
    public static final CombinerLambda COMPARE_SCORE;
    public static final CombinerLambda MERGE;
    // Selects which function invoke() applies.
    public final int variant;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any variant other than 0 or 1 falls through to the score comparison.
        switch (this.variant) {
            case 0:
                MergeEntry mergeEntry = (MergeEntry) obj;
                MergeEntry mergeEntry2 = (MergeEntry) obj2;
                // Each field takes the first entry's value when present, else the second's, so the
                // second entry must be non-null whenever the first is null; e.g. label "a" with no
                // padding, merged with label "b" and padding p, gives ("a", p).
                String str = mergeEntry == null ? null : mergeEntry.label;
                if (str == null) {
                    str = mergeEntry2.label;
                }
                ContentPadding contentPadding = mergeEntry == null ? null : mergeEntry.padding;
                if (contentPadding == null) {
                    contentPadding = mergeEntry2.padding;
                }
                return new MergeEntry(str, contentPadding);
            case 1:
                return obj == null ? obj2 : obj;
            default:
                ScoredItem scoredItem = (ScoredItem) obj;
                ScoredItem scoredItem2 = (ScoredItem) obj2;
                Number f = (Number) scoredItem.data.values.find(ScoreKeys.SCORE);
                Number f2 = null;
                // A missing score counts as 0, so 1.5 against no score runs Float.compare(1.5,
                // 0.0) and returns 1, boxed as an Integer.
                float floatValue = f == null ? 0.0f : f.floatValue();
                Number f3 = (Number) scoredItem2.data.values.find(ScoreKeys.SCORE);
                if (f3 != null) {
                    f2 = f3;
                }
                return Float.compare(floatValue, f2 == null ? 0.0f : f2.floatValue());
        }
    }

    static {
        CombinerLambda combinerLambda = new CombinerLambda(2, 0);
        MERGE = combinerLambda;
        CombinerLambda combinerLambda2 = new CombinerLambda(2, 1);
        COALESCE = combinerLambda2;
        CombinerLambda combinerLambda3 = new CombinerLambda(2, 2);
        COMPARE_SCORE = combinerLambda3;
    }

    public CombinerLambda(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }
}
