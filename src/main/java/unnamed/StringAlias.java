/*
 * Runtime-visible annotation carrying one string value and optional alternates, empty by default.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface StringAlias {
    String[] alternate() default {};

    String value();
}
