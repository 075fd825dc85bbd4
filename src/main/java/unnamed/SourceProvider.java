/*
 * Declares a single method that returns the provider's sources as an mp3 array.
 */
package unnamed;

public interface SourceProvider {
   mp3[] getSources();
}
