/*
 * A single-method interface for anything that can produce a Resolution on demand.
 */
package unnamed;

public interface ResultSource {
    Resolution resolve();
}
