/*
 * Predicate over a TrackHolder, with a shared FilterImpl exposed as DEFAULT_FILTER.
 */
package unnamed;

public interface Matcher2 {
    FilterImpl DEFAULT_FILTER = new FilterImpl(29);

    boolean matches(TrackHolder trackHolder);
}
