/*
 * Member-less marker annotation, retained at runtime so reflection can see it wherever it is
 * applied.
 */
package cz.obrirel.androidnativekit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NativeCallbackClass {}
