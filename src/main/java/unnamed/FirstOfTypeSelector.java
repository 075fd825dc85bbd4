/*
 * A positional selector that renders as :first-of-type and passes its two integers and its mode
 * straight to the base class.
 */
package unnamed;

public final class FirstOfTypeSelector extends PositionalSelector {

    @Override
    public final String toString() {
        return ":first-of-type";
    }

    public FirstOfTypeSelector(int a, int b, int mode) {
        super(a, b, mode);
    }
}
