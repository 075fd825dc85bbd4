/*
 * Scope annotation for per-LoginComponent bindings, retained at runtime.
 */
package cz.obrirel.auth.app.login.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface LoginScope {

}
