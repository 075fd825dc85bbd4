/*
 * Holds an array of Source objects and returns that same stored array from getSources, whatever
 * kind was given.
 */
package unnamed;

public final class ArrayProvider implements SourceProvider {

    public final int kind;
    public final Source[] arrays;

    public ArrayProvider(final Source[] arrays, int kind) {
        this.kind = kind;
        this.arrays = arrays;
    }

    @Override
    public final Source[] getSources() {
        switch (kind) {
            case 0:
                return arrays;
            default:
                return arrays;
        }
    }
}
