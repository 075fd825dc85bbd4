/*
 * Scope annotation binding one instance per AccountListComponent, kept at runtime.
 */
package cz.obrirel.auth.app.accountlist.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AccountListScope {

}
