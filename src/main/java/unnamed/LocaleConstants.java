/*
 * Holds a zero constant; its static block also creates two Locale objects and keeps neither.
 */
package unnamed;

import java.util.Locale;

public abstract class LocaleConstants {
   public static final int DEFAULT_VALUE;

   static {
      DEFAULT_VALUE = 0;
      new Locale("", "");
      new Locale("", "");
   }
}
