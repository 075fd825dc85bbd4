/*
 * Indexed view over a SpanList whose kind chooses the item type: the spans array, new SpanItem
 * wrappers, or the ranges array.
 */
package unnamed;

public final class SpanListAccessor extends AbstractSpanAccessor {
    public final int kind;
    public final SpanList source;

    public SpanListAccessor(SpanList spanList, int i) {
        super(spanList);
        this.kind = i;
        this.source = spanList;
    }

    @Override
    public final Object getItem(int i) {
        Object obj;
        switch (this.kind) {
            case 0:
                obj = SpanList.SENTINEL;
                return this.source.spans()[i];
            case 1:
                return new SpanItem(this.source, i);
            default:
                obj = SpanList.SENTINEL;
                return this.source.ranges()[i];
        }
    }
}
