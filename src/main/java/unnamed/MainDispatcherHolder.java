/*
 * Picks the DelayProvider for coroutine delays once, when the class loads, from the
 * kotlinx.coroutines.main.delay system property.
 */
package unnamed;

public abstract class MainDispatcherHolder {
   public static final DelayProvider delay;

   static {
      int propsFlag = CoroutineSystemProps.INIT_FLAG;
      String property = null;

      // A SecurityException leaves property null, which selects the default delay executor.
      try {
         property = System.getProperty("kotlinx.coroutines.main.delay");
      } catch (SecurityException e) {
      }

      DelayProvider provider;
      // The main dispatcher is only used when the property is explicitly set to true.
      if (property != null ? !Boolean.parseBoolean(property) : true) {
         provider = DefaultDelayExecutor.INSTANCE;
      } else {
         DispatcherRegistry registry = DispatcherRegistry.INSTANCE;
         MainDispatcherImpl main = MainDispatchers.dispatcher;
         provider = main;
         MainDispatcherImpl immediate = main.immediate;
         // When no main dispatcher is registered, the default executor is used instead.
         if (provider == null) {
            provider = DefaultDelayExecutor.INSTANCE;
         }
      }

      delay = provider;
   }
}
