/*
 * Builds one shared CacheDelegate at class load. It uses an empty item list, vertical orientation,
 * default color-state values, a newly created coroutine scope and two ErrorIgnorer instances. The
 * remaining arguments are zeros, false values and null.
 */
package unnamed;

public abstract class DefaultConfig {
    public static final CacheDelegate DEFAULT;

    static {
        SheetLayoutConfig sheetLayoutConfig = new SheetLayoutConfig(0);
        EmptyItems emptyItems = EmptyItems.INSTANCE;
        Orientation orientation = Orientation.Vertical;
        DensityHolder defaults = ColorStates.defaults();
        CoroutineScopeHolder coroutineScopeHolder = ScopeFactory.createScope(kotlin.coroutines.g.d);
        DEFAULT = new CacheDelegate(null, 0, false, 0.0f, sheetLayoutConfig, 0.0f, false, coroutineScopeHolder, defaults, 0, new ErrorIgnorer(14), new ErrorIgnorer(15), emptyItems, 0, 0, 0, orientation, 0, 0);
    }
}
