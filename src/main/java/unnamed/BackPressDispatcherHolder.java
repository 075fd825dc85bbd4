/*
 * Holds a navigation-event dispatcher and a back-press dispatcher, either of which may be null;
 * the constructor throws IllegalArgumentException only when both are null.
 */
package unnamed;

public final class BackPressDispatcherHolder {
   public final NavEventDispatcher navigationDispatcher;
   public final BackPressedDispatcher backPressDispatcher;

   public BackPressDispatcherHolder(NavEventDispatcher navigationDispatcher, BackPressedDispatcher backPressDispatcher) {
      this.navigationDispatcher = navigationDispatcher;
      this.backPressDispatcher = backPressDispatcher;
      // Takes the navigation dispatcher if present, else the back-press one, so present ends up
      // null only when both are null.
      Object present = navigationDispatcher;
      if (navigationDispatcher == null) {
         present = backPressDispatcher;
      }

      if (present == null) {
         throw new IllegalArgumentException("At least one dispatcher (NavigationEventDispatcher or OnBackPressedDispatcher) must be non-null.");
      }
   }
}
