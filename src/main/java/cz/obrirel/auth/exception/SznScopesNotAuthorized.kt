/*
 * Reports that an account lacks authorization for the requested scopes.
 */
package cz.obrirel.auth.exception

class SznScopesNotAuthorized(val accountName: String, val scopes: String)
    : SznAuthorizationException("Account $accountName is not authorized for scopes $scopes")
