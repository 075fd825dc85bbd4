/*
 * Reports a validity flag alongside a float width and height.
 */
package unnamed;

public interface Sizable {
  boolean isValid();
  float getWidth();
  float getHeight();
}
