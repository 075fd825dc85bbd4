/*
 * Callback that receives a new visibility value as an int.
 */
package unnamed;

public interface VisibilityListener {

    void onVisibilityChanged(int visibility);
}
